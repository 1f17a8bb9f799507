/*
 * Shows list rows with a title from names and a subtitle from settings.formatValue for the
 * adapter's kind, inflating the two-line layout only when no view is recycled and keeping its
 * labels in a TwoLabelHolder tag.
 */
package com.jalvilix.gstompercommon;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvilix.android.common.adapter.TwoLabelHolder;

class TwoLineItemAdapter extends ArrayAdapter {
    final SettingsPanel settings;
    final int kind;
    final String[] items;
    final Resources resources;
    private LayoutInflater inflater;

    /**
     * The base class counts rows from items while getView reads names by the same index, so names
     * needs at least as many entries as items.
     */
    TwoLineItemAdapter(final SettingsPanel settings,final Context context,final int id,final String[] items,final String[] names,final int kind, final Resources resources) {
        super(context,id,items);
        this.settings=settings;
        this.items=names;
        this.kind=kind;
        this.resources=resources;
        inflater=LayoutInflater.from(settings.activity);
    }
    
    @Override
    public View getView(final int index,View view,final ViewGroup parent) {
        TwoLabelHolder holder;

        // Without a recycled view a new row is inflated and its holder attached; with one, the
        // saved holder is reused.
        if(view==null) {
            view=inflater.inflate(LayoutIds.twoLineItem,null);
            holder=new TwoLabelHolder();
            holder.title=(TextView)view.findViewById(ViewIds.itemTitle);
            holder.subtitle=(TextView)view.findViewById(ViewIds.itemSubtitle);
            view.setTag(holder);
        } else {
            holder=(TwoLabelHolder)view.getTag();
        }

        holder.title.setText(items[index]);
        // The row index is shifted down by one: row 0 asks formatValue for value -1 and row 4 for
        // value 3, the same offset ListRowClickListener applies to clicks.
        holder.subtitle.setText(settings.formatValue(kind,index-1,resources));

        return view;
    }
}
