package com.jalvilix.audio.sample;

/**
 * Creates SampleInfo records like SampleLookup, under the name used where another SampleLookup is
 * imported.
 */
public final class SampleInfoFactory extends SampleLookup {
}
