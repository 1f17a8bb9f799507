/*
 * An empty final class; it declares no constants or members.
 */
package com.jalvilix.abllink;

public final class AblLinkConstants {
}
