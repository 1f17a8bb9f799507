/*
 * Runnable that, when run, moves the activity's navigable page to the stored position.
 */
package com.jalvilix.gstompercommon;

class SelectItemRunnable implements Runnable
{
    final GstomperBaseActivity activity;
    final int position;

    SelectItemRunnable(GstomperBaseActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run()
    {
        activity.navigablePage.gotoPage(position);
    }
}
