/*
 * Ends a learn wait for a single spinner: the message's what field is the chosen index, the
 * spinner moves to it, the text views swap back, controls are re-enabled and the button is enabled
 * only if the index differs from expectedIndex.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

class ModeSwitchHandler extends Handler {
    final SettingsPanel settings;
    final Spinner spinner;
    final TextView textView1;
    final TextView textView2;
    final View view1;
    final View view2;
    final Button button;
    final int expectedIndex;
    
    ModeSwitchHandler(final SettingsPanel settings,final Spinner spinner,final TextView textView1,final TextView textView2,final View view1,final View view2,final Button button,final int expectedIndex) {
        this.settings=settings;
        this.spinner=spinner;
        this.textView1=textView1;
        this.textView2=textView2;
        this.view1=view1;
        this.view2=view2;
        this.button=button;
        this.expectedIndex=expectedIndex;
    }
    
    @Override
    public void handleMessage(final Message msg) {
        final int selectedIndex=msg.what;
        
        // Positions sit one above indices: what 0 selects position 1, and what -1 selects position
        // 0.
        spinner.setSelection(selectedIndex+1);
        textView1.setVisibility(View.VISIBLE);
        textView2.setVisibility(View.GONE);
        spinner.setEnabled(true);
        view1.setEnabled(true);
        view2.setEnabled(true);
        
        // With expectedIndex 4, a message of 4 leaves the button disabled and any other index
        // enables it.
        button.setEnabled(selectedIndex!=expectedIndex);
    }
}
