/*
 * Click handler for the record control. It reads the control's locked, active and pulsing flags
 * and either starts a recording, stops one or checks storage permission, and then may show a hint
 * dialog. A start is routed through a confirmation dialog with RecordConfirmListener when
 * info.isInFolder() is true.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.ui.panel.ToggleSliderControl;

class RecordButtonListener implements View.OnClickListener
{
    final GstomperDialogs editor;
    final ToggleSliderControl settings;
    final SampleEditor info;
    final ExportSettings target;

    RecordButtonListener(GstomperDialogs dialogs, ToggleSliderControl state, SampleEditor editorInfo, ExportSettings exportSettings)
    {
        editor = dialogs;
        settings = state;
        info = editorInfo;
        target = exportSettings;
    }

    @Override
    public void onClick(View view)
    {
        // Read before any action, so the hint test below sees the state at the moment of the
        // click.
        boolean wasLocked = settings.locked;

        // With all three flags false only the permission check runs. Combinations other than the
        // two handled below, such as active without locked, do nothing here.
        if ((settings.locked) || (settings.active) || (settings.pulsing))
        {
            if ((settings.locked) && (!settings.active) && (settings.pulsing))
            {
                if (info.isInFolder())
                {
                    Resources res = editor.getResources();
                    String folderName = SoundFolders.getFolderName(5);
                    new MessageDialogBuilder(editor.activity2).setTitleWithIcon(res.getString(StringIds.RECORD_OVERWRITE_TITLE, folderName, "") + "?\n" + res
                        .getString(StringIds.CONFIRM_SUFFIX), DrawableLoader.getResourceDrawable(DrawableIds.ICON_WARNING))
                        .setMessage(res.getString(StringIds.RECORD_OVERWRITE_MESSAGE, folderName)).setPositiveButton(res.getString(StringIds.OK), new RecordConfirmListener(this))
                        .setNegativeButton(res.getString(StringIds.CANCEL), ScreenBase.CANCEL_LISTENER).show();
                    // Returning here skips the hint, and recording then starts only if OK is
                    // pressed.
                    return;
                }

                editor.startSampleRecording(target);
            }
            else if ((settings.active) && (settings.locked))
            {
                editor.stopSampleRecording(0);
            }
        }
        else
        {
            editor.checkStoragePermission();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editor.activity2);
        boolean showHints = prefs.getBoolean("showSePlayStopRecConfirm", true);
        // The hint needs three things: the preference on (default true), a control that was not
        // locked, and tickRotation returning true. Every start or stop path needs locked, so only
        // the permission path and the unhandled combinations can show it.
        if ((showHints) && (!wasLocked) && (GstomperDialogs.tickRotation()))
        {
            Resources res = editor.getResources();
            String title = res.getString(StringIds.PLAY_CONFIRM_TITLE);
            String msg = res.getString(StringIds.PLAY_CONFIRM_MESSAGE);
            ScreenBase.showMessageDialog(editor.activity2, title, msg, "showSePlayStopRecConfirm");
        }
    }
}
