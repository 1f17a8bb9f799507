/*
 * Applies a chosen effect processor to the selected strip of a mixer panel. It then logs the
 * choice, has the owner reapply that insert slot and, unless suppressed, shows an information
 * dialog. setValue gets the processor number from the ValueHandler base and writes it as a byte
 * through one of two engine setters, picked by kind. It then hands the effect host to the owner so
 * the slot can be rebuilt.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

class EffectSelectionListener extends ValueHandler
{
    final PatchEditorActivity owner;
    final int kind;
    final MixerStripPanel panel;
    final InsertEffect effect;
    final int index;
    final boolean skipConfirm;

    EffectSelectionListener(PatchEditorActivity owner, EfxProvider valueGetter, int kind, MixerStripPanel panel, InsertEffect effect, int index, boolean skipConfirm)
    {
        super(valueGetter);
        this.owner = owner;
        this.kind = kind;
        this.panel = panel;
        this.effect = effect;
        this.index = index;
        this.skipConfirm = skipConfirm;
    }

    @Override
    public void setValue(int selected)
    {
        // Kind 0 writes through setChannelByteB with this slot's insert defaults, and kind 1
        // through setChannelByte with its send defaults. Any other kind writes nothing, but the
        // logging and applying below still run.
        switch (kind)
        {
            case 0:
                // The cast keeps only the low 8 bits, so a selection of 300 would be written as
                // 44.
                owner.audioEngineRef.setChannelByteB(panel.selectedIndex, effect, (byte) selected, ChannelDefaults.insertDefaults[index]);
                break;
            case 1:
                owner.audioEngineRef.setChannelByte(panel.selectedIndex, effect, (byte) selected, ChannelDefaults.sendDefaults[index]);
                break;
        }
        // The log entry names the processor picked, looked up by its number on the effect's host.
        owner.activity2.onEventLogged("INSFX",
                "SELECT", (CharSequence) effect.efxHost.getProcessorName(selected));
        owner.applyInsertEffect(index, panel,
                effect.efxHost, kind);
        if (!skipConfirm)
        {
            // The dialog shows only when skipConfirm is false and the default shared preference
            // showSelEfxConfirm is true or unset. The same key is passed to the dialog helper.
            if (PreferenceManager.getDefaultSharedPreferences(owner.activity2).getBoolean("showSelEfxConfirm", true))
            {
                Resources resources = owner.getResources();
                ScreenBase.showMessageDialog(owner.activity2, resources.getString(StringIds.selectEffectInfoTitle),
                        resources.getString(StringIds.selectEffectInfoMessage,
                                owner.getInsertSlotName(index)),
                        "showSelEfxConfirm");
            }
        }
    }
}
