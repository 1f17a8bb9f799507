package com.jalvilix.audio.engine;

/**
 * The sample edit operations of SampleEditor, under the name that classes which are themselves
 * called SampleEditor use.
 */
public final class SampleProcessor extends SampleEditor {
}
