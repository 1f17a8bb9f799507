/*
 * Shared mutable statics with no synchronization; both stay null until something assigns them.
 */
package com.jalvilix.audio.session.io;

/**
 * Name and path of the instrument (synth preset) last saved in this session.
 */
public final class SessionState
{
    public static String instrumentName;
    public static String instrumentPath;
}
