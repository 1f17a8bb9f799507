package com.jalvilix.audio.info;

import com.jalvilix.android.common.util.CpuInfo;

/**
 * The description of the device the app runs on, as the app state keeps it: the CpuInfo summary.
 */
public class SystemInfo extends CpuInfo {
}
