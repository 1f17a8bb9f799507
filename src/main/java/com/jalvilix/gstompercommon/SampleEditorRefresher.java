package com.jalvilix.gstompercommon;

/**
 * Callback that closes all of the owner's dialogs.
 */
class SampleEditorRefresher implements DialogCallback {

    final GstomperDialogs owner;

    SampleEditorRefresher(GstomperDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        owner.closeAllDialogs();
    }
}
