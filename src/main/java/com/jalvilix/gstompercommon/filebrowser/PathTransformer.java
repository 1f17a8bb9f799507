/*
 * Maps one path string to another path string.
 */
package com.jalvilix.gstompercommon.filebrowser;

public interface PathTransformer 
{ public String transform(String path);
}
