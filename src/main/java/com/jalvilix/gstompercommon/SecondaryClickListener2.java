/*
 * Click handler that moves the editor to the next pattern through selectNextPattern, whatever view
 * was pressed.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SecondaryClickListener2 implements View.OnClickListener
{
    final GstomperDialogs editor;

    SecondaryClickListener2(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onClick(View buttonView)
    {
        editor.selectNextPattern();
    }
}
