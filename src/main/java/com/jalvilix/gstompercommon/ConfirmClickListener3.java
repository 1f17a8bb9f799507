/*
 * Dialog button listener that, whichever button was pressed, opens the owner's sound chooser for
 * the group and index captured at construction, passing true as the third argument.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ConfirmClickListener3 implements DialogInterface.OnClickListener {
    final int group;
    final int index;
    final GstomperDialogs owner;
    
    ConfirmClickListener3(
        GstomperDialogs owner,
        int group, 
        int index) {
        super();
        this.owner = owner;
        this.group = group;
        this.index = index;
    }
    
    public void onClick(DialogInterface dialog,
            int which) {
        owner.showLoadSoundChooser( group, index, true);
    }
}
