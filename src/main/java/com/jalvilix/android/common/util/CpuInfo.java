/*
 * Gathers device hardware figures and app status into cached static values and builds a one-line
 * diagnostic string from them. getMaxFrequencyGhz reads the first core's maximum clock once,
 * through a child process, and caches both the raw text and the GHz value. getPerformanceScore
 * builds on that value and caches its own result after the first call. buildDescription combines
 * these with static values held in DisplayInfo, AppState, DrawableLoader and LicenseChecker. If
 * DisplayInfo.measure or the license check has not run yet, those parts show their defaults, such
 * as 0 sizes or status "-".
 */
package com.jalvilix.android.common.util;

import android.annotation.SuppressLint;
import android.os.Build;

import com.jalvilix.time.NumberFormat2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CpuInfo {

	/**
	 * A default of 1 GHz is kept when reading fails, and it is restored when parsing fails.
	 */
	static float maxFreqGhz = 1f;
	static float performanceScore;
	/**
	 * null means the file has not been read yet. After a failed read it becomes "", so the read is
	 * not retried for the rest of the process.
	 */
	static String rawMaxFreq = null;
	static boolean scoreComputed = false;

	/**
	 * Joins all lines with "\n" between them and drops the final newline. Read and close errors
	 * are swallowed, so the method returns whatever text was collected before the error.
	 */
	private static String readStream(InputStream stream) {
		StringBuilder result = new StringBuilder();
		String line = null;
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(stream));
			while ((line = reader.readLine()) != null) {
				result.append(line);
				result.append("\n");
			}
			result.deleteCharAt(result.length() - 1);
		} 
		catch (IOException e) {
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				}
				catch (IOException e) {
				}
			}
		}
		
		return result.toString();
	}

	public static float getMaxFrequencyGhz() {
		if (rawMaxFreq == null) {
			try {
				java.lang.Process process = Runtime.getRuntime().exec("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
				InputStream processStream = process.getInputStream();
				rawMaxFreq = readStream(processStream);
				// The kernel reports this value in kHz, so two divisions by 1000 give GHz. For
				// example, "1800000" becomes 1.8.
				maxFreqGhz = Integer.parseInt(rawMaxFreq.trim()) / 1000f / 1000f;
			}
			catch (Exception e) {
				rawMaxFreq = "";
				maxFreqGhz = 1f;
			}
		}
		return maxFreqGhz;
	}

	/**
	 * Computed once per process, after which the cached value is returned. Example: 8 cores at 2.4
	 * GHz with a 64-bit primary ABI are capped to 4 cores, giving 4 × 2.4 = 9.6, which is doubled
	 * to 19.2. A 2-core 0.8 GHz device is floored to 1 GHz and scores 2.
	 */
	@SuppressLint("NewApi")
 	public static float getPerformanceScore() {
		// cores times max frequency, doubled when the primary ABI is 64-bit
		if (!scoreComputed) {
			boolean supports64bit = false;
			// SUPPORTED_ABIS and SUPPORTED_64_BIT_ABIS exist only from API 21, so older devices
			// are always scored as 32-bit.
			if (Build.VERSION.SDK_INT >= 21) {
				String abi = null;
				try {
					if (Build.SUPPORTED_ABIS.length > 0) {
						abi = Build.SUPPORTED_ABIS[0]; 
					}
					if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
						String abi64 = Build.SUPPORTED_64_BIT_ABIS[0];
						// The score is doubled only when the preferred ABI is itself the first
						// 64-bit ABI. A 64-bit capable device whose primary ABI is 32-bit is not
						// doubled.
						supports64bit = abi64.equals(abi);
					}
				}
				catch (Exception e) {
				}
			}
			int numCores = Runtime.getRuntime().availableProcessors();
			
			// count at most 4 cores
			if (numCores > 4) numCores = 4;
			
			float maxGhz = getMaxFrequencyGhz();
			// A frequency below 1 GHz, including 0 from an odd file, counts as 1 GHz, so the score
			// is never zero.
			if (maxGhz < 1f) maxGhz = 1f;
			
			float score = numCores * maxGhz;
			if (supports64bit) score *= 2f;
			performanceScore = NumberFormat2.round(score, 2);
			scoreComputed = true;
		}
		return performanceScore;
	}
	
	static String buildDescription() {
		float screenSize = NumberFormat2.round(DisplayInfo.diagonalInches, 2);
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		String androidVersion = android.os.Build.VERSION.RELEASE;
		// Unlike the score, this core count is not capped, so an 8-core 2.4 GHz device shows
		// "8x2.4".
		String cpu = "" + Runtime.getRuntime().availableProcessors() + "x" + NumberFormat2.round(getMaxFrequencyGhz(), 2);
		String perf = "" + getPerformanceScore();
		String themeIndex = "" + AppState.themeIndex;
		
		int sampleSize = DrawableLoader.densityIndex;
		boolean forcedSize = (DrawableLoader.forcedDensity != -1);
		boolean memImages = DrawableLoader.isSampled();
		boolean memModeFixed = (DrawableLoader.sampleSizeMode != -1);
		String installSource = LicenseChecker.status;
		
		// "f" when AppState says to use a hardware layer, "m" otherwise.
		String d3d = (AppState.shouldUseHardwareLayer()) ? "f" : "m";
		boolean isTablet = AppState.isTablet();
		String dialogMode = "";
		// Tablet takes precedence: "(m)" is added only on non-tablets whose current mode is not 0.
		if (isTablet) {
			dialogMode = "(l)";
		}
		else if (AppState.getCurrentMode() != 0) {
			dialogMode = "(m)";
		}
		
		StringBuilder sb = new StringBuilder();
		// software and device related information
		sb.append("os: ").append(androidVersion).append(", ")
		  .append("dv: ").append(manufacturer).append(" ").append(model).append(", ")
		  .append("cp: ").append(cpu).append(", ")
		  .append("cl: ").append(perf).append(", ") 
		  .append("mc: ").append(themeIndex).append("MB, ")
		  .append("sc: ").append(screenSize).append("\"-").append(DisplayInfo.screenWidth).append("x").append(DisplayInfo.screenHeight).append(", ")
		  .append("gp: ").append(d3d).append(dialogMode).append(", ")
		  .append("gc: ").append(sampleSize).append((forcedSize) ? "(m)" : "").append(", ") 
		  .append("gm: ").append((memImages) ? "e" : "n").append((memModeFixed) ? "(m)" : "").append(", ")
		  .append("is: ").append(installSource);
		String description = sb.toString();
	
		return description;
	}

	public String getSummary() {
		return getDescription();
	}

	public String getDescription() {
		return buildDescription();
	}

	public static String getAppIdentity() {
		StringBuilder sb = new StringBuilder();
		sb.append(AppState.defaultName).append(" ").append(AppState.deviceId);
		return sb.toString();
	}

}
