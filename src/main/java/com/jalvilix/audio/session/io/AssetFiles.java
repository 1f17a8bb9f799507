/*
 * Static forwarders that send opening, listing and directory checks to AudioSession.host. That
 * field is read anew on every call and must be set before any of them.
 */
package com.jalvilix.audio.session.io;

import com.jalvilix.audio.session.AudioSession;

import java.io.DataInputStream;

/**
 * Reads folders and files through the session's data model, so the asset roots ("factorysamples:",
 * "initsynthpresets:", ...) and user folders are read alike.
 */
public final class AssetFiles
{
    public static DataInputStream openStream(String path)
    {
        return AudioSession.host.openDataStream(path);
    }

    /**
     * Names of the entries of the folder, or null when it cannot be listed.
     */
    public static String[] list(String path)
    {
        return AudioSession.host.list(path);
    }

    public static boolean isDirectory(String path)
    {
        return AudioSession.host.isDirectory(path);
    }
}
