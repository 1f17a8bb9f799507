/*
 * Static forwarders to AudioSession.host: open returns a stream for incremental reading, and
 * readBytes returns the whole contents. Their results and failures are the host's.
 */
package com.jalvilix.audio.session;

import java.io.DataInputStream;

/**
 * Opens and reads sample and project data through the session's data model, so files and asset
 * paths ("root:rest") are read alike.
 */
public final class SampleOpener
{
    public static DataInputStream open(String path)
    {
        return AudioSession.host.openDataStream(path);
    }

    public static byte[] readBytes(String path)
    {
        return AudioSession.host.readBytes(path);
    }
}
