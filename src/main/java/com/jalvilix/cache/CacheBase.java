/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.jalvilix.cache;

public abstract class CacheBase {
}
