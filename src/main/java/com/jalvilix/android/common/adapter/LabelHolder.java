/*
 * Caches a row's label view so recycled rows skip findViewById.
 */
package com.jalvilix.android.common.adapter;

import android.widget.TextView;

final class LabelHolder {
    public TextView label;
}
