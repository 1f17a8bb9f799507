/*
 * Shows the settings of one sample slot: a row of twelve mode buttons, a toggle whose text, image
 * and checkability follow the mode, groups of buttons enabled together, an empty/loaded view pair
 * and thirteen text labels. The public methods only store values in fields and post one of five
 * reused Runnables to a view. When those tasks run, they read the fields and change the widgets,
 * so the latest values stored before a run are the ones shown. setSampleInfo turns a
 * PatternTrack's current sample and VoiceParameters into display strings for SampleInfoTask. Every
 * widget, drawable and text field is public and assigned from outside, and must be set before the
 * method that uses it runs.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.time.TextEllipsizer;

public class SamplePanel extends ViewBackgrounds {
    /**
     * infoLabel2 to infoLabel11 receive delayText through sizeText from SampleInfoTask. infoLabel4
     * to infoLabel6 also take KeyPromptTask's prompt until the next info refresh overwrites it.
     */
    public DynamicTextView infoLabel3;
    public DynamicTextView infoLabel2;
    public DynamicTextView infoLabel6;
    public DynamicTextView infoLabel5;
    public DynamicTextView infoLabel4;
    public DynamicTextView infoLabel9;
    /**
     * textA to textI are the candidates getText chooses between for rootNoteText, keyed by the
     * generator's loopCount and startOffset.
     */
    public CharSequence textC;
    public CharSequence textB;
    public CharSequence textA;
    public CharSequence textF;
    public CharSequence textE;
    public CharSequence textD;
    /**
     * After SampleViewSwitchTask runs, exactly one of emptyView and loadedView is visible.
     * emptyView is also the view that task is posted to.
     */
    public View emptyView;
    public View loadedView;
    public CharSequence textI;
    public CharSequence textH;
    public CharSequence textG;
    /**
     * Holds setState's flag until SampleStateTask passes it to applyState, where only mode 0 reads
     * it.
     */
    boolean keyMode;
    /**
     * iconSlotA to iconSlotH are the selected images for the buttons of modes 4 to 11. iconSlotI
     * to iconSlotT are the unselected images of all twelve mode buttons, in the order button7,
     * button4 to button6, then button10 to button17. iconSlotU to iconSlotAe are the alternative
     * range-button images that mode 0 uses when its flag is false.
     */
    public Drawable iconSlotAe;
    public Drawable iconSlotAd;
    public Drawable iconSlotAc;
    public Drawable iconSlotAb;
    public Drawable iconSlotAa;
    public Drawable iconSlotZ;
    public Drawable iconSlotY;
    public Drawable iconSlotX;
    public Drawable iconSlotW;
    public Drawable iconSlotV;
    public Drawable iconSlotU;
    public Drawable iconSlotT;
    public Drawable iconSlotS;
    public Drawable iconSlotR;
    public Drawable iconSlotQ;
    /**
     * Toggle captions: applyState uses labelB in mode 0, labelA in modes 1–3, 7 and 8, labelD in
     * modes 4–6, labelE in mode 9, and labelC in modes 10 and 11.
     */
    public CharSequence labelE;
    public CharSequence labelD;
    public CharSequence labelC;
    public CharSequence labelB;
    public CharSequence labelA;
    /**
     * Read by KeyPromptTask, where only 4, 5 and 6 have an effect.
     */
    int keyIndex;
    public Drawable iconSlotP;
    public DynamicTextView infoLabel11;
    public DynamicTextView infoLabel10;
    public DynamicTextView infoLabel8;
    public DynamicTextView infoLabel7;
    public Drawable iconSlotO;
    public DynamicTextView valueLabel;
    public Drawable iconSlotN;
    public Drawable iconSlotM;
    /**
     * Set once by the constructor and used only as the second argument to TextEllipsizer.ellipsize
     * for the sample name.
     */
    private int sampleSlot;
    public Drawable iconSlotL;
    public String sampleNameText;
    /**
     * Last mode given to setState. setChecked reads it immediately, possibly before
     * SampleStateTask has applied that mode to the widgets.
     */
    int viewMode;
    public View extraView;
    public DynamicTextView detailLabel;
    public DynamicTextView nameLabel;
    public String sizeText;
    public Drawable iconSlotK;
    public Drawable iconSlotJ;
    public Drawable iconSlotI;
    public CharSequence rootNoteText;
    /**
     * These start true, so a first setKeyEnabled, setLoopEnabled or setRangeEnabled call with true
     * changes no button. They track the last requested state, not the widgets' actual state.
     */
    boolean enabledA = true;
    boolean enabledC = true;
    public CharSequence loadedTextB;
    public String startText;
    public String loopStartText;
    boolean enabledB = true;
    public String panText;
    public CustomButton button17;
    public Drawable iconSlotH;
    /**
     * Mode 0's switch for the key and loop groups; other modes ignore it.
     */
    boolean keyFlag;
    public Drawable iconSlotG;
    public CustomButton button16;
    public Drawable iconSlotF;
    public String loopModeText;
    public CustomButton button15;
    public Drawable iconSlotE;
    public CustomButton button14;
    public Drawable iconSlotD;
    public CustomButton button13;
    public Drawable iconSlotC;
    public CustomButton button12;
    public Drawable iconSlotB;
    /**
     * Toggle images: iconOn goes with modes 4, 5, 6 and 9, which also pass false to
     * setStaticColors; every other mode uses iconOff.
     */
    public Drawable iconOff;
    public CustomButton button11;
    public Drawable iconSlotA;
    public CustomButton button10;
    public Drawable iconOn;
    public String endText;
    public CustomButton button9;
    /**
     * When the loaded view is shown, valueLabel takes loadedTextA for viewIndex 0 and loadedTextB
     * for viewIndex 1.
     */
    public CharSequence loadedTextA;
    public CustomButton button8;
    public String volumeText;
    public CustomToggleButton toggleButton;
    public DynamicTextView rangeLabel;
    /**
     * Read only while showingLoaded is true; values other than 0 and 1 leave valueLabel's text
     * unchanged.
     */
    public int viewIndex;
    public String lengthText;
    public CustomButton button7;
    public CharSequence sampleLabel;

    public CustomButton button6;
    public CustomButton button5;
    public CustomButton button4;
    public CustomButton button3;
    public CustomButton button2;
    public CustomButton button1;

    /**
     * iconMain1 to iconMain4 are the selected images for modes 0 to 3: iconMain1 on button7,
     * iconMain3 on button4, iconMain2 on button5 and iconMain4 on button6.
     */
    public Drawable iconMain4;

    public String delayText;
    /**
     * Decides which of emptyView and loadedView SampleViewSwitchTask shows: true for loaded, false
     * for empty.
     */
    public boolean showingLoaded;

    /**
     * Last checked state handed to the toggle. It starts false, so a forced-false setChecked on a
     * fresh panel posts nothing.
     */
    public boolean checkedState;

    /**
     * Five Runnables are created once and reposted on each update. Reposting before a run is
     * harmless because each task reads the panel's fields only when it runs.
     */
    private Runnable sampleStateTask = new SampleStateTask(this);

    private Runnable toggleTask = new EnabledToggleTask(this);

    private Runnable viewSwitchTask = new SampleViewSwitchTask(this);

    private Runnable infoTask = new SampleInfoTask(this);

    private Runnable keyPromptTask = new KeyPromptTask(this);
    public Drawable iconMain2;
    public Drawable iconMain3;
    public Drawable iconMain1;

    /**
     * Only records sampleSlot. The view fields are still null here, so posting or apply methods
     * must wait until they have been assigned.
     */
    public SamplePanel(int sampleSlot) {
        this.sampleSlot = sampleSlot;
    }

    /**
     * Enables or disables button2 and button9 together. Calls that repeat the current state are
     * no-ops.
     */
    void setKeyEnabled(boolean enabled) {
        if (enabled != this.enabledA) {
            this.enabledA = enabled;
            button2.setEnabled(enabled);
            button9.setEnabled(enabled);
        }
    }

    /**
     * Enables or disables button3 and button8 together, with the same change-only rule.
     */
    void setLoopEnabled(boolean enabled) {
        if (enabled != this.enabledB) {
            this.enabledB = enabled;
            button3.setEnabled(enabled);
            button8.setEnabled(enabled);
        }
    }

    /**
     * Enables or disables the buttons of modes 1 to 11 together. Only mode 0 of applyState calls
     * this, so other modes leave the range buttons as mode 0 last set them.
     */
    void setRangeEnabled(boolean enabled) {
        if (enabled != this.enabledC) {
            this.enabledC = enabled;
            button4.setEnabled(enabled);
            button5.setEnabled(enabled);
            button6.setEnabled(enabled);
            button10.setEnabled(enabled);
            button11.setEnabled(enabled);
            button12.setEnabled(enabled);
            button13.setEnabled(enabled);
            button14.setEnabled(enabled);
            button15.setEnabled(enabled);
            button16.setEnabled(enabled);
            button17.setEnabled(enabled);
        }
    }

    /**
     * Highlights one mode button: 0→button7, 1→button4, 2→button5, 3→button6, 4→button10, and so
     * on up to 11→button17. It also sets the key and loop groups and the toggle's text, line count,
     * icon and colour behaviour. A mode outside 0..11 changes nothing.
     */
    void applyState(int mode, boolean flag, boolean keyFlag) {
        switch (mode) {
            // Mode 0 selects button7. Unlike the other modes, it lets flag choose the range
            // buttons' images and enabled state, and lets keyFlag enable or disable the key and
            // loop groups.
            case 0:
                setBackground(button7, iconMain1);
                // With flag true, the range buttons get the same unselected images the other modes
                // use (J to T). With flag false, they get U to Ae and are disabled by
                // setRangeEnabled(flag) below.
                if (flag) {
                    setBackground(button4, iconSlotJ);
                    setBackground(button5, iconSlotK);
                    setBackground(button6, iconSlotL);
                    setBackground(button10, iconSlotM);
                    setBackground(button11, iconSlotN);
                    setBackground(button12, iconSlotO);
                    setBackground(button13, iconSlotP);
                    setBackground(button14, iconSlotQ);
                    setBackground(button15, iconSlotR);
                    setBackground(button16, iconSlotS);
                    setBackground(button17, iconSlotT);
                } else {
                    setBackground(button4, iconSlotU);
                    setBackground(button5, iconSlotV);
                    setBackground(button6, iconSlotW);
                    setBackground(button10, iconSlotX);
                    setBackground(button11, iconSlotY);
                    setBackground(button12, iconSlotZ);
                    setBackground(button13, iconSlotAa);
                    setBackground(button14, iconSlotAb);
                    setBackground(button15, iconSlotAc);
                    setBackground(button16, iconSlotAd);
                    setBackground(button17, iconSlotAe);
                }
                button7.setActive(true);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button10.setActive(false);
                button11.setActive(false);
                button12.setActive(false);
                button13.setActive(false);
                button14.setActive(false);
                button15.setActive(false);
                button16.setActive(false);
                button17.setActive(false);
                setRangeEnabled(flag);
                if (keyFlag) {
                    setKeyEnabled(true);
                    setLoopEnabled(true);
                } else {
                    setKeyEnabled(false);
                    setLoopEnabled(false);
                }
                // Mode 0's toggle has two lines, with labelB on iconOff and static colours.
                toggleButton.setMaxLines(2);
                toggleButton.setText(labelB);
                setBackground(toggleButton, iconOff);
                toggleButton.setStaticColors(true);
                break;
            case 1:
                setBackground(button7, iconSlotI);
                setBackground(button4, iconMain3);
                setBackground(button5, iconSlotK);
                setBackground(button6, iconSlotL);
                setBackground(button10, iconSlotM);
                setBackground(button11, iconSlotN);
                setBackground(button12, iconSlotO);
                setBackground(button13, iconSlotP);
                setBackground(button14, iconSlotQ);
                setBackground(button15, iconSlotR);
                setBackground(button16, iconSlotS);
                setBackground(button17, iconSlotT);
                button7.setActive(false);
                button4.setActive(true);
                button5.setActive(false);
                button6.setActive(false);
                button10.setActive(false);
                button11.setActive(false);
                button12.setActive(false);
                button13.setActive(false);
                button14.setActive(false);
                button15.setActive(false);
                button16.setActive(false);
                button17.setActive(false);
                // Modes 1 to 8 enable both the key and loop groups, mode 9 disables only the key
                // group, and modes 10 and 11 disable both.
                setKeyEnabled(true);
                setLoopEnabled(true);
                // One line of labelA on iconOff with static colours; modes 2, 3, 7 and 8 repeat
                // this toggle setup.
                toggleButton.setMaxLines(1);
                toggleButton.setText(labelA);
                setBackground(toggleButton, iconOff);
                toggleButton.setStaticColors(true);
                break;
            case 2:
                setBackground(button7, iconSlotI);
                setBackground(button4, iconSlotJ);
                setBackground(button5, iconMain2);
                setBackground(button6, iconSlotL);
                setBackground(button10, iconSlotM);
                setBackground(button11, iconSlotN);
                setBackground(button12, iconSlotO);
                setBackground(button13, iconSlotP);
                setBackground(button14, iconSlotQ);
                setBackground(button15, iconSlotR);
                setBackground(button16, iconSlotS);
                setBackground(button17, iconSlotT);
                button7.setActive(false);
                button4.setActive(false);
                button5.setActive(true);
                button6.setActive(false);
                button10.setActive(false);
                button11.setActive(false);
                button12.setActive(false);
                button13.setActive(false);
                button14.setActive(false);
                button15.setActive(false);
                button16.setActive(false);
                button17.setActive(false);
                setKeyEnabled(true);
                setLoopEnabled(true);
                toggleButton.setMaxLines(1);
                toggleButton.setText(labelA);
                setBackground(toggleButton, iconOff);
                toggleButton.setStaticColors(true);
                break;
            case 3:
                setBackground(button7, iconSlotI);
                setBackground(button4, iconSlotJ);
                setBackground(button5, iconSlotK);
                setBackground(button6, iconMain4);
                setBackground(button10, iconSlotM);
                setBackground(button11, iconSlotN);
                setBackground(button12, iconSlotO);
                setBackground(button13, iconSlotP);
                setBackground(button14, iconSlotQ);
                setBackground(button15, iconSlotR);
                setBackground(button16, iconSlotS);
                setBackground(button17, iconSlotT);
                button7.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(true);
                button10.setActive(false);
                button11.setActive(false);
                button12.setActive(false);
                button13.setActive(false);
                button14.setActive(false);
                button15.setActive(false);
                button16.setActive(false);
                button17.setActive(false);
                setKeyEnabled(true);
                setLoopEnabled(true);
                toggleButton.setMaxLines(1);
                toggleButton.setText(labelA);
                setBackground(toggleButton, iconOff);
                toggleButton.setStaticColors(true);
                break;
            case 4:
                setBackground(button7, iconSlotI);
                setBackground(button4, iconSlotJ);
                setBackground(button5, iconSlotK);
                setBackground(button6, iconSlotL);
                setBackground(button10, iconSlotA);
                setBackground(button11, iconSlotN);
                setBackground(button12, iconSlotO);
                setBackground(button13, iconSlotP);
                setBackground(button14, iconSlotQ);
                setBackground(button15, iconSlotR);
                setBackground(button16, iconSlotS);
                setBackground(button17, iconSlotT);
                button7.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button10.setActive(true);
                button11.setActive(false);
                button12.setActive(false);
                button13.setActive(false);
                button14.setActive(false);
                button15.setActive(false);
                button16.setActive(false);
                button17.setActive(false);
                setKeyEnabled(true);
                setLoopEnabled(true);
                // Modes 4, 5 and 6 share one line of labelD on iconOn.
                toggleButton.setMaxLines(1);
                toggleButton.setText(labelD);
                setBackground(toggleButton, iconOn);
                // Passing false here, together with iconOn, marks modes 4, 5, 6 and 9, the only
                // modes in which setChecked allows a checked toggle.
                toggleButton.setStaticColors(false);
                break;
            case 5:
                setBackground(button7, iconSlotI);
                setBackground(button4, iconSlotJ);
                setBackground(button5, iconSlotK);
                setBackground(button6, iconSlotL);
                setBackground(button10, iconSlotM);
                setBackground(button11, iconSlotB);
                setBackground(button12, iconSlotO);
                setBackground(button13, iconSlotP);
                setBackground(button14, iconSlotQ);
                setBackground(button15, iconSlotR);
                setBackground(button16, iconSlotS);
                setBackground(button17, iconSlotT);
                button7.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button10.setActive(false);
                button11.setActive(true);
                button12.setActive(false);
                button13.setActive(false);
                button14.setActive(false);
                button15.setActive(false);
                button16.setActive(false);
                button17.setActive(false);
                setKeyEnabled(true);
                setLoopEnabled(true);
                toggleButton.setMaxLines(1);
                toggleButton.setText(labelD);
                setBackground(toggleButton, iconOn);
                toggleButton.setStaticColors(false);
                break;
            case 6:
                setBackground(button7, iconSlotI);
                setBackground(button4, iconSlotJ);
                setBackground(button5, iconSlotK);
                setBackground(button6, iconSlotL);
                setBackground(button10, iconSlotM);
                setBackground(button11, iconSlotN);
                setBackground(button12, iconSlotC);
                setBackground(button13, iconSlotP);
                setBackground(button14, iconSlotQ);
                setBackground(button15, iconSlotR);
                setBackground(button16, iconSlotS);
                setBackground(button17, iconSlotT);
                button7.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button10.setActive(false);
                button11.setActive(false);
                button12.setActive(true);
                button13.setActive(false);
                button14.setActive(false);
                button15.setActive(false);
                button16.setActive(false);
                button17.setActive(false);
                setKeyEnabled(true);
                setLoopEnabled(true);
                toggleButton.setMaxLines(1);
                toggleButton.setText(labelD);
                setBackground(toggleButton, iconOn);
                toggleButton.setStaticColors(false);
                break;
            case 7:
                setBackground(button7, iconSlotI);
                setBackground(button4, iconSlotJ);
                setBackground(button5, iconSlotK);
                setBackground(button6, iconSlotL);
                setBackground(button10, iconSlotM);
                setBackground(button11, iconSlotN);
                setBackground(button12, iconSlotO);
                setBackground(button13, iconSlotD);
                setBackground(button14, iconSlotQ);
                setBackground(button15, iconSlotR);
                setBackground(button16, iconSlotS);
                setBackground(button17, iconSlotT);
                button7.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button10.setActive(false);
                button11.setActive(false);
                button12.setActive(false);
                button13.setActive(true);
                button14.setActive(false);
                button15.setActive(false);
                button16.setActive(false);
                button17.setActive(false);
                setKeyEnabled(true);
                setLoopEnabled(true);
                toggleButton.setMaxLines(1);
                toggleButton.setText(labelA);
                setBackground(toggleButton, iconOff);
                toggleButton.setStaticColors(true);
                break;
            case 8:
                setBackground(button7, iconSlotI);
                setBackground(button4, iconSlotJ);
                setBackground(button5, iconSlotK);
                setBackground(button6, iconSlotL);
                setBackground(button10, iconSlotM);
                setBackground(button11, iconSlotN);
                setBackground(button12, iconSlotO);
                setBackground(button13, iconSlotP);
                setBackground(button14, iconSlotE);
                setBackground(button15, iconSlotR);
                setBackground(button16, iconSlotS);
                setBackground(button17, iconSlotT);
                button7.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button10.setActive(false);
                button11.setActive(false);
                button12.setActive(false);
                button13.setActive(false);
                button14.setActive(true);
                button15.setActive(false);
                button16.setActive(false);
                button17.setActive(false);
                setKeyEnabled(true);
                setLoopEnabled(true);
                toggleButton.setMaxLines(1);
                toggleButton.setText(labelA);
                setBackground(toggleButton, iconOff);
                toggleButton.setStaticColors(true);
                break;
            case 9:
                setBackground(button7, iconSlotI);
                setBackground(button4, iconSlotJ);
                setBackground(button5, iconSlotK);
                setBackground(button6, iconSlotL);
                setBackground(button10, iconSlotM);
                setBackground(button11, iconSlotN);
                setBackground(button12, iconSlotO);
                setBackground(button13, iconSlotP);
                setBackground(button14, iconSlotQ);
                setBackground(button15, iconSlotF);
                setBackground(button16, iconSlotS);
                setBackground(button17, iconSlotT);
                button7.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button10.setActive(false);
                button11.setActive(false);
                button12.setActive(false);
                button13.setActive(false);
                button14.setActive(false);
                button15.setActive(true);
                button16.setActive(false);
                button17.setActive(false);
                // Mode 9 is the only mode that splits the groups, turning key off while keeping
                // loop on.
                setKeyEnabled(false);
                setLoopEnabled(true);
                // Two lines of labelE on iconOn.
                toggleButton.setMaxLines(2);
                toggleButton.setText(labelE);
                setBackground(toggleButton, iconOn);
                toggleButton.setStaticColors(false);
                break;
            case 10:
                setBackground(button7, iconSlotI);
                setBackground(button4, iconSlotJ);
                setBackground(button5, iconSlotK);
                setBackground(button6, iconSlotL);
                setBackground(button10, iconSlotM);
                setBackground(button11, iconSlotN);
                setBackground(button12, iconSlotO);
                setBackground(button13, iconSlotP);
                setBackground(button14, iconSlotQ);
                setBackground(button15, iconSlotR);
                setBackground(button16, iconSlotG);
                setBackground(button17, iconSlotT);
                button7.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button10.setActive(false);
                button11.setActive(false);
                button12.setActive(false);
                button13.setActive(false);
                button14.setActive(false);
                button15.setActive(false);
                button16.setActive(true);
                button17.setActive(false);
                setKeyEnabled(false);
                setLoopEnabled(false);
                // Modes 10 and 11 share two lines of labelC on iconOff, with both groups disabled.
                toggleButton.setMaxLines(2);
                toggleButton.setText(labelC);
                setBackground(toggleButton, iconOff);
                toggleButton.setStaticColors(true);
                break;
            case 11:
                setBackground(button7, iconSlotI);
                setBackground(button4, iconSlotJ);
                setBackground(button5, iconSlotK);
                setBackground(button6, iconSlotL);
                setBackground(button10, iconSlotM);
                setBackground(button11, iconSlotN);
                setBackground(button12, iconSlotO);
                setBackground(button13, iconSlotP);
                setBackground(button14, iconSlotQ);
                setBackground(button15, iconSlotR);
                setBackground(button16, iconSlotS);
                setBackground(button17, iconSlotH);
                button7.setActive(false);
                button4.setActive(false);
                button5.setActive(false);
                button6.setActive(false);
                button10.setActive(false);
                button11.setActive(false);
                button12.setActive(false);
                button13.setActive(false);
                button14.setActive(false);
                button15.setActive(false);
                button16.setActive(false);
                button17.setActive(true);
                setKeyEnabled(false);
                setLoopEnabled(false);
                toggleButton.setMaxLines(2);
                toggleButton.setText(labelC);
                setBackground(toggleButton, iconOff);
                toggleButton.setStaticColors(true);
                break;
        }
    }

    /**
     * Stores the mode and both flags and posts sampleStateTask to button7 on every call. The flags
     * matter only when mode is 0.
     */
    public void setState(int mode, boolean flag, boolean flag2) {
        this.viewMode = mode;
        this.keyMode = flag;
        this.keyFlag = flag2;
        button7.post(this.sampleStateTask);
    }

    /**
     * Modes 0–3, 7, 8, 10 and 11 force the value to false, so the toggle can show checked only in
     * modes 4, 5, 6 and 9. A mode outside 0..11 passes the value through. A post happens only if
     * the resulting value differs from checkedState. Example: in viewMode 2, setChecked(true)
     * becomes false, and if checkedState was already false, nothing is posted.
     */
    public void setChecked(boolean checked) {
        switch (viewMode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 10:
            case 11:
                checked = false;
                break;
        }
        if (checked != checkedState) {
            checkedState = checked;
            toggleButton.post(toggleTask);
        }
    }

    /**
     * Marks the loaded view for display and records which loadedText valueLabel gets. The task is
     * posted to emptyView, although loadedView is the view revealed.
     */
    public void showView(int num) {
        showingLoaded = true;
        viewIndex = num;
        emptyView.post(viewSwitchTask);
    }

    /**
     * Leaves viewIndex as it was; SampleViewSwitchTask ignores it while showingLoaded is false.
     */
    public void showEmpty() {
        showingLoaded = false;
        emptyView.post(viewSwitchTask);
    }

    /**
     * Only slots 4, 5 and 6 show the prompt, in infoLabel4 to infoLabel6. It stays until
     * SampleInfoTask next rewrites those labels through refreshInfo or setSampleInfo.
     */
    public void showKeyPrompt(int slot) {
        keyIndex = slot;
        infoLabel4.post(keyPromptTask);
    }

    /**
     * Reposts the info task without recomputing any string, so the labels show whatever
     * setSampleInfo last stored; those fields are null until its first call.
     */
    public void refreshInfo() {
        nameLabel.post(infoTask);
    }

    /**
     * Mode 1 picks textH for index 1 and textG otherwise. Modes 2 to 5 map to textA, textB, textF
     * and textI whatever the index. Every other mode, including 0 and negative values, picks textE
     * for index 1, textD for index 0 and textC otherwise. Example: getText(0, 7) returns textC.
     */
    public CharSequence getText(int mode, int index) {
        CharSequence text;
        switch (mode) {
            case 1:
                switch (index) {
                    case 1:
                        text = textH;
                        break;
                    default:
                        text = textG;
                        break;
                }
                break;
            case 2:
                text = textA;
                break;
            case 3:
                text = textB;
                break;
            case 4:
                text = textF;
                break;
            case 5:
                text = textI;
                break;
            default:
                switch (index) {
                    case 1:
                        text = textE;
                        break;
                    case 0:
                        text = textD;
                        break;
                    default:
                        text = textC;
                        break;
                }
                break;
        }
        return text;
    }

    /**
     * Numbers slots from 1: an S, a hair space, then slot plus one, so slot 0 gives S 1 and slot
     * 15 gives S 16.
     */
    public static String formatSampleName(int slot) {
        return "S\u200a" + (slot + 1);
    }

    /**
     * Fills every display string from the track, or with placeholders when the track is null, then
     * posts infoTask. The fields are written on the calling thread and read later by the task. The
     * argument i affects only sampleLabel.
     */
    public void setSampleInfo(PatternTrack engine, int i) {
        this.sampleLabel = formatSampleName(i) + ":";
        // A null track shows "<no sample>" as the name and "-" in every other value label; only
        // sampleLabel still reflects i.
        if (engine == null) {
            this.sampleNameText = "<no sample>";
            this.volumeText = "-";
            this.panText = "-";
            this.delayText = "-";
            this.startText = "-";
            this.endText = "-";
            this.loopStartText = "-";
            this.loopEndText = "-";
            this.loopModeText = "-";
            this.rootNoteText = "-";
            this.lengthText = "-";
            this.sizeText = "-";
        } else {
            // A missing current sample shows "-" as the name instead of failing.
            String name = engine.currentSample != null ? engine.currentSample.name : "-";

            VoiceParameters generator = engine.state;

            // Passes the constructor's sampleSlot value and the ".." marker along with the name.
            sampleNameText = TextEllipsizer.ellipsize(name, sampleSlot, "..");
            int volume = generator.volume;
            // Positive volumes show as 100 plus the value. Zero and negative volumes use a half
            // scale from 100 down to 50 with integer division: 20 → 120%, 0 → 100%, -40 → 80%, -41
            // → 79%, -100 → 50%.
            if (volume > 0) {
                volume += 100;
                volumeText = String.valueOf(volume) + "%";
            } else {
                volume += 100;
                volumeText = String.valueOf((volume / 2) + 50) + "%";
            }

            byte attack = generator.attack;
            // Positive values get a leading plus and zero or negative ones print as they are, each
            // followed by a hair space and "cts": 12 → +12, 0 → 0, -3 → -3.
            if (attack > 0) {
                delayText = "+" + String.valueOf(attack) + "\u200acts";
            } else {
                delayText = String.valueOf((int) attack + "\u200acts");
            }

            byte balance = generator.balance;
            // Same sign rule without a unit: 5 → +5, -5 → -5, 0 → 0.
            if (balance > 0) {
                panText = "+" + String.valueOf(balance);
            } else {
                panText = String.valueOf(balance);
            }

            // Each shows a note name, a thin space and the raw number in parentheses. startText
            // takes decay, endText takes lowKey and loopStartText takes highKey.
            startText = MathUtil.noteName(generator.decay) + "\u2009(" + String.valueOf(generator.decay) + ")";
            endText = MathUtil.noteName(generator.lowKey) + "\u2009(" + String.valueOf(generator.lowKey) + ")";
            loopStartText = MathUtil.noteName(generator.highKey) + "\u2009(" + String.valueOf(generator.highKey) + ")";

            // loopEndText and loopModeText are the plain numbers of the generator's mode and
            // maxVelocity.
            loopEndText = String.valueOf(generator.mode);
            loopModeText = String.valueOf(generator.maxVelocity);
            // rootNoteText comes from getText, with loopCount as the mode and startOffset as the
            // index.
            rootNoteText = getText(generator.loopCount, generator.startOffset);
            // The int casts truncate the values from getStartPos and getEndPos before they are
            // printed.
            lengthText = String.valueOf((int) generator.getStartPos());
            sizeText = String.valueOf((int) generator.getEndPos());
        }
        // Posted in both branches, so a null track still replaces earlier text with placeholders.
        nameLabel.post(infoTask);
    }

    /**
     * Shown in infoLabel7; holds the generator's mode as text, or "-" when there is no track.
     */
    public String loopEndText;


}
