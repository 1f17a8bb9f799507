/*
 * When the file browser reports a chosen path, hands that path with the stored index to
 * startPatternLoad.
 */
package com.jalvilix.gstompercommon;

class IndexFileChosenListener implements com.jalvilix.gstompercommon.filebrowser.ItemSelectListener
{
    final GstomperDialogs dialogs;
    final int index;

    IndexFileChosenListener(GstomperDialogs dialogs, int index)
    {
        this.dialogs = dialogs;
        this.index = index;
    }

    @Override
    public void onItemSelected(String item)
    {
        dialogs.startPatternLoad(item, index);
    }
}
