/*
 * Public constants that mirror the package's R.layout entries, so callers that know only these
 * names reach the layouts; each value is exactly the R id it copies.
 */
package com.jalvilix.gstompercommon;

/**
 * Layout resources of the export and item dialogs, by the names StompHost uses.
 */
public final class RClayout
{
    public static final int custom_loader_warning_dialog = R.layout.custom_loader_warning_dialog;
    public static final int export_dialog = R.layout.export_dialog;
    public static final int export_type_dialog = R.layout.export_type_dialog;
    public static final int exportsamplerate_latency_warning_dialog = R.layout.exportsamplerate_latency_warning_dialog;
    public static final int g_item_generic = R.layout.g_item_generic;
    public static final int g_item_select_multiple = R.layout.g_item_select_multiple;
    public static final int monitor = R.layout.monitor;
}
