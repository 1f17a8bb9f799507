/*
 * Spinner whose two setSelection overloads call the item-selected listener themselves when the
 * requested position equals the current one.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {
	
	public CustomSpinner(Context context) {
		super(context);
	}
	
	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// Notifies the listener even when the same item is selected again
	@Override
	public void setSelection(int position, boolean animate) {
		// Compared before the super call, because afterward the selected position would equal
		// position anyway.
		boolean reSelected = (position == getSelectedItemPosition());
		super.setSelection(position, animate);
		// The listener receives the selected view and id as they stand after the super call.
		if (reSelected && getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(
					this,
					getSelectedView(),
					position,
					getSelectedItemId()
					);
		}
	}
	
	@Override
	public void setSelection(int position) {
		// Same check as the two-argument overload.
		boolean reSelected = (position == getSelectedItemPosition());
		super.setSelection(position);
		if (reSelected && getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(
					this,
					getSelectedView(),
					position,
					getSelectedItemId()
					);
		}
	}

}
