/*
 * Applies a design preset chosen in a spinner. Each preset field is pushed into static drawing
 * state in DrawableLoader, DrawableCache, AppState and AbsVerticalSeekBar, and is also put into
 * one preferences editor under keys ending in ":5" or taken from SettingsPanel's key arrays, with
 * a single commit at the end. The owner's skipDesignSelection flag suppresses one selection event,
 * and the flag is cleared when that event arrives.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.gstompercommon.preset.Preset;

class DesignSelectListener implements AdapterView.OnItemSelectedListener {

    final SettingsPanel owner;
    final Preset[] items;
    final SharedPreferences prefs;

    DesignSelectListener(SettingsPanel owner, Preset[] items, SharedPreferences prefs) {
        this.owner = owner;
        this.items = items;
        this.prefs = prefs;
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if (!owner.skipDesignSelection) {
            // The position indexes items directly, so the adapter order must match the order of
            // the array.
            Preset preset = items[position];
            SharedPreferences.Editor editor = prefs.edit();
            DrawableLoader.skinVariant = preset.version;
            editor.putInt("designId:5", preset.version);
            DrawableLoader.grayscale = preset.outdoor;
            editor.putBoolean("invertedScheme:5", preset.outdoor);
            // A missing background image clears the cache and stores the literal string "NULL"
            // instead of removing the key, so anything reading "bgImagePath:5" sees that string,
            // not an absent value.
            if (preset.backgroundImage != null) {
                DrawableCache.setBackgroundPath(preset.backgroundImage);
                editor.putString("bgImagePath:5", preset.backgroundImage);
            } else {
                DrawableCache.reset();
                editor.putString("bgImagePath:5", "NULL");
            }

            DrawableCache.setFilterColor(preset.backgroundColor);
            editor.putInt("bgFilterColorAdd:5", preset.backgroundColor);

            // There are three header colors, three button color sets of five states each, and six
            // highlight colors. The preset arrays and the SettingsPanel key arrays must be at
            // least this long, or an ArrayIndexOutOfBoundsException stops the method before
            // commit.
            for (int i = 0; i < 3; i++) {
                AppState.setLabelColor(i, preset.headerColors[i]);
                editor.putInt(SettingsPanel.labelColorKeys[i], preset.headerColors[i]);
            }

            for (int color = 0; color < 3; color++) {
                AppState.setColorSet(color,
                        preset.normalColors[color],
                        preset.pressedColors[color],
                        preset.focusedColors[color],
                        preset.disabledColors[color],
                        preset.selectedColors[color]);

                // Each state array is paired with the key array on the same line, so reordering
                // either side stores colors under the wrong keys.
                editor.putInt(SettingsPanel.topColorKeys[color], preset.normalColors[color]);
                editor.putInt(SettingsPanel.midColorKeys[color], preset.pressedColors[color]);
                editor.putInt(SettingsPanel.bottomColorKeys[color], preset.focusedColors[color]);
                editor.putInt(SettingsPanel.borderColorKeys[color], preset.disabledColors[color]);
                editor.putInt(SettingsPanel.textColorKeys[color], preset.selectedColors[color]);
            }

            for (int i = 0; i < 6; i++) {
                AppState.setHighlightColor(i, preset.lineColors[i]);
                editor.putInt(SettingsPanel.highlightColorKeys[i], preset.lineColors[i]);
            }

            // The preset's padding value drives both static alphas and is stored as "fgAlpha:5",
            // and its spacing value becomes the DrawableLoader filter color.
            DrawableLoader.alpha = preset.padding;
            AbsVerticalSeekBar.maxAlpha = preset.padding;

            editor.putInt("fgAlpha:5", preset.padding);
            DrawableLoader.setFilterColor(preset.spacing);
            editor.putInt("filterColorAdd:5", preset.spacing);

            // There is one commit for the whole design, but the static fields above already hold
            // the new values whatever commit returns.
            editor.commit();
        } else {
            // Consumes one pending selection event without applying a design.
            owner.skipDesignSelection = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView arg0) {
    }

}
