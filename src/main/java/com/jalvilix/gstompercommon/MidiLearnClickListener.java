/*
 * Starts MIDI learn: points the settings controller's output and input handlers at one handler,
 * swaps the two text views, disables the three spinners, two views and the button, and logs a MIDI
 * LEARN event through settings.activity2. MidiStateHandler and ModeSwitchHandler show the reverse
 * step, re-enabling such controls when a message arrives.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

class MidiLearnClickListener implements View.OnClickListener {
    final SettingsPanel settings;
    final Handler handler;
    final TextView textView1,textView2;
    final Spinner spinner1,spinner2,spinner3;
    final View view1,view2;
    final Button button;
    
    MidiLearnClickListener(final SettingsPanel settings,final Handler handler,final TextView textView1,final TextView textView2,final Spinner spinner1,final Spinner spinner2,final Spinner spinner3,final View view1,final View view2,final Button button) {
        this.settings=settings;
        this.handler=handler;
        this.textView1=textView1;
        this.textView2=textView2;
        this.spinner1=spinner1;
        this.spinner2=spinner2;
        this.spinner3=spinner3;
        this.view1=view1;
        this.view2=view2;
        this.button=button;
    }
    
    @Override
    public void onClick(final View v) {
        // The handler is installed before the controls are locked, and both directions go to the
        // same handler.
        settings.controller.setOutputHandler(handler);
        settings.controller.setInputHandler(handler);
        // start learning MIDI input
        textView1.setVisibility(View.GONE);
        textView2.setVisibility(View.VISIBLE);
        spinner1.setEnabled(false);
        spinner2.setEnabled(false);
        spinner3.setEnabled(false);
        view1.setEnabled(false);
        view2.setEnabled(false);
        // The button stays disabled until the receiving handler makes its own decision about it.
        button.setEnabled(false);
        settings.activity2.onEventLogged("MIDI","LEARN");
    }
}
