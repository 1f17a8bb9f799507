/*
 * Predicate that decides whether a given path string is accepted.
 */
package com.jalvilix.gstompercommon.filebrowser;

public interface PathFilter 
{ public boolean accept(String path);
}
