/*
 * Public constants that mirror the package's R.id entries one to one, giving callers fixed names
 * for looking up views of the export and item dialog layouts. Each field holds the same int as its
 * R counterpart. A view that callers need to find must therefore have its id both in a layout and
 * here.
 */
package com.jalvilix.gstompercommon;

/**
 * View ids of the export and item dialogs, by the names StompHost uses.
 */
public final class RCviewId
{
    public static final int absoluteTuningCheckBox = R.id.absoluteTuningCheckBox;
    public static final int bitDepthSpinner = R.id.bitDepthSpinner;
    public static final int categoryButton = R.id.categoryButton;
    public static final int channelsCheckBox = R.id.channelsCheckBox;
    public static final int exportTypeSpinner = R.id.exportTypeSpinner;
    public static final int infoTextView2 = R.id.infoTextView2;
    public static final int itemTextLabel = R.id.itemTextLabel;
    public static final int multiItemTextLabel = R.id.multiItemTextLabel;
    public static final int postProcessingSpinner = R.id.postProcessingSpinner;
    public static final int sampleRateSpinner = R.id.sampleRateSpinner;
    public static final int suggestionText = R.id.suggestionText;
    public static final int transposeCheckbox = R.id.transposeCheckbox;
    public static final int warningText = R.id.warningText;
    public static final int warningText1 = R.id.warningText1;
}
