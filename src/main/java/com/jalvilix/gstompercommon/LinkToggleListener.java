/*
 * Click handler for the link toggle. It tries to switch the link engine to the button's new state,
 * then either logs the change or reports failure and unchecks the button.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * CLASS: LinkToggleListener
 */

class LinkToggleListener implements View.OnClickListener {

    final BaseScreen owner;
    final CustomToggleButton button;
    final Resources resources;

    LinkToggleListener(BaseScreen owner, CustomToggleButton button, Resources resources) {
        this.owner = owner;
        this.button = button;
        this.resources = resources;
    }

    @Override
    public void onClick(View view) {
        BaseScreen screen = owner;
        boolean pullState = ((CompoundButton) view).isChecked();
        boolean prior = AblLinkManager.isEnabledPref();
        boolean now = AblLinkManager.setEnabled(pullState);
        // Whenever the result is off, the button text is reset to the off label.
        if (!now) {
            button.setText(resources.getString(StringIds.linkOffText));
        }
        // The change is logged when the link was on before or is on now; for example, going from
        // on to off logs DISABLED. Off before and still off after, such as a failed enable, takes
        // the failure branch instead.
        if (prior || now) {
            String state = now ? "ENABLED" : "DISABLED";
            screen.activity2.onEventLogged("AblLink", state + " (PM)");
        } else {
            Toast.makeText(screen.activity2, resources.getString(StringIds.ablLinkEnableFailed), Toast.LENGTH_SHORT).show();
            ((CompoundButton) view).setChecked(false);
            screen.activity2.onSettingChanged("Enable AblLink failed", false);
        }
    }

}
