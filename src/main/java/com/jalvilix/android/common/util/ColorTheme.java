/*
 * Supplies theme colors and color filters that depend on DrawableLoader.grayscale. Each getter
 * returns one fixed value per state, except the fixed overlay, which is the same in both. Every
 * call reads the flag afresh, so a change to it shows up on the next call.
 */
package com.jalvilix.android.common.util;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;

public final class ColorTheme 
{
    /**
     * Each of the eleven filters multiplies by 0xFFFFFF, which keeps every channel as it is, then
     * adds its offset, with each channel capped at 255. The offsets shift by small steps from the
     * first entry to the last.
     */
    private static final LightingColorFilter[] lightFilters = new LightingColorFilter[]
            {
        new LightingColorFilter(0xFFFFFF, 0x739CFF),
        new LightingColorFilter(0xFFFFFF, 0x7E94E9),
        new LightingColorFilter(0xFFFFFF, 0x8A8CD2),
        new LightingColorFilter(0xFFFFFF, 0x9684BC),
        new LightingColorFilter(0xFFFFFF, 0xA17CA5),
        new LightingColorFilter(0xFFFFFF, 0xAD748F),
        new LightingColorFilter(0xFFFFFF, 0xB96C79),
        new LightingColorFilter(0xFFFFFF, 0xC46463),
        new LightingColorFilter(0xFFFFFF, 0xD05C4C),
        new LightingColorFilter(0xFFFFFF, 0xDB5436),
        new LightingColorFilter(0xFFFFFF, 0xE74C1F)
            };
    
    /**
     * Same layout as lightFilters, with eleven offsets used in the grayscale state.
     */
    private static final LightingColorFilter[] darkFilters = new LightingColorFilter[]
            {
        new LightingColorFilter(0xFFFFFF, 0x1A8E6C),
        new LightingColorFilter(0xFFFFFF, 0x2C8272),
        new LightingColorFilter(0xFFFFFF, 0x3E7778),
        new LightingColorFilter(0xFFFFFF, 0x506C7E),
        new LightingColorFilter(0xFFFFFF, 0x626183),
        new LightingColorFilter(0xFFFFFF, 0x745589),
        new LightingColorFilter(0xFFFFFF, 0x854A8F),
        new LightingColorFilter(0xFFFFFF, 0x983F95),
        new LightingColorFilter(0xFFFFFF, 0xA9349A),
        new LightingColorFilter(0xFFFFFF, 0xBB28A0),
        new LightingColorFilter(0xFFFFFF, 0xCD1DA6)
            };

    // Inverts the color channels at reduced contrast and rotates them (R from B, G from R, B from G)
    public static final ColorMatrixColorFilter desaturateFilter = new ColorMatrixColorFilter(new float[]
            {0, 0, -0.87f, 0, 221.85f, -0.87f, 0, 0, 0, 221.85f, 0, -0.87f, 0, 0, 221.85f, 0, 0, 0, 1, 0});

    public static int getOverlayColor()
    {
        if (DrawableLoader.grayscale)
        {
            // Both values have alpha 0x50 of 255, so the overlay is translucent.
            return 0x50DEDEDE;
        }
        else
        {
            return 0x50000000;
        }
    }

    /**
     * Returns the arrays themselves, so writing to an element changes it for every later caller.
     */
    public static LightingColorFilter[] getLightingFilters()
    {
        if (DrawableLoader.grayscale)
        {
            return darkFilters;
        }
        else
        {
            return lightFilters;
        }
    }
    
    public static int getAccentColor()
    {
        if (DrawableLoader.grayscale)
        {
            return 0xFF007A57;
        }
        else
        {
            return 0xFF739CFF;
        }
    }

    /**
     * Background, border and accent colors are opaque, with alpha 0xFF, in both states.
     */
    public static int getBackgroundColor()
    {
        if (DrawableLoader.grayscale)
        {
            return 0xFFC3159C;
        }
        else
        {
            return 0xFFE74C1F;
        }
    }

    public static int getBorderColor()
    {
        if (DrawableLoader.grayscale)
        {
            return 0xFF4E921F;
        }
        else
        {
            return 0xFF48E4A2;
        }
    }

    public static int getPanelColor()
    {
        if (DrawableLoader.grayscale)
        {
            return 0xFF111111;
        }
        else
        {
            return 0xFFEEEEEE;
        }
    }

    public static int getTextColor()
    {
        if (DrawableLoader.grayscale)
        {
            return 0xFFffffff;
        }
        else
        {
            return 0xFF000000;
        }
    }

    public static int getHintColor()
    {
        if (DrawableLoader.grayscale)
        {
            return 0xFF7F7F7F;
        }
        else
        {
            return 0xFF676767;
        }
    }

    /**
     * The pressed and selected overlays share one tint per state and differ only in alpha, 0x59
     * against 0x72, so the selected overlay is stronger.
     */
    public static int getPressedOverlayColor()
    {
        if (DrawableLoader.grayscale)
        {
            return 0x59000000;
        }
        else
        {
            return 0x59FFFFFF;
        }
    }

    public static int getSelectedOverlayColor()
    {
        if (DrawableLoader.grayscale)
        {
            return 0x72000000;
        }
        else
        {
            return 0x72FFFFFF;
        }
    }

    public static int getFixedOverlayColor()
    {
        // This value ignores the grayscale flag.
        return 0x44FF0000;
    }

}
