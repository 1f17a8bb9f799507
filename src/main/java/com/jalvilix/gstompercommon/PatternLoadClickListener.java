/*
 * Dialog button handler that keeps a path, index and kind captured when it was created and hands
 * them to the owner's loadPatternAsync. The which argument is ignored, so every button it is
 * attached to behaves the same.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class PatternLoadClickListener implements DialogInterface.OnClickListener {
    final String path;
    final int index;
    final int kind;
    final GstomperDialogs owner;

    PatternLoadClickListener(GstomperDialogs owner, String path, int index, int kind) {
        this.owner = owner;
        this.path = path;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.loadPatternAsync(path, index, kind);
    }
}
