package com.jalvilix.gstompercommon;

class ConfirmBCallback implements DialogCallback {

    final ConfirmBClick parent;

    ConfirmBCallback(ConfirmBClick parent) {
        this.parent = parent;
    }

    @Override
    public void onAction() {
        parent.host.showPatternSetMenu();
    }
}
