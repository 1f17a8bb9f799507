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
        // Both buttons get the one buttonsEnabled value read at run time.
        owner.firstButton.setEnabled(owner.buttonsEnabled);
        owner.secondButton.setEnabled(owner.buttonsEnabled);
    }
}
