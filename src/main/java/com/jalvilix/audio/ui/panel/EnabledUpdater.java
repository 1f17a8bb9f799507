package com.jalvilix.audio.ui.panel;

class EnabledUpdater implements Runnable
{
    final ExtendedButtonPanel owner;

    EnabledUpdater(ExtendedButtonPanel panel)
    {
        owner = panel;
    }
    @Override
    public void run()
    {
        // Both buttons get the one enabled value read at run time.
        owner.extraButton.setEnabled(owner.enabled);
        owner.alternateButton.setEnabled(owner.enabled);
    }
}
