/*
 * Main screen used when the license check fails. It builds an alert from the promo title and
 * message, with a positive button that opens the store page and a negative button that cancels.
 */
package com.jalvilix.vabeast;

import android.app.AlertDialog;
import android.app.Dialog;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.util.ProgressDialogHelper;
import com.jalvilix.base.util.PromoTexts;
import com.jalvilix.gstompercommon.AudioFormatDialogBase;
import com.jalvilix.gstompercommon.GstomperBaseActivity;

public class RatingDialog extends AudioFormatDialogBase {

	
	public RatingDialog(GstomperBaseActivity activity, ProgressDialogHelper progressHelper) {

		super(activity, progressHelper);
	}

	
	@Override
	protected Dialog createDialog(boolean autoTitle) {

		AlertDialog dialog = new MessageDialogBuilder(activity2)
		.setTitle(PromoTexts.title)
		.setMessage(PromoTexts.message)
		.setPositiveButton(PromoTexts.positiveLabel,
				new MarketLinkClickListener(this))
		.setNegativeButton(PromoTexts.negativeLabel,
				CANCEL_LISTENER)
				.create();

		// The title event is logged each time the dialog is created, before it is shown or
		// answered.
		activity2.onEventLogged(PromoTexts.eventCategory, PromoTexts.title);

		return dialog;
	}
}
