/*
 * Sizes a MessageDialogBuilder's dialog when it shows. It copies the window attributes, picks a
 * width from the screen diagonal in inches and sets the full-screen flag. It then writes the
 * attributes back and runs the builder's own show listener.
 */
package com.jalvilix.android.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DisplayInfo;

class WidthAdjustingShowListener implements DialogInterface.OnShowListener
{   
    WidthAdjustingShowListener(MessageDialogBuilder parent)
    {
        builder = parent;
    }
    
    final MessageDialogBuilder builder;
    
    @Override
    public void onShow(DialogInterface dialog) 
    {
        final boolean override = AppState.tabletLayout;
        final Dialog alert = (Dialog) dialog;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alert.getWindow().getAttributes());
        
        // dialog width as a share of the screen width, depending on the screen size
        if (override)
        {
            // Tablet layout measures against the short side: above 8.5 inches 80%, above 7.5
            // inches 87.5%, above 6.5 inches 95%, otherwise full width. Example: 1200 px at 8.0
            // inches gives 10500 / 10 = 1050.
            int usableWidth = DisplayInfo.shortSide;
            
            if (DisplayInfo.diagonalInches > 8.5f)
            {
                params.width = usableWidth * 8 / 10; 
            }
            else if (DisplayInfo.diagonalInches > 7.5f)
            {
                params.width = (int)(usableWidth * 8.75f) / 10; 
            }
            else if (DisplayInfo.diagonalInches > 6.5f)
            {
                params.width = (int)(usableWidth * 9.5f) / 10; 
            }
            else
            {
                params.width = WindowManager.LayoutParams.FILL_PARENT;
            }
        }
        else
        {
            // Other layouts measure against the long side: above 8.7 inches 60%, above 7.8 inches
            // 65%, above 6.9 inches 70%, above 6.0 inches 80%, above 5.5 inches 90%, otherwise
            // full width. The thresholds are strict, so exactly 6.0 inches falls to 90%. Example:
            // 1920 px at 7.0 inches gives 1344.
            int usableWidth = DisplayInfo.longSide;
            
            if (DisplayInfo.diagonalInches > 8.7f)
            {
                params.width = usableWidth * 6 / 10; 
            }
            else if (DisplayInfo.diagonalInches > 7.8f)
            {
                params.width = (int)(usableWidth * 6.5f) / 10; 
            }
            else if (DisplayInfo.diagonalInches > 6.9f)
            {
                params.width = usableWidth * 7 / 10; 
            }
            else if (DisplayInfo.diagonalInches > 6.0f)
            {
                params.width = usableWidth * 8 / 10; 
            }
            else if (DisplayInfo.diagonalInches > 5.5f)
            {
                params.width = usableWidth * 9 / 10; 
            }
            else
            {
                params.width = WindowManager.LayoutParams.FILL_PARENT;
            }
        }
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
        alert.getWindow().setAttributes(params);
        
        if (builder.showListener != null)
        {
            builder.showListener.onShow(dialog);
        }
    }
}
