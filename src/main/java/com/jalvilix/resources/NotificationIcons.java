package com.jalvilix.resources;

/**
 * Holds one fixed integer icon identifier, assigned once in a static initializer.
 */
public final class NotificationIcons {

    public static final int notificationIconId;

    static {
        notificationIconId = 2130837504;
    }

}
