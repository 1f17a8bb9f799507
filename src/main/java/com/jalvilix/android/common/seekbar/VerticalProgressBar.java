package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * A vertical progress bar whose drawable only ever raises maxDrawableHeight, never lowers it,
 * relaying out when the minimum height grows.
 */
@RemoteViews.RemoteView
public class VerticalProgressBar extends CustomProgressBar {

   /**
    * @param context the application environment
    */
   public VerticalProgressBar(Context context) {
      super(context);
   }

   /**
    * @param context the application environment
    * @param attrs the XML file from which to pull the attributes
    */
   public VerticalProgressBar(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * @param context the application environment
    * @param attrs the XML file from which to pull the attributes
    * @param defStyle the default style to apply to this attributes, if not found in attrs
    */
   public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);    
   }

   @Override
   protected void onSetDrawable(Drawable drawable) {
      // A null drawable is ignored; the previous maximum height stays in effect.
      if (drawable != null) {
         // The drawable reports invalidations to this view, so its own changes trigger a redraw.
         drawable.setCallback(this);

         final int dh = drawable.getMinimumHeight();
         // Relayout happens only when the new minimum height exceeds the stored maximum; equal or
         // smaller heights leave layout untouched.
         if (maxHeight < dh) {
            maxHeight = dh;
            requestLayout();
         }
      }
   }

}
