/*
 * Binds a fixed String array to list rows: each row is inflated from one layout, and the text view
 * inside it is found once, cached in a LabelHolder tag and filled with the string at the row's
 * position.
 */
package com.jalvilix.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class LabelArrayAdapter extends ArrayAdapter {

    private int layoutResId;
    private int textViewId;
    private LayoutInflater inflater;
    private String[] items;

    public LabelArrayAdapter(Context context, int layoutResId, int textViewResId, String[] objects) {
        super(context, layoutResId, textViewResId, objects);
        this.layoutResId = layoutResId;
        this.textViewId = textViewResId;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's array reference, so getView shows whatever that array holds when a
        // row is drawn.
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelHolder holder;
        // A recycled row already carries its holder, so only new rows pay for inflation and
        // lookup.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            holder = new LabelHolder();
            holder.label = (TextView) convertView.findViewById(textViewId);
            convertView.setTag(holder);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }
        holder.label.setText(items[position]);
        return convertView;
    }
}
