/*
 * Reacts to a new position in the GPU usage spinner. Positions 0 to 2 give the same mode numbers,
 * and any other position keeps the mode captured when the spinner opened. A mode equal to the
 * stored gpuUsageOverride, read with that captured mode as fallback, is ignored. Mode 0 is stored
 * and applied at once, while modes 1 and 2 first open a non-cancelable confirmation handled by the
 * confirm and cancel listeners.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.util.AppState;

class GpuUsageSelectedListener implements AdapterView.OnItemSelectedListener {
    final GpuUsageClickListener parent;
    /**
     * Mode read from the app state when the spinner was revealed; it is the fallback both for an
     * unknown position and for an absent preference.
     */
    final int mode;
    final Spinner spinner;

    GpuUsageSelectedListener(GpuUsageClickListener parent, int mode, Spinner spinner) {
        this.parent=parent;
        this.mode=mode;
        this.spinner=spinner;
    }

    @Override
    public void onItemSelected(AdapterView aView, View view, int position, long id) {
        int selectedMode=mode;
        switch (position) {
            case 0:
                selectedMode=0;
                break;
            case 1:
                selectedMode=1;
                break;
            case 2:
                selectedMode=2;
                break;
        }
        // The preselection made on reveal also arrives here. When nothing is stored, the fallback
        // equals the preselected mode, so no dialog opens.
        if (selectedMode!=parent.preferences.getInt("gpuUsageOverride", mode)) {
            if (selectedMode==0) {
                SharedPreferences.Editor editor=parent.preferences.edit();
                editor.putInt("gpuUsageOverride", selectedMode);
                AppState.setMode(selectedMode, DeviceCapabilities.isProblematicDevice());
                editor.commit();
                return;
            }
            Resources resources=parent.parent.getResources();
            new MessageDialogBuilder(parent.parent.activity2)
                    .setIcon(DrawableIds.dialogIcon)
                    .setTitle(resources.getString(StringIds.confirmTitle))
                    .setMessage(resources.getString(StringIds.gpuUsageOverrideMessage,AppState.defaultName))
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(StringIds.confirmButton), new GpuUsageConfirmListener(this, selectedMode))
                    .setNegativeButton(resources.getString(StringIds.cancelButton), new GpuUsageCancelListener(this)).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView aView) {}
}
