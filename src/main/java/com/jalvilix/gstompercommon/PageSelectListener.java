/*
 * Click handler bound to one page index at construction that opens the host mixer screen's effect
 * picker for that page.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PageSelectListener implements View.OnClickListener
{
    final MixerScreenBase host;
    final int page;

    PageSelectListener(MixerScreenBase screenBase, int pageIndex)
    {
        host = screenBase;
        page = pageIndex;
    }

    @Override
    public void onClick(View buttonView)
    {
        host.showEffectPicker(page);
    }
}
