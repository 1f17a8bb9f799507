package com.jalvilix.audio.engine;

/**
 * The sample loading and saving of SampleLoader, under the name that classes which are themselves
 * called SampleLoader use.
 */
public final class SampleCodec extends SampleLoader {
}
