/*
 * Base for a screen backed by an Activity: it inflates an optional layout, forwards activity calls
 * and registers its views with a shared TouchDispatcher. Views from the long-press helpers become
 * tap targets and views from the click helpers become hold targets; each is also kept in a list so
 * clearTouchListeners or removeTouchListener can unregister it. touchDispatcher must be assigned
 * before any find or add helper runs. Static helpers choose API-dependent calls and build a
 * message dialog with a checkbox whose choice is saved on OK.
 */
package com.jalvilix.android.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvilix.gstompercommon.LayoutIds;
import com.jalvilix.android.common.ResourceIds;
import com.jalvilix.gstompercommon.StringIds;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.core.ActionCallback;

import java.util.ArrayList;

public abstract class ScreenBase {
    /**
     * Read once when the class loads; both compat helpers branch on it.
     */
    private static int sdkVersion = android.os.Build.VERSION.SDK_INT;
    private ArrayList longPressViews = new ArrayList();
    private ArrayList clickViews = new ArrayList();
    public Activity activity;
    public int layoutId;
    public View rootView;
    public RelativeLayout overlay;
    public TouchDispatcher touchDispatcher;

    /**
     * A null layoutId leaves rootView null, so findView and the find helpers must not be called
     * then.
     */
    public ScreenBase(Activity activity, Integer layoutId) {
        this.activity = activity;
        if (layoutId != null) {
            this.layoutId = layoutId;
            rootView = LayoutInflater.from(activity).inflate(layoutId, null);
        }
    }

    @SuppressLint("NewApi")
    public static void setBackgroundCompat(View v, Drawable drawable) {
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    @SuppressLint("NewApi")
    public static CharSequence fromHtml(String source) {
        if (sdkVersion >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    public Resources getResources() {
        return activity.getResources();
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Long-press views were registered as tap targets and click views as hold targets, so each
     * list is removed from the matching dispatcher list; both lists end empty.
     */
    public void clearTouchListeners() {
        for (View v : (ArrayList<View>) longPressViews) {
            touchDispatcher.removeTapTarget(v);
        }
        longPressViews.clear();

        for (View v : (ArrayList<View>) clickViews) {
            touchDispatcher.removeHoldTarget(v);
        }
        clickViews.clear();
    }

    /**
     * Unregisters v from whichever list holds it; a view in neither list is ignored.
     */
    public void removeTouchListener(View v) {
        if (longPressViews.contains(v)) {
            touchDispatcher.removeTapTarget(v);
            longPressViews.remove(v);
        } else if (clickViews.contains(v)) {
            touchDispatcher.removeHoldTarget(v);
            clickViews.remove(v);
        }
    }

    /**
     * The dispatcher itself becomes the view's touch listener, since addTapTarget returns it.
     */
    protected View findLongPressView(int id) {
        View v = rootView.findViewById(id);
        v.setOnTouchListener(touchDispatcher.addTapTarget(v));
        longPressViews.add(v);
        return v;
    }

    protected void addLongPressView(View v) {
        v.setOnTouchListener(touchDispatcher.addTapTarget(v));
        longPressViews.add(v);
    }

    /**
     * Same as findLongPressView, but the view becomes a hold target that clicks as soon as a
     * finger lands or slides on it.
     */
    protected View findClickView(int id) {
        View v = rootView.findViewById(id);
        v.setOnTouchListener(touchDispatcher.addHoldTarget(v));
        clickViews.add(v);
        return v;
    }

    protected void addClickView(View v) {
        v.setOnTouchListener(touchDispatcher.addHoldTarget(v));
        clickViews.add(v);
    }

    public void startActivityForResult(Intent intent, int result) {
        activity.startActivityForResult(intent, result);
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void finish() {
        activity.finish();
    }

    public void setOverlay(RelativeLayout overlay) {
        this.overlay = overlay;
    }

    /**
     * Subclasses override needsRefresh and refresh; by default nothing refreshes.
     */
    public void refreshIfNeeded() {
        if (needsRefresh()) {
            refresh();
        }
    }

    public boolean needsRefresh() {
        return false;
    }

    public void refresh() {

    }

    /**
     * Skips the needsRefresh check.
     */
    public void forceRefresh() {
        refresh();
    }

    public static void showMessageDialog(Context context, String title, String message, String dontShowPreferenceKey) {
        showMessageDialog(context, title, message, dontShowPreferenceKey, null);
    }

    /**
     * Passing null as the sixth argument resolves to the two-callback overload, so this variant
     * ends cancelable with no cancel callback.
     */
    public static void showMessageDialog(Context context, String title, String message, String dontShowPreferenceKey,
                                         ActionCallback onOkayCallback) {
        showMessageDialog(context, title, message, dontShowPreferenceKey, onOkayCallback, null);
    }

    /**
     * Drops the cancel callback; with cancelable false and an okay callback, the dialog cannot be
     * cancelled at all.
     */
    public static void showMessageDialog(Context context, String title, String message, String dontShowPreferenceKey,
                                         ActionCallback onOkayCallback, boolean cancelable) {
        showMessageDialog(context, title, message, dontShowPreferenceKey, onOkayCallback, null, cancelable);
    }

    public static void showMessageDialog(Context context, String title, String message, String dontShowPreferenceKey,
                                         ActionCallback onOkayCallback, ActionCallback onCancelCallback) {
        showMessageDialog(context, title, message, dontShowPreferenceKey, onOkayCallback, onCancelCallback, true);
    }

    /**
     * The OK button saves the choice when the box is ticked, then runs onOkayCallback if given.
     * Buttons change only when onOkayCallback is set: cancelable true or a cancel callback adds a
     * Cancel button, and onCancelCallback runs on any cancel; cancelable false with no cancel
     * callback blocks cancelling. Without onOkayCallback only OK shows and the builder's default
     * cancel behaviour stays.
     */
    public static void showMessageDialog(Context context, String title, String message, String dontShowPreferenceKey,
                                         ActionCallback onOkayCallback, ActionCallback onCancelCallback, boolean cancelable) {

        Resources res = context.getResources();
        View dontShowAgainView = LayoutInflater.from(context).inflate(LayoutIds
                .dontShowAgainDialog, null);
        TextView textView = (TextView) dontShowAgainView.findViewById(ResourceIds.dontShowAgainText);
        textView.setText(message);
        CheckBox checkboxView = (CheckBox) dontShowAgainView.findViewById(ResourceIds.dontShowAgainCheckBox);

        AlertDialog.Builder dontShowAgainAlert = new MessageDialogBuilder(context)
                .setTitle(title).setView(dontShowAgainView).setPositiveButton(res.getString(
                        StringIds.ok),
                new DontShowAgainClickListener(checkboxView, context, dontShowPreferenceKey, onOkayCallback));

        if (onOkayCallback != null) {
            if (cancelable || onCancelCallback != null) {
                // CANCEL_LISTENER calls dialog.cancel(), so the Cancel button and other cancel
                // paths both reach the cancel listener set below.
                dontShowAgainAlert.setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER);

                if (onCancelCallback != null) {
                    dontShowAgainAlert
                            .setOnCancelListener(new CancelCallbackListener(onCancelCallback));
                }
            } else {
                dontShowAgainAlert.setCancelable(false);
            }
        }

        dontShowAgainAlert.show();
    }

    /**
     * Shared stateless listeners, initialised with the class before any of its static methods can
     * run.
     */
    public static final DialogInterface.OnClickListener NO_OP_LISTENER = new NoOpClickListener();

    public static final DialogInterface.OnClickListener CANCEL_LISTENER = new CancelClickListener();
}
