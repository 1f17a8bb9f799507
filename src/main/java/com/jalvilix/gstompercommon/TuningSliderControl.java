/*
 * Connects the tuning slider to SampleEditor's static rateScale. Values run from 125 to 8000, with
 * 1000 mapped to the centre of the slider, so the lower and upper halves of the slider have
 * different scales. setCurrent stores the value and updates the label with the value as a percent
 * and its inverse.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.widget.TextView;

class TuningSliderControl implements SlotSource {
    final TextView labelView;
    /**
     * labelView and label both hold the same TextView passed to the constructor.
     */
    final TextView label;
    final Resources resources;
    final GstomperDialogs editor;

    TuningSliderControl(GstomperDialogs editor, TextView label, Resources resources) {
        this.editor = editor;
        this.labelView = label;
        this.resources = resources;
        this.label = label;
    }

    public int getMin() {
        return 125;
    }

    public int getMax() {
        return 8000;
    }

    public int getCurrent() {
        // The value is static, so it is shared by every instance and read later by
        // GainDialogClickListener.
        return SampleEditor.rateScale;
    }

    public void setCurrent(int value) {
        SampleEditor.rateScale = value;
        this.label.setText(this.getLabel(value));
    }

    public String getLabel(int value) {
        // percent is value/10, and inverse is 10000/percent rounded to one decimal. For example,
        // 2000 gives 200.0 and 50.0, and 125 gives 12.5 and 800.0.
        float percent = (float)value / 10.0F;
        float inverse = (float)((int)(1.0F / (percent / 100.0F) * 100.0F * 10.0F + 0.5F)) / 10.0F;
        return this.resources.getString(StringIds.tuningLabelFormat, String.valueOf(percent), String.valueOf(inverse));
    }

    // Slider position for a value; 1000 sits at the centre of the range.
    public int findIndex(int value, int range) {
        int half = range / 2;
        if(value > 1000) {
            // Above the centre, the value is mapped linearly over 1000..8000. For 4500, 1000 +
            // (int)(1000*3500/7000 + 0.5) = 1500.
            half += (int)((float)half * (float)(value - 1000) / (float)(this.getMax() - 1000) + 0.5F);
        } else if(value < 1000) {
            // Below the centre, the value is mapped over 125..1000. For 500, 1000 - (int)(571.4 +
            // 0.5) = 429.
            half -= (int)((float)half * (float)(1000 - value) / (float)(1000 - this.getMin()) + 0.5F);
        }

        return half;
    }

    // Value for a slider position; the centre of the range maps to 1000.
    public void setMapping(int progress, int range) {
        int half = range / 2;
        if(progress > half) {
            // This is integer arithmetic, so results truncate. Position 1500 gives 7000*500/1000 +
            // 1000 = 4500.
            this.setCurrent((this.getMax() - 1000) * (progress - half) / half + 1000);
        } else if(progress < half) {
            // Position 429 gives 1000 - 875*571/1000 = 501, so a round trip from 500 returns 501.
            this.setCurrent(1000 - (1000 - this.getMin()) * (half - progress) / half);
        } else {
            this.setCurrent(1000);
        }

    }
}
