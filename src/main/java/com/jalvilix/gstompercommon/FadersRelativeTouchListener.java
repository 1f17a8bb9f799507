/*
 * One check box switches relative touch for three kinds of control at once: vertical and
 * horizontal seek bars get directTouch and XY pads get alternateTouchMode. The shared value is
 * stored under "fadersRelativeTouchPos".
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.jalvilix.android.common.seekbar.AbsHorizontalSeekBar;
import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.xypad.AbsXyPad;

class FadersRelativeTouchListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;

    FadersRelativeTouchListener(SettingsPanel owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // These are static fields, so they are shared by every instance of each class, not only
        // the controls on this panel.
        AbsVerticalSeekBar.directTouch = checked;
        AbsHorizontalSeekBar.directTouch = checked;
        AbsXyPad.alternateTouchMode = checked;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("fadersRelativeTouchPos", checked);
        editor.commit();
    }

}
