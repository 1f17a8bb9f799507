/*
 * Declares a package-private class with no fields or methods.
 */
package com.jalvilix.android.common.seekbar;

class EmptyMarker {

}
