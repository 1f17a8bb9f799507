/*
 * Final class with no members.
 */
package com.jalvilix.audio;

public final class AudioConstants {

}
