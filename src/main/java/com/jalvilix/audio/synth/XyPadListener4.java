/*
 * Writes an XY pad's position to one insert effect, number third, of a layered voice, and acts
 * only on updates flagged remote. The y value fills the first slot and the x value fills the next
 * one. Target indexes come from the level or range tables in ChannelDefaults, chosen by first and
 * by the enabled flag. Afterwards, the host's processor is flushed when the gain changed under the
 * right static settings, and both axis labels are built by the current effect.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyXyPadListener;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.effect.Effect;

class XyPadListener4 extends EmptyXyPadListener {

    final ModulationPanel panel;
    final int first;
    final int second;
    final int third;
    final LayeredVoice part;
    final XyPad pad;

    XyPadListener4(ModulationPanel panel, int first, int second, int third, LayeredVoice part, XyPad pad) {
        this.panel = panel;
        this.first = first;
        this.second = second;
        this.third = third;
        this.part = part;
        this.pad = pad;
    }

    @Override
    public void onPadChanged(XyPad xyPad, int x, int y, boolean remote) {
        // Updates that are not flagged remote are ignored entirely, with no write and no label
        // change.
        if (remote) {
            boolean isChecked = panel.enabledFlags[first][second][third];
            InsertEffect voice = part.voices[third];
            EfxProvider host = voice.efxHost;
            // The gain is read before either write so that a change caused by this update can be
            // detected.
            float previousValue = host.staticSettings.gain;
            int start = isChecked? 3 : 0;
            // y drives the first slot, 3 when the flag is set and 0 otherwise, with the tables
            // ending in 1.
            byte dataByte1 = (byte) y;
            // A first value other than 0 or 1 writes nothing in either switch.
            switch (first) {
                case 0 -> {
                    int targetIndex = isChecked? ChannelDefaults.levelOn1[third] : ChannelDefaults.levelOff1[third];
                    panel.writeChannelValueB(second, voice, start, dataByte1, false, targetIndex);
                }
                case 1 -> {
                    int targetIndex = isChecked? ChannelDefaults.rangeOn1[third] : ChannelDefaults.rangeOff1[third];
                    panel.writeChannelValue(second, voice, start, dataByte1, false, targetIndex);
                }
            }
            // x drives the following slot, so start moves up by one (3 to 4, or 0 to 1), and the
            // tables ending in 2 are used.
            byte dataByte2 = (byte) x;
            start = isChecked? 4 : 1;
            switch (first) {
                case 0 -> {
                    int targetIndex = isChecked? ChannelDefaults.levelOn2[third] : ChannelDefaults.levelOff2[third];
                    panel.writeChannelValueB(second, voice, start, dataByte2, false, targetIndex);
                }
                case 1 -> {
                    int targetIndex = isChecked? ChannelDefaults.rangeOn2[third] : ChannelDefaults.rangeOff2[third];
                    panel.writeChannelValue(second, voice, start, dataByte2, false, targetIndex);
                }
            }
            // A flush happens only when static params 2 and 0 both equal 1 and the gain differs
            // from its value before the two writes.
            if ((host.getStaticParam(2) == 1) && (host.getStaticParam(0) == 1) && (previousValue != host.staticSettings.gain)) {
                voice.efxHost.flushProcessor();
            }
            Effect current = host.getCurrentProcessor();
            // With no current effect, the pad's labels are left as they were.
            if (current != null) {
                String labelX, labelY;
                // In the checked state, a null short name on the effect yields a null label rather
                // than text. The unchecked labels always join the rate and depth short names with
                // a formatted value.
                if (isChecked) {
                    if (current.delayShortName == null) {
                        labelX = null;
                    } else {
                        labelX = current.delayShortName + ":" + current.formatTertiaryValue(dataByte1);
                    }
                    if (current.phaseShortName == null) {
                        labelY = null;
                    } else {
                        labelY = current.phaseShortName + ":" + current.formatQuaternaryValue(dataByte2);
                    }
                } else {
                    labelX = current.rateShortName + ":" + current.formatValue(dataByte1);
                    labelY = current.depthShortName + ":" + current.formatSecondaryValue(dataByte2);
                }
                // labelX is built from the y value and labelY from the x value. setLabels receives
                // labelY first, which is the label built from x.
                pad.setLabels(labelY, labelX);
            }
        }
    }
}
