/*
 * Supplies spinner rows for an array of state names, building both the closed spinner view and
 * each dropdown row from the same row layout.
 */
package com.teldabex.us.mypage.address;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldabex.us.R;

public class StateAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private String[] stateArray;
    private LayoutInflater inflater;

    public StateAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        mContext = context;
        stateArray = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The divider is shown only in dropdown rows; getView passes GONE so the selected-item
        // view hides it.
        return getCustomView(position, convertView, parent, View.VISIBLE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, View.GONE);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, int leftRightMarginDividerVisibility) {
        // A new row is inflated on every call, and its label comes from stateArray[position], so
        // position must lie within the array passed to the constructor.
        View v = inflater.inflate(R.layout.view_spinner_state_item, parent, false);

        TextView label = (TextView) v.findViewById(R.id.spinner_item);
        View divider = v.findViewById(R.id.divider);
        divider.setVisibility(leftRightMarginDividerVisibility);

        String state = stateArray[position];
        label.setText(state);

        return v;
    }
}
