/*
 * Scroll view that only takes gestures starting in a zone along one chosen edge; touches elsewhere
 * are left to its children and do not scroll.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	
	public CustomScrollView(Context context) {
		super(context);
	}
	
	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * touchEdge picks the edge; the ratio defaults to 1.0, which covers the whole view.
	 */
	public int touchEdge = 0;
	private float touchZoneRatio = 1.0f;
	
	public void setTouchZonePercent(int percent) {
		// No clamping, e.g. 20 gives 0.2.
		touchZoneRatio = percent / 100.0f;
	}
	
	// Edges: 0 left, 1 right, 2 top, 3 bottom
	private boolean isInTouchZone(MotionEvent ev) {
		// E.g. edge 1, ratio 0.2, width 500: only x above 400 counts. Any other edge value matches
		// nothing.
		switch(touchEdge) {
		case 0 :
			if (ev.getX() < touchZoneRatio * getWidth()) return true;
			break;
		case 1 :
			if (ev.getX() > getWidth() - touchZoneRatio * getWidth()) return true;
			break;
		case 2 :
			if (ev.getY() < touchZoneRatio * getHeight()) return true;
			break;
		case 3 :
			if (ev.getY() > getHeight() - touchZoneRatio * getHeight()) return true;
			break;
		}
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isInTouchZone(ev)) return false;
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			// Refusing ACTION_DOWN means the rest of that gesture is not delivered to this view;
			// later actions pass straight through.
			if (!isInTouchZone(ev)) return false;
			return super.onTouchEvent(ev);
		}
		else return super.onTouchEvent(ev);
	}

}
