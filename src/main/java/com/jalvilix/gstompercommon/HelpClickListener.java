/*
 * Click listener that fetches the helpText string from Resources on each click and shows it
 * through the owner's displayHelper.showInfo.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final PolyGridScreen owner;
    final Resources resources;

    HelpClickListener(PolyGridScreen owner, Resources resources) {
        this.owner = owner;
        this.resources = resources;
    }

    @Override
    public void onClick(View view) {
        owner.displayHelper.showInfo(resources.getString(StringIds.helpText));
    }
}
