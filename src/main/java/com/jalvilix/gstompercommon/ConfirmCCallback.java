package com.jalvilix.gstompercommon;

class ConfirmCCallback implements DialogCallback {

    final ConfirmCClick parent;

    ConfirmCCallback(ConfirmCClick parent) {
        this.parent = parent;
    }

    @Override
    public void onAction() {
        parent.host.showPatternSetMenu();
    }
}
