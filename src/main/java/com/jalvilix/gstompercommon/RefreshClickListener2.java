/*
 * A click calls refresh on the owner's activity, not on the screen itself.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {

    final BaseScreen owner;

    RefreshClickListener2(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity2.refresh();
    }
}
