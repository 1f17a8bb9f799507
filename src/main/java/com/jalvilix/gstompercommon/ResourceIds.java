/*
 * Empty final class with no members, so it declares nothing to use.
 */
package com.jalvilix.gstompercommon;

public final class ResourceIds
{
}
