/*
 * Derives audio settings and feature switches from the platform API level, a CPU performance score
 * from CpuInfo, the display size and a shared performance state. The state is a static int: 0
 * (isStateIdle), 1 (isStateActive), 2 (isStatePaused), or -1 after resetState, where each
 * switch-based query falls to its default of false. Several results, such as the sample rate and
 * the fast-mode checks, combine the score with that state, so they change after setStateActive or
 * resetState is called.
 */
package com.jalvilix.gstompercommon;

import android.content.Context;
import android.os.Build;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.CpuInfo;
import com.jalvilix.android.common.util.DeviceFeatures;
import com.jalvilix.android.common.util.DisplayInfo;
import com.jalvilix.time.UiLocale;

/**
 * Static checks of the device's capabilities and of the current performance state.
 */
public final class DeviceCapabilities
{
    /**
     * Starts at 0; within this class only setStateActive (1) and resetState (-1) write it.
     */
    static int performanceState = 0;

    /**
     * Cleared by resetState; no method in this class sets it to true.
     */
    public static boolean lowLatencyEnabled = false;

    public static boolean isEnabled()
    {
        return true;
    }

    public static boolean isStateIdle()
    {
        return (performanceState == 0);
    }

    public static boolean isStateReady()
    {
        return (performanceState == 0);
    }

    public static void setStateActive()
    {
        performanceState = 1;
    }

    public static boolean isStateActive()
    {
        return (performanceState == 1);
    }

    public static boolean isStatePaused()
    {
        return (performanceState == 2);
    }

    /**
     * True for states 0 and 2; false while active (1) and after resetState (-1).
     */
    public static boolean isStateStoppable()
    {
        switch (performanceState)
        {
            case 0:
                return true;
            case 1:
                return false;
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Same mapping as isStateStoppable: states 0 and 2 give true, states 1 and -1 give false.
     */
    public static boolean isStateResumable()
    {
        switch (performanceState)
        {
            case 0:
                return true;
            case 1:
                return false;
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for states 0 and 1; false for state 2 and for the reset value -1.
     */
    public static boolean isStateIdleOrActive()
    {
        switch (performanceState)
        {
            case 0:
                return true;
            case 1:
                return true;
            case 2:
                return false;
            default:
                return false;
        }
    }

    /**
     * No switch lists -1, so after this call isStateStoppable, isStateResumable and
     * isStateIdleOrActive all return false, and every equality check fails until the state is set
     * again.
     */
    public static void resetState()
    {
        lowLatencyEnabled = false;
        performanceState = -1;
    }

    public static int getBufferSizeTier()
    {
        float performanceScore = CpuInfo.getPerformanceScore();
        return 12;
    }

    /**
     * Effective thresholds: a score of 5.4 or more gives 5, a score from 2.0 up to 5.4 gives 4,
     * and anything lower gives 2. For example, 4.5 yields 4.
     */
    public static int getBufferSizeLevel()
    {
        float performanceScore = CpuInfo.getPerformanceScore();
        return (performanceScore >= 12.0f || performanceScore >= 6.3f || performanceScore >= 5.4f) ? 5 : (performanceScore >= 4.0f || performanceScore >= 2.0f) ? 4 : 2;
    }

    /**
     * A score of 6.3 or more gives 4, a score from 4.0 up to 6.3 gives 3, and anything lower gives
     * 2. For example, 5.0 yields 3 and 1.5 yields 2.
     */
    public static int getBufferQuality()
    {
        float performanceScore = CpuInfo.getPerformanceScore();
        return (performanceScore >= 12.0f || performanceScore >= 6.3f) ? 4 : (performanceScore >= 5.4f || performanceScore >= 4.0f) ? 3 : (performanceScore >= 2.0f) ? 2 : 2;
    }

    /**
     * Caps a requested rate by AppState.themeIndex: below 80 the cap is 18000, below 110 it is
     * 22050, below 140 it is 32000, and below 170 it is 44100. A request of -1 means no preference
     * and takes the cap. At 170 or more the request passes through unchanged, so -1 stays -1.
     * Example: themeIndex 100 with 44100 gives 22050, and with 16000 gives 16000.
     */
    private static int clampSampleRate(int requestedRate)
    {
        int result = requestedRate;
        if (AppState.themeIndex < 80)
        {
            if (requestedRate > 18000 || requestedRate == -1)
                result = 18000;
        }
        else
        {
            if (AppState.themeIndex < 110)
            {
                if (requestedRate > 22050 || requestedRate == -1)
                    result = 22050;
            }
            else if (AppState.themeIndex < 140)
            {
                if (requestedRate > 32000 || requestedRate == -1)
                    result = 32000;
            }
            else if (AppState.themeIndex < 170)
            {
                if (requestedRate > 44100 || requestedRate == -1)
                    result = 44100;
            }
        }
        return result;
    }

    /**
     * Chooses a requested rate from the score and the state, then clamps it. Example: a score of
     * 4.5 in state 0 requests 32000, which themeIndex 90 clamps to 22050; in state 2 the same
     * score requests 44100. Scores of 7.1 and above request -1 and so take the theme cap. Scores
     * below 2.0 return 18000 without clamping.
     */
    public static int getSampleRateForDevice()
    {
        float performanceScore = CpuInfo.getPerformanceScore();
        return (performanceScore >= 12.0f) ? clampSampleRate(-1) : (performanceScore >= 7.1f) ? clampSampleRate(-1) : (performanceScore >= 6.3f) ? clampSampleRate(isStateIdleOrActive() ? 44100 : -1) : (performanceScore >= 5.4f) ? clampSampleRate(isStateIdleOrActive() ? 32000 : -1) : (performanceScore >= 4.0f) ? clampSampleRate(isStateIdleOrActive() ? 32000 : 44100) : (performanceScore >= 2.0f) ? clampSampleRate(isStateIdleOrActive() ? 22050 : 32000) : 18000;
    }

    /**
     * Before API 17 this is always false. From 17 on it is true when the device reports the
     * low-latency audio feature, and otherwise only when the score reaches 3.95.
     */
    public static boolean supportsLowLatency(Context context)
    {
        boolean supported;
        if (Build.VERSION.SDK_INT >= 17)
        {
            if (DeviceFeatures.hasLowLatencyAudio(context))
            {
                supported = true;
            }
            else
            {
                supported = CpuInfo.getPerformanceScore() >= 3.95f;
            }
        }
        else
        {
            supported = false;
        }
        return supported;
    }

    /**
     * The audio system a first start uses: the dynamic-latency thread (2) from Nougat on, before
     * that the plain AudioTrack thread (1). A failing system falls back to 1 at start.
     */
    public static int getDefaultAudioSystem()
    {
        return isNougatOrLater() ? 2 : 1;
    }

    public static boolean isNougatOrLater()
    {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isOreoFast()
    {
        // Needs both API 26 or later and a score of at least 3.95.
        return (Build.VERSION.SDK_INT >= 26) ? CpuInfo.getPerformanceScore() >= 3.95f : false;
    }

    /**
     * Returns false in only two cases. The first is API 21 or 22 with a display larger than 2400
     * by 1300. The second is API 23 or later on one of the manufacturer and model matches in the
     * condition, one of which also needs that large display. Every other device returns true,
     * including anything below API 21 and API 21 or 22 with a smaller display, and so does any
     * exception while reading the build strings.
     */
    public static boolean isProblematicDevice()
    {
        boolean poor;
        if (Build.VERSION.SDK_INT < 21 || Build.VERSION.SDK_INT >= 23 || DisplayInfo.longSide <= 2400 || DisplayInfo.shortSide <= 1300)
        {
            try
            {
                if (Build.VERSION.SDK_INT >= 23)
                {
                    String thisManufacturer = Build.MANUFACTURER;
                    // Null build strings become empty, so the string checks below never run on
                    // null.
                    if (thisManufacturer == null) thisManufacturer = "";
                    String thisModel = Build.MODEL;
                    if (thisModel == null) thisModel = "";
                    // Each match accepts either the exact string, ignoring case, or a substring of
                    // the value lower-cased in the UI locale.
                    if ((!"LENOVO".equalsIgnoreCase(thisManufacturer) && !thisManufacturer.toLowerCase(UiLocale.locale).contains("lenovo")) ? (("SAMSUNG".equalsIgnoreCase(thisManufacturer) || thisManufacturer.toLowerCase(UiLocale.locale).contains("samsung")) && thisModel.toLowerCase(UiLocale.locale).contains("sm-n910") && DisplayInfo.longSide > 2400 && DisplayInfo.shortSide > 1300) || (("UMI".equalsIgnoreCase(thisManufacturer) || thisManufacturer.toLowerCase(UiLocale.locale).contains("umi")) && ("UMI_SUPER".equalsIgnoreCase(thisModel) || thisModel.toLowerCase(UiLocale.locale).contains("umi_super"))) : ("Lenovo K50a40".equalsIgnoreCase(thisModel) || thisModel.toLowerCase(UiLocale.locale).contains("k50a40") || "Lenovo A7000-a".equalsIgnoreCase(thisModel) || thisModel.toLowerCase(UiLocale.locale).contains("a7000")))
                    {
                        poor = false;
                    }
                    else
                    {
                        poor = true;
                    }
                }
                else
                {
                    poor = true;
                }
            }
            catch (Exception e)
            {
                poor = true;
            }
        }
        else
        {
            poor = false;
        }
        return poor;
    }

    public static boolean isMarshmallowOrLater()
    {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Same API 24 split as getDefaultAudioSystem: 2 from Nougat on, otherwise 1.
     */
    public static int getThreadCount()
    {
        return isNougatOrLater() ? 2 : 1;
    }

    /**
     * 1 when the score is below 3.0, otherwise 0.
     */
    public static int getSmallBufferFlag()
    {
        return CpuInfo.getPerformanceScore() < 3.0f ? 1 : 0;
    }

    public static boolean isFastDevice()
    {
        return CpuInfo.getPerformanceScore() >= 4.0f;
    }

    /**
     * Needs a score of 2.0 or more and state 0 or 2.
     */
    public static boolean supportsFastModeTier()
    {
        return CpuInfo.getPerformanceScore() >= 2.0f && isStateResumable();
    }

    /**
     * Needs a score of 2.0 or more and state 0 or 1.
     */
    public static boolean supportsFastModeHigh()
    {
        return CpuInfo.getPerformanceScore() >= 2.0f && isStateIdleOrActive();
    }

    public static boolean isMidPerformance()
    {
        return CpuInfo.getPerformanceScore() >= 2.0f;
    }

    public static boolean hasMidPerformance()
    {
        return CpuInfo.getPerformanceScore() >= 2.0f;
    }
}
