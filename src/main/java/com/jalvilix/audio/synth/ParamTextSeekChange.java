/*
 * Seek listener that sends a user-moved bar to the engine as one byte, then labels the bar.
 * section picks which pair of codes from the ModeCodeTable is dispatched and which band's
 * resonance text is shown. kind is used as the part, both for the tone control lookup and for the
 * dispatch.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

/**
 * Applies a moved value bar to one of three parameters, chosen by section.
 */
class ParamTextSeekChange extends EmptyVerticalSeekBarListener {
    private final ModulationPanel owner;
    private final int section;
    private final ModeCodeTable uCodes;
    private final int slot;
    private final int kind;
    /**
     * The bar that receives the label; onProgressChanged writes to this one, not to its own
     * seekBar argument.
     */
    private final VerticalSeekBar seekBar;

    ParamTextSeekChange(final ModulationPanel owner, final int section, final ModeCodeTable uCodes, final int slot, final int kind, final VerticalSeekBar seekBar) {
        this.owner = owner;
        this.section = section;
        this.uCodes = uCodes;
        this.slot = slot;
        this.kind = kind;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(final VerticalSeekBar seekBar, final int progress, final boolean fromUser) {
        if (!fromUser) {
            return;
        }
        // The cast keeps the low 8 bits, so positions above 127 arrive as negatives: 200 becomes
        // -56.
        byte bParamRemap = (byte)progress;
        // Both codes stay -1 when section is outside 0 to 2, and are dispatched that way.
        int code = -1;
        int uCode = -1;
        switch (section) {
            case 0 :
                code = uCodes.codeB;
                uCode = uCodes.codeR;
                break;
            case 1 :
                code = uCodes.codeE;
                uCode = uCodes.codeU;
                break;
            case 2 :
                code = uCodes.codeH;
                uCode = uCodes.codeX;
                break;
        }
        // The tone control is fetched before the dispatch and used only for the label afterwards.
        ToneControl tCtrl = owner.getSourceRouting(slot, kind);
        // false is passed for dispatchByType's boolean, the same as in ValueSeekChange.
        owner.dispatchByType(slot, code, bParamRemap, kind, false, uCode);
        String strDisc = null;
        switch (section) {
            case 0 :
                // The label formats the byte that was dispatched, not the raw progress, so it
                // matches what the engine received.
                strDisc = tCtrl.lowResonanceText(bParamRemap);
                break;
            case 1 :
                strDisc = tCtrl.midResonanceText(bParamRemap);
                break;
            case 2 :
                strDisc = tCtrl.highResonanceText(bParamRemap);
                break;
        }
        this.seekBar.setValueText(strDisc);
    }
}
