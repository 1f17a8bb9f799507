/*
 * Keeps static state shared by the common UI code across the process. It holds the rendering mode,
 * the hardware flag, the tablet layout flag, theme color arrays, typefaces, the data model, the
 * support address, device and user info, and storage directories. The color setters copy index 0
 * into the custom view classes' default colors and pass values on to DrawableFilters or
 * ColorHolder. reset() restores most fields and resets DrawableLoader.
 */
package com.jalvilix.android.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.time.DataModel;

import java.io.File;

public final class AppState 
{
    public static int getCurrentMode()
    {
        return currentMode;
    }
    
    /**
     * Mode 1 forces the hardware flag on and mode 2 forces it off; mode 0 or any other value takes
     * hardwareFlagValue. The index is stored exactly as given.
     */
    public static void setMode(int modeIndex, boolean hardwareFlagValue)
    {
        currentMode = modeIndex;

        switch (currentMode)
        {
        case 1:
            setHardwareAccelerated(true);
            
            break;
        case 2:
            setHardwareAccelerated(false);
            
            break;
        case 0:
        default:
            setHardwareAccelerated(hardwareFlagValue);
            
            break;
        }
    }
    
    /** Get the app state tablet layout flag */
    public static boolean isTablet()
    {
        return tabletLayout;
    }
    
    /** True when the hardware acceleration flag is set and the tablet layout is off */
    public static boolean shouldUseHardwareLayer()
    {
        if (hardwareAccelerated && !isTablet())
        {
            return true;
        }
        return false;
    }
    
    /** Set the app state hardware acceleration flag */
    public static void setHardwareAccelerated(boolean accelerate)
    {
        hardwareAccelerated = accelerate;
    }
             
    /** Use a hardware layer when the hardware acceleration flag is off */
    public static void applyLayerType(View v)
    {
        if (!hardwareAccelerated)
        {
            v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public static Typeface typefacePrimary;
    public static Typeface typefaceSecondary;
    public static Typeface typefaceTertiary;
    
    /**
     * The defaults are mode 0 with the hardware flag on; reset() leaves both unchanged.
     */
    private static int currentMode = 0;
    private static boolean hardwareAccelerated = true;
    
    /**
     * The dialog show listeners and the offset code read this directly to choose short-side or
     * long-side sizing.
     */
    public static boolean tabletLayout = false;
    public static boolean experimentalFlag = false;
    public static int defaultIndex = 0;
    /**
     * The theme arrays have three slots and the highlight array has six; the setters throw on
     * indices outside those sizes.
     */
    public static int[] topColors = createColorArray(3);
    public static int[] midColors = createColorArray(3);
    public static int[] bottomColors = createColorArray(3);
    public static int[] borderColors = createColorArray(3);
    public static int[] textColors = createColorArray(3);
    public static int[] labelColors = createColorArray(3); 
    public static int[] highlightColors = createColorArray(6);
    public static int backColor = 0xff000000;
    public static int textColor = 0xff000000;
    public static int lineColor = 0xff000000;
    
    public static DataModel model;        
    public static String defaultName;

    /**
     * reset() assigns the address; until then, or until another assignment, it is null. Error
     * report mails are addressed to it.
     */
    public static String supportEmail;
    public static String deviceId;
    public static int themeIndex;
    public static CpuInfo userInfo = null;
    
    public static File primaryDir;
    public static File secondaryDir;
    
    static int[] createColorArray(int se) 
    {
        // Every slot starts as opaque black 0xff000000; a size of 0 yields an empty array.
        int[] colArray = new int[se];
        for (int i = 0; i < se; i++) 
        {
            colArray[i] = 0xff000000;
        }
        return colArray;
    }

    public static void setColorSet(int colIndex, int top, int mid, int bottom, int border, int text)
    {
        // colIndex must be 0 to 2. labelColors is not touched here; setLabelColor sets it.
        topColors[colIndex] = top;
        midColors[colIndex] = mid;
        bottomColors[colIndex] = bottom;
        borderColors[colIndex] = border;
        textColors[colIndex] = text;
        
        // DrawableFilters receives the same five values for its own use.
        DrawableFilters.setFilterColors(colIndex, top, mid, bottom, border, text);

        // Only set 0 is copied into the button classes' static defaults: top becomes checked or
        // pressed, border becomes normal, and text becomes disabled.
        if (colIndex == 0)
        {
            // used by CustomToggleButton, CustomButton
            
            CustomToggleButton.defaultCheckedColor = top;
            CustomToggleButton.defaultNormalColor = border;
            CustomToggleButton.defaultDisabledColor = text;
            
            CustomButton.defaultPressedColor = top;
            CustomButton.defaultNormalColor = border;
            CustomButton.defaultDisabledColor = text;
        }
    }

    public static void setLabelColor(int colIndex, int col)
    {
        labelColors[colIndex] = col;

        DrawableFilters.setSingleFilterColor(colIndex, col);

        if (colIndex == 0)
        {
            // used by DynamicTextView
            
            DynamicTextView.defaultColor = col;
        }
    }
    
    public static void setHighlightColor(int index, int color)
    {
        highlightColors[index] = color;
        
        // Only highlight 0 is also passed to ColorHolder.
        if (index == 0)
        {
            ColorHolder.setColor(color);
        }
    }
    
    public static void setBaseColors(int text, int back, int line)
    {
        textColor = text;
        backColor = back;
        lineColor = line;
    }
    
    public static void setDeviceInfo(Context context, int index)
    {
        themeIndex = index;
        // deviceId takes whatever LicenseChecker.getVersionName returns for this context.
        deviceId = LicenseChecker.getVersionName(context);
    }
    
    public static void openActivity(Context context, java.lang.Class c, String packagePrefix)
    {
        // This only initializes DrawableLoader with the class, package prefix and context; it
        // starts no activity.
        DrawableLoader.init(c, packagePrefix, context);
    }
        
    public static void reset()
    {
        typefacePrimary = null;
        typefaceSecondary = null;
        typefaceTertiary = null;
        
        // Fresh arrays replace the old ones, so any caller still holding an old array keeps the
        // old values.
        labelColors = AppState.createColorArray(3);
        topColors = AppState.createColorArray(3);
        midColors = AppState.createColorArray(3);
        bottomColors = AppState.createColorArray(3);
        borderColors = AppState.createColorArray(3);
        textColors = AppState.createColorArray(3);
        highlightColors = AppState.createColorArray(6);
        
        textColor = 0xff000000;
        backColor = 0xff000000;
        lineColor = 0xff000000;

        model = null;        
        tabletLayout = false;
        experimentalFlag = false;
        // Mode, the hardware flag, defaultIndex, the two directories and the defaults copied into
        // the view classes are not reset here.
        defaultName = "undefined";
        supportEmail = "support@mail.example";
        deviceId = "x.x";
        themeIndex = -1;
        userInfo = null;
        
        DrawableLoader.reset();
    }
    
    public static String getUserName()
    {
        // Uses the stored CpuInfo description when one is set, otherwise a freshly built one.
        String result = (userInfo != null) ? userInfo.getDescription() : CpuInfo.buildDescription();
        return result;
    }
}
