/*
 * Supplies list rows with two labels: a title from names and a subtitle describing the key that
 * mapping holds for values[index]. Rows are inflated from a two-line layout once and reused
 * through a TwoLabelHolder tag. For kind 0, values 92 and 100 get fixed subtitles from string
 * resources instead of a mapped key.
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
import com.jalvilix.audio.midi.KeyMap;

class MidiValueAdapter extends ArrayAdapter {
    final SettingsPanel settings;
    final int kind;
    final String[] items;
    final int[] values;
    final Resources resources;
    final KeyMap mapping;
    private LayoutInflater inflater;

    MidiValueAdapter(final SettingsPanel settings,final Context context,final int id,final String[] items,final String[] names,final int kind,final int[] values,final Resources resources,final KeyMap mapping) {
        // The base adapter counts rows from items, while getView indexes names, stored in the
        // items field, and values by the same index, so both must be at least as long as items.
        super(context,id,items);
        this.settings=settings;
        this.items=names;
        this.kind=kind;
        this.values=values;
        this.resources=resources;
        this.mapping=mapping;
        inflater=LayoutInflater.from(settings.activity);
    }
    
    @Override
    public View getView(final int index,View view,final ViewGroup parent) {
        TwoLabelHolder holder;

        // A null view means no recycled row: inflate one and attach a holder so later calls skip
        // the findViewById lookups.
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
        // Only kind 0 checks values[index] for the two fixed cases; every other kind, and every
        // other value, shows SettingsPanel.formatKey of the mapped key.
        if(kind==0) {
            switch(values[index]) {
                case 92: {
                    holder.subtitle.setText(resources.getString(StringIds.valueRangeFormat,"0","63"));
                    break;
                }
    
                case 100: {
                    holder.subtitle.setText(resources.getString(StringIds.controlFormat,138,1,10));
                    break;
                }
                
                default: {
                    holder.subtitle.setText(SettingsPanel.formatKey(mapping.getKey(values[index]),kind,resources));
                    break;
                }
            }
        } else {
            holder.subtitle.setText(SettingsPanel.formatKey(mapping.getKey(values[index]),kind,resources));
        }

        return view;
    }
}
