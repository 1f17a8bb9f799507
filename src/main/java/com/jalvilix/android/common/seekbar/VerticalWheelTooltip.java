/*
 * Shows a value tooltip for a vertical wheel, centered across the anchor, kept inside the
 * container and placed above or below it. onHidden sizes the text from the anchor's width.
 * showText measures the text, positions it and restarts the hide timer.
 */
package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilix.android.common.ui.ValuePopup;

class VerticalWheelTooltip extends ValuePopup {

   public VerticalWheelTooltip(Context context, View wheel) {
      super(context, wheel);
   }

   @Override
   public void onHidden() {
      int anchorHeight = anchor.getWidth();

      ViewGroup.LayoutParams params = textView.getLayoutParams();

      if (scale == 1.0f) {
         updateLayout();
         params.height = height;
         textView.setHeight(height);
      }

      textView.setMaxWidth(6 * anchorHeight);
      textView.setMinWidth(anchorHeight);
      params.width = anchorHeight;
      textView.setLayoutParams(params);
   }

   public void showText(String text) {
      if (container != null) {
         int anchorHeight = anchor.getWidth();

         Rect anchorRect = new Rect();
         anchor.getGlobalVisibleRect(anchorRect);

         if ((scale == 1.0f) || (height != 0)) {
            updateScreenRect();
         } else {
            updateLayout();

            ViewGroup.LayoutParams params = textView.getLayoutParams();
            params.height = height;
            textView.setHeight(height);
         }

         textView.setText(text);
         // Measures after setText so the width used below fits the new text.
         textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
         int thumbWidth = textView.getMeasuredWidth();

         int parentWidth = container.getWidth();

         float outsideX = thumbWidth - anchorHeight;

         // Centers across the anchor: text 80 wide over an anchor 40 wide starts 20 px left of the
         // anchor.
         float x = anchorRect.left - screenLeft - (0.5f * outsideX);

         // keep the tooltip inside the container horizontally
         if (x + thumbWidth + margin > parentWidth) {
            x = parentWidth - (margin + thumbWidth);
         } else if (x - margin < 0) {
            x = margin;
         }

         textView.setX(x);
         // Index 0 prefers above and falls back below when above would cross paddingTop. Any other
         // index prefers below and flips above when the text plus margin would pass the
         // container's bottom padding.
         if (index == 0) {
            float y = anchorRect.top - screenTop - (height + margin);
            if (y < paddingTop) {
               y = anchorRect.bottom - screenTop + margin;
            }
            textView.setY(y);
         } else {
            int parentHeight = container.getHeight();

            float y = anchorRect.bottom - screenTop + margin;
            if (y + height + margin > (parentHeight - paddingBottom)) {
               y = anchorRect.top - screenTop - (height + margin);
            }
            textView.setY(y);
         }

         this.restartHideTimer();
      }
   }

   @Override
   protected void updateLayout() {
      super.updateLayout();
      margin = (int) (0.2f * height);
   }
}
