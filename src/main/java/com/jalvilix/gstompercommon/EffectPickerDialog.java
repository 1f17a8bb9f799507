/*
 * Builds a tabbed dialog for picking an audio effect, with one tab per category: dynamics,
 * distortion, delay, modulation, filter and pitch. Each category method fills its tab with buttons
 * by calling addOptionButton once per effect name. That call checks the name against the value
 * handler's target processor list and makes the button either clickable or disabled. Tab switching
 * and first-show setup are handed to TabChangeHandler and TabSetupShowListener, which receive the
 * tab views, labels and the handler. The dialog is built once and kept in a field, and further
 * show calls do nothing while that field is set.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.view.CustomButton;

public class EffectPickerDialog extends BaseScreen {
    /**
     * Non-null once the dialog has been built, and that value blocks any later build in
     * showWithSelection.
     */
    Dialog dialog = null;
    /**
     * Static, so a single value is shared by every instance. The shown methods never read it,
     * because showWithSelection uses a parameter of the same name.
     */
    static String lastSelectedName = null;

    public EffectPickerDialog(GstomperBaseActivity activity, Integer integer) {
        super(activity, integer);
    }

    void addOptionButton(View root, int id, String name, ValueHandler valueHandler) {
        int index = valueHandler.target.indexOfProcessor(name);
        // The index is looked up before the check so the same value serves as both the
        // availability test and the listener's argument.
        if (-1 != index || "<none>".equals(name)) {
            CustomButton button = findPlainButton(root, id);
            button.setText(name);
            button.setOnClickListener(new PanelButtonClickListener(this, valueHandler, index));
            return;
        }
        // An unknown name still gets a labelled button from findDisabledButton, so the entry stays
        // visible but has no click listener.
        findDisabledButton(root, id).setText(name);
    }

    /**
     * Each category method styles the shared list frame first and then adds its effects in a fixed
     * order. This one covers the dynamics processors.
     */
    void addDynamicsOptions(View root, ValueHandler valueHandler) {
        styleFrame(root.findViewById(ViewIds.effectListFrame));
        getResources();
        addOptionButton(root, ViewIds.compressorLimiterButton, "Compressor/Limiter", valueHandler);
        addOptionButton(root, ViewIds.compressorLimiter2Button, "Compressor/Limiter II", valueHandler);
        addOptionButton(root, ViewIds.compressorSimpleButton, "Compressor (simple)", valueHandler);
        addOptionButton(root, ViewIds.limiterSimpleButton, "Limiter (simple)", valueHandler);
        addOptionButton(root, ViewIds.stereoToolButton, "Stereo Tool", valueHandler);
        addOptionButton(root, ViewIds.gateButton, "Gate", valueHandler);
        addOptionButton(root, ViewIds.transientShaperButton, "Transient Shaper", valueHandler);
        addOptionButton(root, ViewIds.exciterButton, "Exciter", valueHandler);
        addOptionButton(root, ViewIds.bottomBoosterButton, "Bottom Booster", valueHandler);
        addOptionButton(root, ViewIds.stereoEnhancerButton, "Stereo Enhancer", valueHandler);
    }

    /**
     * Same pattern as the dynamics list, for the distortion processors.
     */
    void addDistortionOptions(View root, ValueHandler valueHandler) {
        styleFrame(root.findViewById(ViewIds.effectListFrame));
        getResources();
        addOptionButton(root, ViewIds.distortionButton, "Distortion", valueHandler);
        addOptionButton(root, ViewIds.overdriveButton, "Overdrive", valueHandler);
        addOptionButton(root, ViewIds.overdrive2Button, "Overdrive II", valueHandler);
        addOptionButton(root, ViewIds.saturationButton, "Saturation", valueHandler);
        addOptionButton(root, ViewIds.bitCrusherButton, "Bit Crusher", valueHandler);
        addOptionButton(root, ViewIds.waveshaperButton, "Waveshaper", valueHandler);
        addOptionButton(root, ViewIds.benderDistortionButton, "Bender Distortion", valueHandler);
    }

    /**
     * Same pattern, for the delay and reverb processors.
     */
    void addDelayOptions(View root, ValueHandler valueHandler) {
        styleFrame(root.findViewById(ViewIds.effectListFrame));
        getResources();
        addOptionButton(root, ViewIds.stereoDelayButton, "Stereo Delay", valueHandler);
        addOptionButton(root, ViewIds.singleXDelayButton, "Single X-Delay", valueHandler);
        addOptionButton(root, ViewIds.dualXDelayButton, "Dual X-Delay", valueHandler);
        addOptionButton(root, ViewIds.lfoXDelayButton, "LFO X-Delay", valueHandler);
        addOptionButton(root, ViewIds.reverbButton, "Reverb", valueHandler);
        addOptionButton(root, ViewIds.reverbXLargeButton, "Reverb (X-Large)", valueHandler);
        addOptionButton(root, ViewIds.shortDelayButton, "Short Delay", valueHandler);
    }

    /**
     * Same pattern, for the modulation processors.
     */
    void addModulationOptions(View root, ValueHandler valueHandler) {
        styleFrame(root.findViewById(ViewIds.effectListFrame));
        getResources();
        addOptionButton(root, ViewIds.tremoloButton, "Tremolo", valueHandler);
        addOptionButton(root, ViewIds.autoPannerButton, "Auto Panner", valueHandler);
        addOptionButton(root, ViewIds.chorusFlangerButton, "Chorus/Flanger", valueHandler);
        addOptionButton(root, ViewIds.phaserButton, "Phaser", valueHandler);
        addOptionButton(root, ViewIds.staticPhaserButton, "Static Phaser", valueHandler);
    }

    /**
     * Same pattern, for the filter and equalizer processors.
     */
    void addFilterOptions(View root, ValueHandler valueHandler) {
        styleFrame(root.findViewById(ViewIds.effectListFrame));
        getResources();
        addOptionButton(root, ViewIds.lpFilter12Button,  "LP Filter 12dB", valueHandler);
        addOptionButton(root, ViewIds.lpFilter24Button,  "LP Filter 24dB", valueHandler);
        addOptionButton(root, ViewIds.bpFilter12Button,  "BP Filter 12dB", valueHandler);
        addOptionButton(root, ViewIds.moogLpFilter24Button,  "Moog LP Filter 24dB", valueHandler);
        addOptionButton(root, ViewIds.equalizer1BandButton, "Equalizer (1-Band)", valueHandler);
        addOptionButton(root, ViewIds.hpFilter12Button,  "HP Filter 12dB", valueHandler);
        addOptionButton(root, ViewIds.hpFilter24Button,  "HP Filter 24dB", valueHandler);
        addOptionButton(root, ViewIds.notchFilter12Button,  "Notch Filter 12dB", valueHandler);
        addOptionButton(root, ViewIds.moogHpFilter24Button,  "Moog HP Filter 24dB", valueHandler);
        addOptionButton(root, ViewIds.equalizer2BandButton, "Equalizer (2-Band)", valueHandler);
    }

    /**
     * Same pattern, for the pitch and vocoder processors.
     */
    void addPitchOptions(View root, ValueHandler valueHandler) {
        styleFrame(root.findViewById(ViewIds.effectListFrame));
        getResources();
        addOptionButton(root, ViewIds.singlePitchShifterButton, "Single Pitch Shifter", valueHandler);
        addOptionButton(root, ViewIds.dualPitchShifterButton, "Dual Pitch Shifter", valueHandler);
        addOptionButton(root, ViewIds.granulatorButton, "Granulator", valueHandler);
        addOptionButton(root, ViewIds.vocoderAButton, "Vocoder A (8-Band)", valueHandler);
        addOptionButton(root, ViewIds.vocoderBButton, "Vocoder B (8-Band)", valueHandler);
        addOptionButton(root, ViewIds.vocoderCButton, "Vocoder C (8-Band)", valueHandler);
        addOptionButton(root, ViewIds.vocoderDButton, "Vocoder D (8-Band)", valueHandler);
    }

    /**
     * Only dismisses the dialog. The field keeps its value, so showWithSelection stays blocked
     * unless something else clears it.
     */
    protected void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Shows the dialog with no preselected effect name.
     */
    protected void show(ValueHandler valueHandler) {
        showWithSelection(valueHandler, null);
    }

    /**
     * The lastSelectedName parameter hides the static field of the same name, and it is this
     * argument that reaches both tab listeners.
     */
    protected void showWithSelection(ValueHandler valueHandler, String lastSelectedName) {
        // Building and showing happen only while no dialog is stored, so repeated calls never
        // stack a second dialog.
        if (dialog == null) {
            Resources resources = getResources();
            // All six tab labels are read from resources before inflating, because both listeners
            // take the same label strings.
            String labelDynamics = resources.getString(StringIds.dynamicsLabel);
            String labelDistortion = resources.getString(StringIds.distortionLabel);
            String labelDelay = resources.getString(StringIds.delayLabel);
            String labelModulation = resources.getString(StringIds.modulationLabel);
            String labelFilter = resources.getString(StringIds.filterLabel);
            String labelPitch = resources.getString(StringIds.pitchLabel);
            View root = LayoutInflater.from(activity).inflate(LayoutIds.effectPickerDialog, null);
            View dynamicsView = root.findViewById(ViewIds.dynamicsTab);
            View distortionView = root.findViewById(ViewIds.distortionTab);
            View delayView = root.findViewById(ViewIds.delayTab);
            View modulationView = root.findViewById(ViewIds.modulationTab);
            View filterView = root.findViewById(ViewIds.filterTab);
            View pitchView = root.findViewById(ViewIds.pitchTab);
            // The tab host uses the platform's standard tabhost id, which the inflated layout must
            // contain.
            TabHost tabHost = (TabHost)root.findViewById(android.R.id.tabhost);
            // The tab-change listener is attached before the dialog is shown, so it is in place
            // for the first tab selection. It gets each label paired with its tab view plus the
            // value handler.
            tabHost.setOnTabChangedListener(new TabChangeHandler(this, lastSelectedName, labelDynamics,dynamicsView, valueHandler, labelDistortion, distortionView, labelDelay, delayView, labelModulation, modulationView, labelFilter, filterView, labelPitch, pitchView));
            // Tab creation is left to the show listener, which gets the tab host, the labels and
            // the preselected name once the dialog is on screen.
            Dialog dialog = new MessageDialogBuilder(activity).setOnShowListener(new TabSetupShowListener(this, tabHost, labelDynamics, labelDistortion, labelDelay, labelModulation, labelFilter, labelPitch, lastSelectedName)).setView(root).create();
            // Stored before show() so the guard above already sees the dialog if it is reentered
            // during display.
            this.dialog = dialog;
            dialog.setOnDismissListener(new DialogDismissListener3(this));
            dialog.show();
        }
    }

    @Override
    public void setOverlay(RelativeLayout overlay) {
        super.setOverlay(overlay);
    }

    @Override
    public void refreshIfNeeded() {
        super.refreshIfNeeded();
    }
}
