/*
 * Applies a SizedDialogBuilder's sizing when the dialog shows. It copies the window attributes,
 * sets the width as widthFraction of the usable screen side, and applies any offset and flags. It
 * then writes the attributes back and calls the builder's own show listener.
 */
package com.jalvilix.android.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DisplayInfo;

class SizedDialogShowListener implements DialogInterface.OnShowListener
{
    SizedDialogShowListener(SizedDialogBuilder parent)
    {
        owner = parent;
    }

    final SizedDialogBuilder owner;

    @Override
    public void onShow(DialogInterface dialog)
    {
        final boolean override = AppState.tabletLayout;
        final Dialog alert = (Dialog) dialog;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alert.getWindow().getAttributes());

        // Tablet layout measures against the short side minus twice the right inset; other layouts
        // use the long side minus twice the top inset. Each inset counts only when aspectAdjusted
        // is set. Example: fraction 0.5, short side 1200 and right inset 40 give a width of 560.
        if (override)
        {
            int hor = 0;

            if (DisplayInfo.aspectAdjusted)
            {
                hor = 2 * DisplayInfo.rightInset;
            }
            final int usableWidth = DisplayInfo.shortSide - hor;
            params.width = (int)(owner.widthFraction * usableWidth);
        }
        else
        {
            int hor = 0;

            if (DisplayInfo.aspectAdjusted)
            {
                hor = 2 * DisplayInfo.topInset;
            }
            final int usableWidth = DisplayInfo.longSide - hor;
            params.width = (int)(owner.widthFraction * usableWidth);
        }
        if (owner.yOffset != 0)
        {
            params.y = owner.yOffset;
        }
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

        if (!owner.cancelOnTouchOutside)
        {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // Dialogs that ignore outside touches drop the dimming behind them.
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        alert.getWindow().setAttributes(params);

        if (owner.showListener != null)
        {
            owner.showListener.onShow(dialog);
        }
    }
}
