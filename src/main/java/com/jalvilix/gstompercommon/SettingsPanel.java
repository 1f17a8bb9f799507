package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.util.ProgressDialogHelper;

public class SettingsPanel extends BaseScreen
{
    public SettingsPanel(GstomperBaseActivity activity, ProgressDialogHelper progressBar)
    {
        super(activity, null);
        this.progressBar = progressBar;
    }
}
