/*
 * Connects a slider to SampleEditor's static positionScale. Values run from 125 to 8000, with 1000
 * mapped to the centre of the slider. setCurrent stores the value and updates the label with the
 * value as a percent and a signed figure from MathUtil.ratioToSemitones.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.widget.TextView;

import com.jalvilix.audio.engine.MathUtil;

class VolumeSliderControl implements SlotSource {
    final TextView labelView;
    /**
     * labelView and label both hold the same TextView passed to the constructor.
     */
    final TextView label;
    final Resources resources;
    final GstomperDialogs editor;

    VolumeSliderControl(GstomperDialogs editor, TextView label, Resources resources) {
        this.editor = editor;
        this.labelView = label;
        this.resources = resources;
        this.label = label;
    }

    /**
     * Lower bound of the value range.
     */
    public int getMin() {
        return 125;
    }

    public int getMax() {
        return 8000;
    }

    public int getCurrent() {
        // The value is static, so it is shared by every instance and read later by
        // GainDialogClickListener.
        return SampleEditor.positionScale;
    }

    public void setCurrent(int value) {
        SampleEditor.positionScale = value;
        this.label.setText(this.getLabel(value));
    }

    public String getLabel(int value) {
        float percent = (float)value / 10.0F;
        // The ratio passed in is value/1000, so 1000 gives a ratio of 1.
        float shaped = MathUtil.ratioToSemitones((float)value / 1000.0F);
        // This rounds half away from zero to one decimal: -1.25 becomes -1.3 and 1.25 becomes 1.3.
        shaped = (float)((int)(shaped * 10.0F + (shaped < 0.0F?-0.5F:0.5F))) / 10.0F;
        // Non-negative results get a "+" prefix, so zero shows as "+0.0"; negative values already
        // carry their sign.
        return this.resources.getString(StringIds.volumeLabelFormat, String.valueOf(percent), shaped < 0.0F?String.valueOf(shaped):"+" + String.valueOf(shaped));
    }

    // Slider position for a value; 1000 sits at the centre of the range.
    public int findIndex(int value, int range) {
        int half = range / 2;
        if(value > 1000) {
            // Above the centre, the value is mapped over 1000..8000. For 8000, 1000 + 1000 = 2000,
            // the slider's end.
            half += (int)((float)half * (float)(value - 1000) / (float)(this.getMax() - 1000) + 0.5F);
        } else if(value < 1000) {
            // Below the centre, the value is mapped over 125..1000. For 125, 1000 - 1000 = 0, the
            // slider's start.
            half -= (int)((float)half * (float)(1000 - value) / (float)(1000 - this.getMin()) + 0.5F);
        }

        return half;
    }

    // Value for a slider position; the centre of the range maps to 1000.
    public void setMapping(int progress, int range) {
        int half = range / 2;
        if(progress > half) {
            // Integer arithmetic truncates. Position 2000 gives 7000*1000/1000 + 1000 = 8000.
            this.setCurrent((this.getMax() - 1000) * (progress - half) / half + 1000);
        } else if(progress < half) {
            // Position 0 gives 1000 - 875 = 125, the minimum.
            this.setCurrent(1000 - (1000 - this.getMin()) * (half - progress) / half);
        } else {
            this.setCurrent(1000);
        }

    }
}
