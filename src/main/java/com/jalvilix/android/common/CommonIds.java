/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalvilix.android.common;

public final class CommonIds 
{
}
