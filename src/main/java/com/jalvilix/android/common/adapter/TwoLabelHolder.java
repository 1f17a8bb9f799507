/*
 * Plain holder pairing a title and a subtitle TextView for one view.
 */
package com.jalvilix.android.common.adapter;

import android.widget.TextView;

public final class TwoLabelHolder {
    public TextView title;
    public TextView subtitle;
}
