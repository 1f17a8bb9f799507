/*
 * Compile-time string constants for the rating prompt. Because they are constants, their values
 * are copied into calling classes when those are compiled, so a changed text needs its callers
 * rebuilt.
 */
package com.jalvilix.base.util;

/**
 * Texts of the dialog that asks the user to rate the app; eventCategory names its analytics
 * events.
 */
public final class PromoTexts {

	public static final String eventCategory = "RatingDialog";
	public static final String title = "Rate this app";
	public static final String message = "If you enjoy the app, please take a moment to rate it in the store.";
	public static final String positiveLabel = "Rate now";
	public static final String negativeLabel = "Later";
}
