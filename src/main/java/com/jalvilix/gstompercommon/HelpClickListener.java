package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

/**
 * Shows the help text resource in a message dialog.
 */
class HelpClickListener implements View.OnClickListener {
    final PolyGridScreen owner;
    final Resources resources;

    HelpClickListener(PolyGridScreen owner, Resources resources) {
        this.owner = owner;
        this.resources = resources;
    }

    @Override
    public void onClick(View view) {
        new MessageDialogBuilder(owner.activity2).setMessage(resources.getString(StringIds.helpText)).setPositiveButton(resources.getString(StringIds.ok), ScreenBase.NO_OP_LISTENER).show();
    }
}
