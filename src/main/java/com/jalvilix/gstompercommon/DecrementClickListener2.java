/*
 * Lowers the shared mProgressStep by one per click and shows the new value in the text view.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TextView;

class DecrementClickListener2 implements View.OnClickListener
{
    final GstomperDialogs dialogs;
    final TextView valueText;

    DecrementClickListener2(GstomperDialogs dialogs, TextView valueText)
    {
        this.dialogs = dialogs;
        this.valueText = valueText;
    }

    @Override
    public void onClick(View v)
    {
        // The guard never takes the value below 1: at 2 a click gives 1 and shows "1"; at 1
        // nothing changes and the text is left as is.
        if (dialogs.mProgressStep > 1)
        {
            valueText.setText(String.valueOf(--dialogs.mProgressStep));
        }
    }
}
