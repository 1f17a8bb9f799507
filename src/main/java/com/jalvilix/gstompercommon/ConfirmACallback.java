package com.jalvilix.gstompercommon;

class ConfirmACallback implements DialogCallback {

    final ConfirmAClick parent;

    ConfirmACallback(ConfirmAClick parent) {
        this.parent = parent;
    }

    @Override
    public void onAction() {
        parent.host.showPatternSetMenu();
    }
}
