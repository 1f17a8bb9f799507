/*
 * Maps an XY pad to two parameters of one insert-effect slot of the current pattern and labels the
 * pad with the effect's formatted values. The per-slot flag flagsB[index] picks the pair:
 * parameters 0 and 1 with the default rates and depths when false, 3 and 4 with the default delays
 * and phases when true. The j coordinate drives the first of the pair and i the second. Gain is
 * compared before and after the writes to decide whether the processor must be flushed.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyXyPadListener;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;

class EffectXyPadListener extends EmptyXyPadListener {
    final int index;
    final ModulationPanel synth;
    final XyPad pad;

    @Override
    public void onPadChanged(XyPad xyPad, int i, int j, boolean flag) {
        // Changes reported with flag false are ignored entirely.
        if (flag) {
            boolean flag1 = synth.flagsB[index];
            InsertEffect effect = synth.getCurrentPattern().modulators[index];
            EfxProvider efxProvider = effect.efxHost;
            // Gain is captured before the two writes so a change caused by them can be detected
            // below.
            float f = efxProvider.staticSettings.gain;
            // Coordinates are narrowed to bytes; values above 127 wrap negative, e.g. 200 becomes
            // -56.
            byte byte0 = (byte) j;
            int k = flag1 ? 3 : 0;
            // The last argument is the slot's default for the chosen parameter, taken from
            // ChannelDefaults by the same index.
            int l = flag1 ? ChannelDefaults.defaultDelays[index] : ChannelDefaults.defaultRates[index];
            synth.setChannelGeneric(effect, k, byte0, false, l);
            byte byte1 = (byte) i;
            int i1 = flag1 ? 4 : 1;
            int j1 = flag1 ? ChannelDefaults.defaultPhases[index] : ChannelDefaults.defaultDepths[index];
            synth.setChannelGeneric(effect, i1, byte1, false, j1);
            // Flushing happens only when static params 2 and 0 both equal 1 and the gain now
            // differs from the value read before the writes.
            if (efxProvider.getStaticParam(2) == 1 && efxProvider.getStaticParam(0) == 1 && f != efxProvider.staticSettings.gain) {
                effect.efxHost.flushProcessor();
            }
            // Labels are built only if the provider has a current processor; when it is null the
            // pad keeps its previous labels.
            Effect effect1 = efxProvider.getCurrentProcessor();
            if (effect1 != null) {
                String s = null;
                String s1 = null;
                // In the flagged mode each label is built only if the effect defines that short
                // name, so a missing name leaves it null; the other mode always builds both.
                if (flag1) {
                    if (effect1.delayShortName != null) {
                        String s2 = effect1.delayShortName;
                        String s3 = effect1.formatTertiaryValue(byte0);
                        s1 = (new StringBuilder()).append(s2).append(":").append(s3).toString();
                    }
                    if (effect1.phaseShortName != null) {
                        String s4 = effect1.phaseShortName;
                        String s5 = effect1.formatQuaternaryValue(byte1);
                        s = (new StringBuilder()).append(s4).append(":").append(s5).toString();
                    }
                } else {
                    String s6 = effect1.rateShortName;
                    String s7 = effect1.formatValue(byte0);
                    s1 = (new StringBuilder()).append(s6).append(":").append(s7).toString();
                    String s8 = effect1.depthShortName;
                    String s9 = effect1.formatSecondaryValue(byte1);
                    s = (new StringBuilder()).append(s8).append(":").append(s9).toString();
                }
                // s comes from i and s1 from j; e.g. a rate name "R" with formatted value "5"
                // gives s1 = "R:5".
                pad.setLabels(s, s1);
            }
        }
    }

    EffectXyPadListener(ModulationPanel synth, int i, XyPad xypad) {
        this.synth = synth;
        index = i;
        pad = xypad;
    }
}
