/*
 * Base activity that fixes its screen orientation when created and finishes itself after it is
 * stopped. Tablet layouts are held in portrait and all others in landscape. The experimental flag
 * switches to the sensor variants, which also allow the reversed direction of the same
 * orientation.
 */
package com.jalvilix.gstompercommon;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.timing.Ticker;

abstract class BaseOrientationActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (AppState.tabletLayout)
        {
            setRequestedOrientation(AppState.experimentalFlag ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(AppState.experimentalFlag ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Hands a Ticker the value 500 and a callback whose tick calls finish, so a stopped
        // activity is closed rather than left in the background.
        new Ticker(500, new FinishOnStopCallback(this));
    }
}
