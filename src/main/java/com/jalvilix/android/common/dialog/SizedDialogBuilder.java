/*
 * Builds alert dialogs sized as fractions of the screen. setView wraps the content in a
 * RatioLayout that fixes height from width. create() attaches a SizedDialogShowListener that sets
 * the window width and vertical offset when the dialog shows, then chains the caller's stored show
 * listener. computeDialogYOffset gives an offset for a dialog opened from a view.
 */
package com.jalvilix.android.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DisplayInfo;

public class SizedDialogBuilder extends AlertDialog.Builder
{
    public SizedDialogBuilder(Context context, float width, float height, int offset, boolean canceledOnTouchOutside)
    {
        super(context);
        this.widthFraction = width;
        this.heightFraction = height;
        this.yOffset = offset;
        this.cancelOnTouchOutside = canceledOnTouchOutside;
    }

    float widthFraction;
    float heightFraction;
    /**
     * These initializers are always overwritten by the constructor.
     */
    int yOffset = 0;
    boolean cancelOnTouchOutside = true;

    DialogInterface.OnShowListener showListener;

    @Override
    public AlertDialog create()
    {
        final AlertDialog alertDialog = super.create();
        alertDialog.setOnShowListener(new SizedDialogShowListener(this));

        if (cancelOnTouchOutside)
        {
            alertDialog.setCanceledOnTouchOutside(true);
        }
        else
        {
            // When touches outside must not cancel the dialog, the window is made non-focusable
            // instead.
            alertDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return alertDialog;
    }

    public SizedDialogBuilder setOnShowListener(DialogInterface.OnShowListener listener)
    {
        showListener = listener;
        return this;
    }

    @Override
    public AlertDialog show()
    {
        return super.show();
    }

    @Override
    public AlertDialog.Builder setView(View v)
    {
        final RatioLayout outer =
                new RatioLayout(this, getContext());
        // The outer layout fills the dialog and the content fills the outer layout, so
        // RatioLayout's computed height governs the content.
        final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        outer.setLayoutParams(layoutParams);
        final RelativeLayout.LayoutParams innerLayoutParams =
                new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        v.setLayoutParams(innerLayoutParams);
        outer.addView(v);
        return super.setView(outer);
    }

    public static int computeDialogYOffset(View fromView)
    {
        // A result of zero (off tablets, or when the view sits mid-screen) leaves the window's
        // default position, because the show listener applies only nonzero offsets.
        int y = 0;

        if (AppState.tabletLayout)
        {
            Rect rect = new Rect();
            fromView.getGlobalVisibleRect(rect);

            // A view near the top moves the dialog up by its height; one below half the long side
            // moves it down by 90% of its height. Example: top 900, height 200 and longSide 1600
            // give an offset of 180.
            if (rect.top < DisplayInfo.bottomInset + 10)
            {
                y = -rect.height();
            }
            else if (rect.top > DisplayInfo.longSide / 2)
            {
                y = (int)(rect.height() * 0.9f);
            }
        }
        return y;
    }
}
