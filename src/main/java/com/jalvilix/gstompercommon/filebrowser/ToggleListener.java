/*
 * Callback that receives a boolean when something is toggled.
 */
package com.jalvilix.gstompercommon.filebrowser;

public interface ToggleListener 
{ public void onToggled(boolean b);
}
