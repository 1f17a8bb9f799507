package com.jalvilix.resources;

/**
 * Holds one fixed integer resource identifier, assigned once in a static initializer.
 */
public final class LayoutResources {

    public static final int resourceId;

    static {
        resourceId = 2130968577;
    }

}
