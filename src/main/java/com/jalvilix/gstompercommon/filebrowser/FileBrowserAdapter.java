package com.jalvilix.gstompercommon.filebrowser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.gstompercommon.ViewIds;

/**
 * Shows FileEntryList rows, each as either a header line or a checkable entry with a state icon.
 */
public class FileBrowserAdapter extends ArrayAdapter
{ 
  // layout and view ids
  
  private int layoutId;
  private int textViewId;
  
  // row icon backgrounds
  Drawable iconNormal, iconHighlighted, iconChecked, iconCheckedHighlighted, iconHeader;
  
  /** Inflater to assist in expanding the row layouts. */
  private LayoutInflater inflater;

  /** Entries for display. */
  private FileEntryList entries;

  /**
   * Constructor to create the adapter.
   */
  public FileBrowserAdapter(Context context, int aLayoutId, int aTextViewId, 
    FileEntryList aEntries,
    Drawable aIconNormal,
    Drawable aIconHighlighted,
    Drawable aIconChecked,
    Drawable aIconCheckedHighlighted,
    Drawable aIconHeader) 
  { 
    // The base adapter receives the full labels array, so its item count is the array length, not
    // entries.count.
    super(context, aLayoutId, aTextViewId, aEntries.labels);
    
    layoutId = aLayoutId;
    textViewId = aTextViewId;

    // Handle on inflater
    inflater = LayoutInflater.from(context);
    
    // Keep entries
    entries = aEntries;
    
    iconNormal = aIconNormal;
    iconHighlighted = aIconHighlighted;
    iconChecked = aIconChecked;
    iconCheckedHighlighted = aIconCheckedHighlighted;
    iconHeader = aIconHeader;
  }
  
  /**
   * Shows a row either as header or as checkable entry.
   */
  @Override public View getView(int position, View view, ViewGroup parent) 
  { // Setup holder
    
    // Row views are recycled, so every field set in one branch below is reset in the other.
    final RowHolder holder;
    
    // Is there a reusable view?
    if (view == null) 
    { // need to inflate the layout
      // A new row gets its holder here; recycled rows reuse the holder stored in the tag.
      view = inflater.inflate(layoutId, null);

      // create holder
      holder = new RowHolder();
      
      // Save holder in row view's tag
      view.setTag(holder);

      // Load up the views
      holder.icon = view.findViewById(ViewIds.rowIcon);        
      holder.checkBox = (CheckedTextView)view.findViewById(textViewId);
      holder.header = (TextView)view.findViewById(ViewIds.rowHeader);
    } 
    else 
    { // can re-use, get existing holder
      holder = (RowHolder)view.getTag();
    }
    
    // update row state
    if (entries.headers[position])
    { // header
      // Clears and hides the checkbox so a recycled entry row shows no stale label.
      holder.checkBox.setText(null);
      holder.checkBox.setVisibility(View.GONE);
      holder.header.setText(entries.labels[position]);
      holder.header.setVisibility(View.VISIBLE);
      
      ScreenBase.setBackgroundCompat(holder.icon, iconHeader);
    }
    else 
    { // checkable
      holder.checkBox.setText(entries.labels[position]);
      holder.checkBox.setVisibility(View.VISIBLE);
      // Clears and hides the header so a recycled header row shows no stale label.
      holder.header.setText(null);
      holder.header.setVisibility(View.GONE);

      // Highlight and check combine into four icon choices.
      if (entries.highlighted[position])
      { ScreenBase.setBackgroundCompat(holder.icon, entries.checked[position] ? iconCheckedHighlighted : iconHighlighted);
      }
      else
      { ScreenBase.setBackgroundCompat(holder.icon, entries.checked[position] ? iconChecked : iconNormal);
      }
    }
    
    // done
    return view;
  }
}
