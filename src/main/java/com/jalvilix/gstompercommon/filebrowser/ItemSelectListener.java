/*
 * Callback that receives the selected item as a string.
 */
package com.jalvilix.gstompercommon.filebrowser;

public interface ItemSelectListener 
{ public void onItemSelected(String item);    
}
