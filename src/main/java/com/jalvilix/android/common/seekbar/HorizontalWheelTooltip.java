/*
 * Sizes a value tooltip for a horizontal wheel from the anchor view's width and derives its margin
 * from its height.
 */
package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilix.android.common.ui.ValuePopup;

class HorizontalWheelTooltip extends ValuePopup {

   public HorizontalWheelTooltip(Context context, View wheel) {
      super(context, wheel);
   }

   @Override
   public void onHidden() {
      int anchorWidth = anchor.getWidth();

      ViewGroup.LayoutParams params = textView.getLayoutParams();

      if (scale == 1.0f) {
         updateLayout();
         params.height = height;
         textView.setHeight(height);
      }

      // The text may grow from one to six anchor widths.
      textView.setMaxWidth(6 * anchorWidth);
      textView.setMinWidth(anchorWidth);
      params.width = anchorWidth;
      textView.setLayoutParams(params);
   }

   @Override
   protected void updateLayout() {
      super.updateLayout();
      // Margin is a fifth of the height, so height 50 gives margin 10.
      margin = (int) (0.2f * height);
   }
}
