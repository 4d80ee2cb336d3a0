/*
 * Holds one note's internal key, display label and frequency, both as the given text and parsed to
 * a double, built either from a map or from three strings.
 */
package com.jaldetix.tuner;

import java.util.HashMap;

public class FrequencyData {

    private String key;
    private String displayKey;
    private String frequency;
    private double frequencyDouble;

    public FrequencyData(HashMap<String, String> dict)
    {
        // Keys missing from the map leave the matching field null, and a missing frequency leaves
        // frequencyDouble at 0.
        this.key = dict.get("Key");
        this.displayKey = dict.get("DisplayKey");
        this.frequency = dict.get("Frequency");
        if (frequency != null)
            this.frequencyDouble = Double.parseDouble(frequency);
    }

    /**
     * Unlike the map constructor, this one always parses frequency, so null text throws
     * NullPointerException and non-numeric text throws NumberFormatException.
     */
    public FrequencyData(String key, String displayKey, String frequency) {
        this.key = key;
        this.displayKey = displayKey;
        this.frequency = frequency;

        this.frequencyDouble = Double.parseDouble(frequency);
    }

    public String getKey() {
        return key;
    }

    public String getDisplayKey() {
        return displayKey;
    }

    public String getFrequency() {
        return frequency;
    }

    public double getFrequencyDouble() {
        return frequencyDouble;
    }
}
