/*
 * Collects string resource ids and view ids from the app's generated R class as int constants
 * under one class. Common code can then refer to them here instead of reaching into the app's R
 * class. The values are read once, when the class is initialized, and never change after that.
 */
package com.jalvilix.android.common;

import com.jalvilix.vabeast.R;

/**
 * Resource ids (strings and view ids), under the names the code uses.
 */
public final class ResourceIds
{
    /**
     * The R.string entries are string resource ids. Like the view ids further down, they are plain
     * ints, so the compiler cannot catch a string id passed where a view id is expected.
     */
    public static final int alert_confirm_beat_div = R.string.alert_confirm_beat_div;
    public static final int alert_confirm_beat_div_desc = R.string.alert_confirm_beat_div_desc;
    public static final int alert_confirm_beat_div_re_arr = R.string.alert_confirm_beat_div_re_arr;
    public static final int alert_confirm_beat_div_re_arr_desc = R.string.alert_confirm_beat_div_re_arr_desc;
    public static final int confirmMessage = R.string.confirmMessage;
    public static final int confirmTitle = R.string.confirmTitle;
    /**
     * R.id entries such as this one are ids of views in a layout. They are only useful for lookups
     * inside a view tree that contains those ids.
     */
    public static final int dontShowAgainCheckBox = R.id.dontShowAgainCheckBox;
    public static final int dontShowAgainText = R.id.dontShowAgainText;
    public static final int limitInfo = R.string.limitInfo;
    public static final int lockedMessage = R.string.lockedMessage;
    public static final int masterLockMessage = R.string.masterLockMessage;
    public static final int masterLockTitle = R.string.masterLockTitle;
    public static final int messageText = R.id.messageText;
    public static final int monoLockMessage = R.string.monoLockMessage;
    public static final int monoLockMessageArg = R.string.monoLockMessageArg;
    public static final int monoLockTitle = R.string.monoLockTitle;
    public static final int negativeLabel = R.string.negativeLabel;
    public static final int nothingSelected = R.string.nothingSelected;
    public static final int nothingToEdit = R.string.nothingToEdit;
    public static final int positiveLabel = R.string.positiveLabel;
    /**
     * The three progress entries are view ids, not strings. They sit next to the string ids only
     * because the list is kept in alphabetical order.
     */
    public static final int progress = R.id.progress;
    public static final int progressMessage = R.id.progressMessage;
    public static final int progressPercent = R.id.progressPercent;
    public static final int sequencerTracksHint = R.string.sequencerTracksHint;
    public static final int synthTracksHint = R.string.synthTracksHint;
    public static final int titleIcon = R.id.titleIcon;
    public static final int titleText = R.id.titleText;
}
