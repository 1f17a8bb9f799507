/*
 * Caches a list row's icon, checkable text and header views for reuse.
 */
package com.jalvilix.gstompercommon.filebrowser;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

final class RowHolder 
{ public View icon;
  public CheckedTextView checkBox;
  public TextView header;
}
