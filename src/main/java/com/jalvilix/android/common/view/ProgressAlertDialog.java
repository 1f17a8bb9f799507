package com.jalvilix.android.common.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvilix.gstompercommon.LayoutIds;
import com.jalvilix.android.common.ResourceIds;

import java.text.NumberFormat;

/**
 * An alert dialog with a progress bar that buffers every setting made before the view exists and
 * applies it in onCreate.
 */
public class ProgressAlertDialog extends AlertDialog {

    private Handler handler;
    private int dialogStyle = 0;
    NumberFormat percentFormat;

    private int				maxProgress;
    private int				pendingProgress;
    private int				pendingSecondaryProgress;
    private int				pendingProgressIncrement;
    private int				pendingSecondaryIncrement;
    private Drawable		pendingProgressDrawable;
    private Drawable		pendingIndeterminateDrawable;
    private CharSequence	pendingMessage;
    private boolean			pendingIndeterminate;

    private boolean shown;

    ProgressBar progressBar;
    TextView percentView;

    private TextView messageView;

    public ProgressAlertDialog(Context context) {
        super(context);
        initPercentFormat();
    }

    private void initPercentFormat() {
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The horizontal style shows a percent label driven by a handler; the spinner style has
        // its own message view and no handler.
        if (dialogStyle == ProgressDialog.STYLE_HORIZONTAL) {
            handler = new PercentProgressHandler(this);
            View view = inflater.inflate(LayoutIds.progressDialogHorizontal, null);
            progressBar = (ProgressBar) view.findViewById(ResourceIds.progress);
            percentView = (TextView) view.findViewById(ResourceIds.progressPercent);
            setView(view);
        } else {
            View view = inflater.inflate(LayoutIds.progressDialogSpinner, null);
            progressBar = (ProgressBar) view.findViewById(ResourceIds.progress);
            messageView = (TextView) view.findViewById(ResourceIds.progressMessage);
            setView(view);
        }
        // Pending values are applied in this order so max is set before progress, keeping progress
        // from being clamped to the old max.
        if (maxProgress > 0) {
            setMax(maxProgress);
        }
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
        }
        if (pendingSecondaryProgress > 0) {
            setSecondaryProgress(pendingSecondaryProgress);
        }
        if (pendingProgressIncrement > 0) {
            incrementProgressBy(pendingProgressIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgressBy(pendingSecondaryIncrement);
        }
        if (pendingProgressDrawable != null) {
            setProgressDrawable(pendingProgressDrawable);
        }
        if (pendingIndeterminateDrawable != null) {
            setIndeterminateDrawable(pendingIndeterminateDrawable);
        }
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        setIndeterminate(pendingIndeterminate);
        refreshPercentText();
        // super.onCreate runs last, after setView, so the inflated layout is in place when the
        // dialog builds its content.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        shown = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        shown = false;
    }

    /**
     * Sets the dialog's progress value.
     * @param value the progress value to show
     */
    public void setProgress(int value) {
        // Like the other setters this checks the bar, so progress set before onCreate is stored as
        // pending and applied there.
        if (progressBar != null) {
            progressBar.setProgress(value);
            refreshPercentText();
        } else {
            pendingProgress = value;
        }
    }

    /**
     * Set the secondary progress of the dialog
     */
    public void setSecondaryProgress(int value) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(value);
            refreshPercentText();
        } else {
            pendingSecondaryProgress = value;
        }
    }

    /**
     * Get the value of the progress that has been set.
     */
    public int getProgress() {
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        // Before the view is built this is only the last stored value, without any pending
        // increments.
        return pendingProgress;
    }

    /**
     * Set the largest value allowed for the progress bar.
     */
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            refreshPercentText();
        } else {
            maxProgress = max;
        }
    }

    /**
     * Adds the specified amount to the progress that has been made.
     */
    public void incrementProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            refreshPercentText();
        } else {
            // Increments made before creation add up and are applied in one step in onCreate.
            pendingProgressIncrement += diff;
        }
    }

    /**
     * Adds the specified amount to the secondary progress of the dialog.
     */
    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            refreshPercentText();
        } else {
            pendingSecondaryIncrement += diff;
        }
    }

    /**
     * Sets the drawable for the dialog.
     */
    public void setProgressDrawable(Drawable drawable) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(drawable);
        } else {
            pendingProgressDrawable = drawable;
        }
    }

    /**
     * Sets the drawable to display when the progress bar is indeterminate
     */
    public void setIndeterminateDrawable(Drawable drawable) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(drawable);
        } else {
            pendingIndeterminateDrawable = drawable;
        }
    }

    /**
     * Change whether the progress bar should display
     * an indeterminate value.
     */
    public void setIndeterminate(boolean value) {
        if (progressBar != null) {
            progressBar.setIndeterminate(value);
        } else {
            pendingIndeterminate = value;
        }
    }

    /**
     * Get whether the progress bar is in indeterminate mode.
     */
    public boolean isIndeterminate() {
        if (progressBar != null) {
            return progressBar.isIndeterminate();
        }
        return pendingIndeterminate;
    }

    @Override
    public void setMessage(CharSequence message) {
        if (progressBar != null) {
            // The horizontal layout has no message view, so the message goes to the dialog itself.
            if (dialogStyle == ProgressDialog.STYLE_HORIZONTAL) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            pendingMessage = message;
        }
    }

    /**
     * Set the type of the layout of the dialog
     * @param layout the dialog style
     */
    public void setDialogStyle(int layout) {
        dialogStyle = layout;
    }

    /**
     * Requests an update of the percent text unless one is already pending.
     */
    private void refreshPercentText() {
        // At most one update message is queued at a time, so rapid progress changes share a single
        // percent refresh.
        if (dialogStyle == ProgressDialog.STYLE_HORIZONTAL && handler != null && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }
}
