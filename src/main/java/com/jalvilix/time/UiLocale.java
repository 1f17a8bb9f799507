/*
 * Shares one fixed Locale constant, English, for case conversions across the app.
 */
package com.jalvilix.time;

import java.util.Locale;

/**
 * The one locale used for case changes of names, paths and types, so they do not depend on the
 * device locale.
 */
public final class UiLocale {

	public static final Locale locale = Locale.ENGLISH;
}
