/*
 * Row layout for the file list that makes itself Checkable by forwarding isChecked, setChecked and
 * toggle to a CheckedTextView child found by id. A ListView in a choice mode can then mark the
 * row, and the check mark shows on that child.
 */
package com.jalvilix.gstompercommon.filebrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.jalvilix.gstompercommon.ViewIds;

/**
 * A LinearLayout that forwards Checkable methods to its CheckedTextView child.
 * Used by the file browser.
 */
public class FileBrowserLinearLayout extends LinearLayout implements Checkable
{
    private CheckedTextView checkedView;

    public FileBrowserLinearLayout (Context context)
    {
        super (context);
    }

    public FileBrowserLinearLayout (Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }

    public FileBrowserLinearLayout (Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate ()
    {
        super.onFinishInflate ();

        // Children exist only once inflation finishes, so the lookup happens here. Until then, or
        // without such a child, the Checkable calls do nothing and isChecked reports false.
        checkedView = (CheckedTextView) findViewById (ViewIds.fileBrowserCheckedText);
    }

    public boolean isChecked ()
    {
        return (checkedView != null) ? checkedView.isChecked () : false;
    }

    public void setChecked (boolean checked)
    {
        if (checkedView != null)
            checkedView.setChecked (checked);
    }

    public void toggle ()
    {
        if (checkedView != null)
            checkedView.toggle ();
    }
}
