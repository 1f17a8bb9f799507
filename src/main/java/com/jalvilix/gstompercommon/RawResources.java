/*
 * A single constant that mirrors R.raw.notification_sound for code outside this package.
 */
package com.jalvilix.gstompercommon;

/**
 * Raw resource id of the notification sound.
 */
public final class RawResources
{
    public static final int value = R.raw.notification_sound;
}
