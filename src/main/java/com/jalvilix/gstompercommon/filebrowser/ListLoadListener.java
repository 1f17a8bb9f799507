/*
 * Callback that receives a loaded list as a raw ArrayList.
 */
package com.jalvilix.gstompercommon.filebrowser;

import java.util.ArrayList;

public interface ListLoadListener 
{ public void onListLoaded(ArrayList list);
}
