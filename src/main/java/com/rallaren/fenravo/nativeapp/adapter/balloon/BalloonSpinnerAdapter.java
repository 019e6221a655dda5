/*
 * Plain ArrayAdapter of strings that only passes the row layout, text view id and list through to
 * ArrayAdapter.
 */
package com.rallaren.fenravo.nativeapp.adapter.balloon;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class BalloonSpinnerAdapter extends ArrayAdapter<String> {

    public BalloonSpinnerAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> list) {
        super(context, resource, textViewResourceId, list);
    }

}
