package com.jaldetix.tuner;

/**
 * One analysed audio frame: the strongest frequency, its peak value and the frame's average power.
 */
public class FrequencyPeakPair {

	private double frequency;
	private double peak;
	private double averagePower;

	public double getFrequency() {
		return frequency;
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	public double getPeak() {
		return peak;
	}

	public void setPeak(double peak) {
		this.peak = peak;
	}

	public double getAveragePower() {
		return averagePower;
	}

	public void setAveragePower(double averagePower) {
		this.averagePower = averagePower;
	}
}
