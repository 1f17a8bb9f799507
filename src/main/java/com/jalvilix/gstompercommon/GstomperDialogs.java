package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.util.ProgressDialogHelper;

public abstract class GstomperDialogs extends BaseScreen
{
    public GstomperDialogs(GstomperBaseActivity activity, ProgressDialogHelper progressBar)
    {
        super(activity, null);
        this.progressBar = progressBar;
    }
}
