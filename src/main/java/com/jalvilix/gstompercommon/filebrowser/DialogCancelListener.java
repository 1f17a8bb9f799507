/*
 * A dialog button click handler that keeps a reference to its FileBrowserDialog and takes no
 * action when clicked.
 */
package com.jalvilix.gstompercommon.filebrowser;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener
{ final FileBrowserDialog owner;
  
  DialogCancelListener(FileBrowserDialog owner)
  { this.owner = owner;
  }
  
@Override
  public void onClick(DialogInterface dialog, int which) 
  { // do nothing
  }
}
