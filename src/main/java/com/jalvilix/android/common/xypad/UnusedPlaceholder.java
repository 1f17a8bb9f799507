/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalvilix.android.common.xypad;

class UnusedPlaceholder {
}
