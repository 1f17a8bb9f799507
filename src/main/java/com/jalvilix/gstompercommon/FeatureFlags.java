/*
 * Exposes one private static flag that starts false and has no setter here.
 */
package com.jalvilix.gstompercommon;

public class FeatureFlags
{
	private static boolean enabled = false;

	public static boolean isEnabled()
	{
		return enabled;
	}
}
