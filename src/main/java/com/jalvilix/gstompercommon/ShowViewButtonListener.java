/*
 * On click, makes the more-options layout under the root view visible and hides the button with
 * GONE, so it takes no space and cannot be clicked again.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.Button;

class ShowViewButtonListener implements View.OnClickListener
{
    final GstomperDialogs dialogs;
    final View rootView;
    final Button button;

    ShowViewButtonListener(GstomperDialogs dialogs, View rootView, Button button)
    {
        this.dialogs = dialogs;
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    public void onClick(View v)
    {
        rootView.findViewById(ViewIds.moreOptionsLayout).setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
    }
}
