/*
 * Raises the shared mProgressStep by one per click and shows the new value in the text view.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TextView;

class IncrementClickListener2 implements View.OnClickListener
{
    final GstomperDialogs dialogs;
    final TextView valueText;

    IncrementClickListener2(GstomperDialogs dialogs, TextView valueText)
    {
        this.dialogs = dialogs;
        this.valueText = valueText;
    }

    @Override
    public void onClick(View v)
    {
        // The guard stops at 32: at 31 a click gives 32 and shows "32"; at 32 or above nothing
        // changes.
        if (dialogs.mProgressStep < 32)
        {
            valueText.setText(String.valueOf(++dialogs.mProgressStep));
        }
    }
}
