/*
 * Shows two switchable panels for the same note mapping across saxophone, trumpet and piano: a
 * graph panel with one button per instrument, and a table panel listing every row. Picking a note
 * from any instrument's dialog passes its index to refreshButton, which relabels all three buttons
 * from three parallel arrays and stores the index in currentPos so the next dialog opens on it.
 * The image button flips nFlag between the panels, animating both and moving itself beside
 * whichever panel is showing. The table is an ArrayAdapter over semicolon-separated rows, split
 * into three columns per row.
 */
package com.jaldetix.transposition;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnetec.R;

import java.util.ArrayList;

public class TranspositionActivity extends Activity {

    private Context context;

    private View graphView, tableView;
    private LinearLayout llGraph, llTable;
    private Button btnSax, btnTrumpet, btnPiano;
    private ImageButton ibtnTransposition;

    private ListView lvTransposition;
    private ArrayList<String> transpositionList;
    private TranspositionAdapter transpositionAdapter;

    /**
     * Only 0 and 1 occur, because the toggle handler reduces it modulo 2.
     */
    private int nFlag = 0; // 0 -> graph, 1 -> table

    /**
     * The three arrays are parallel, with 13 entries each, so one index names the same note on all
     * three instruments; index 0 gives A, D and C, and index 12 repeats index 0's names.
     */
    private String[] saxArr = new String[]{"A", "Bb", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A"};
    private String[] trumpetArr = new String[]{"D", "D#", "E", "F", "F#", "G", "G#", "A", "Bb", "B", "C", "C#", "D"};
    private String[] pianoArr = new String[]{"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "Bb", "B", "C"};

    /**
     * Index into the three arrays, kept in 0..12 by refreshButton; every dialog preselects it.
     */
    private int currentPos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transposition);

        context = getApplicationContext();

        llGraph = (LinearLayout) findViewById(R.id.llGraph);
        llTable = (LinearLayout) findViewById(R.id.llTable);
        ibtnTransposition = (ImageButton) findViewById(R.id.ibtnTransposition);
        btnSax = (Button) findViewById(R.id.btnSax);
        btnTrumpet = (Button) findViewById(R.id.btnTrumpet);
        btnPiano = (Button) findViewById(R.id.btnPiano);
        lvTransposition = (ListView) findViewById(R.id.lvTransposition);

        // Has to run after the buttons are looked up, since it sets their text; index 0 labels
        // them A, D and C.
        refreshButton(0);

        llTable.setVisibility(View.INVISIBLE);

        // Each row is "piano;trumpet;sax;" at the same index as the arrays, so row 0 "C;D;A;"
        // matches pianoArr[0], trumpetArr[0] and saxArr[0].
        transpositionList = new ArrayList<String>();
        transpositionList.add("C;D;A;");
        transpositionList.add("C#;D#;Bb;");
        transpositionList.add("D;E;B;");
        transpositionList.add("D#;F;C;");
        transpositionList.add("E;F#;C#;");
        transpositionList.add("F;G;D;");
        transpositionList.add("F#;G#;D#;");
        transpositionList.add("G;A;E;");
        transpositionList.add("G#;Bb;F;");
        transpositionList.add("A;B;F#;");
        transpositionList.add("Bb;C;G;");
        transpositionList.add("B;C#;G#;");
        transpositionList.add("C;D;A;");
        transpositionAdapter = new TranspositionAdapter(context, transpositionList);
        lvTransposition.setAdapter(transpositionAdapter);

    }

    public void ibtnTransposition_onClick(View v) {

        // Flips 0 to 1 and 1 to 0, so each press shows the panel that was hidden.
        nFlag = (nFlag + 1) % 2;

        if (nFlag == 1) {
            Animation animOut = AnimationUtils.loadAnimation(this, R.anim.transposition_graph_out);
            llTable.startAnimation(AnimationUtils.loadAnimation(this, R.anim.transposition_table_in));

            llGraph.startAnimation(animOut);

            llGraph.setVisibility(View.INVISIBLE);
            llTable.setVisibility(View.VISIBLE);

            // Fresh params replace the old ones, which drops ALIGN_PARENT_RIGHT and leaves only
            // LEFT_OF, so the button sits beside the visible table.
            RelativeLayout.LayoutParams ibtnTranspositionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ibtnTranspositionParams.addRule(RelativeLayout.LEFT_OF, llTable.getId());
            ibtnTransposition.setLayoutParams(ibtnTranspositionParams);

            ibtnTransposition.setImageResource(R.drawable.transposition_table_button_out);

        } else {
            Animation animIn = AnimationUtils.loadAnimation(this, R.anim.transposition_graph_in);
            llTable.startAnimation(AnimationUtils.loadAnimation(this, R.anim.transposition_table_out));

            llGraph.setVisibility(View.VISIBLE);
            llTable.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams ibtnTranspositionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The same replacement clears the LEFT_OF rule set when the table was shown.
            ibtnTranspositionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            ibtnTransposition.setLayoutParams(ibtnTranspositionParams);

            llGraph.startAnimation(animIn);

            ibtnTransposition.setImageResource(R.drawable.transposition_table_button_in);
        }
    }

    public void btnSax_onClick(View v) {

        // Choosing any note calls refreshButton with that index, so the other two instruments'
        // buttons change too, then closes the dialog with no confirm step.
        AlertDialog dlgSax = new AlertDialog.Builder(this)
                .setSingleChoiceItems(saxArr, currentPos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        refreshButton(which);
                        dialog.dismiss();
                    }
                }).create();

        dlgSax.show();

    }

    public void btnTrumpet_onClick(View v) {
        AlertDialog dlgTrumpet = new AlertDialog.Builder(this)
                .setSingleChoiceItems(trumpetArr, currentPos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        refreshButton(which);
                        dialog.dismiss();
                    }
                }).create();

        dlgTrumpet.show();
    }

    public void btnPiano_onClick(View v) {

        AlertDialog dlgPiano = new AlertDialog.Builder(this)
                .setSingleChoiceItems(pianoArr, currentPos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        refreshButton(which);
                        dialog.dismiss();
                    }
                }).create();

        dlgPiano.show();

    }

    /**
     * Sets all three labels from one index, which must be 0..12; for example, 3 gives "C" on sax,
     * "F" on trumpet and "D#" on piano.
     */
    public void refreshButton(int position) {
        btnSax.setText(saxArr[position]);
        btnTrumpet.setText(trumpetArr[position]);
        btnPiano.setText(pianoArr[position]);
        this.currentPos = position;
    }

    private class TranspositionAdapter extends ArrayAdapter<String> {

        private ArrayList<String> transpositionList;

        public TranspositionAdapter(Context context, ArrayList<String> transpositionList) {
            // The -1 resource id is never used for inflation, because getView inflates its own row
            // layout.
            super(context, -1, transpositionList);

            this.transpositionList = transpositionList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // once per new row.
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.itemrow_transposition_table, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            // split drops the trailing empty piece, so "C#;D#;Bb;" yields exactly three values,
            // one for each column.
            String[] sValue = transpositionList.get(position).split(";");

            holder.tvOne.setText(sValue[0]);
            holder.tvTwo.setText(sValue[1]);
            holder.tvThree.setText(sValue[2]);

            return convertView;
        }

        /**
         * Holds the three column views of one row so scrolling rebinds text without looking them
         * up again.
         */
        private class ViewHolder
        {
            public TextView tvOne, tvTwo, tvThree;

            public ViewHolder(View convertView){
                tvOne = (TextView)convertView.findViewById(R.id.tvOne);
                tvTwo = (TextView)convertView.findViewById(R.id.tvTwo);
                tvThree = (TextView)convertView.findViewById(R.id.tvThree);
            }
        }
    }
}
