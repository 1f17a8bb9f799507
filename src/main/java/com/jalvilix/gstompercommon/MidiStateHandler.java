/*
 * Completes MIDI learn for a filter: each message sets the target filter's data from arg2 and
 * channel from arg1, derives its key from MidiFilter's default key and channel, moves three
 * spinners to match, swaps the text views back, re-enables the controls and enables the button
 * only when the filter is not sameAll with target2.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvilix.audio.midi.MidiFilter;

class MidiStateHandler extends Handler {
    final SettingsPanel settings;
    final MidiFilter target;
    final Spinner spinner1;
    final Spinner spinner2;
    final Spinner spinner3;
    final TextView textView1;
    final TextView textView2;
    final View view1;
    final View view2;
    final Button button;
    final MidiFilter target2;
    
    MidiStateHandler(final SettingsPanel settings,final MidiFilter target,final Spinner spinner1,final Spinner spinner2,final Spinner spinner3,final TextView textView1,final TextView textView2,final View view1,final View view2,final Button button,final MidiFilter target2) {
        this.settings=settings;
        this.target=target;
        this.spinner1=spinner1;
        this.spinner2=spinner2;
        this.spinner3=spinner3;
        this.textView1=textView1;
        this.textView2=textView2;
        this.view1=view1;
        this.view2=view2;
        this.button=button;
        this.target2=target2;
    }
    
    /**
     * Built without a Looper argument, the handler delivers on the thread that created it, so the
     * view updates run there.
     */
    @Override
    public void handleMessage(final Message msg) {
        final MidiFilter filter=target;
        
        filter.data=msg.arg2;
        filter.channel=msg.arg1;
        // Checked in order: a default key of -2 gives -2; a default key equal to the default
        // channel copies the incoming channel; otherwise the default key is used when the incoming
        // channel equals the default channel, else -2. With default key 5 and default channel 3,
        // channel 3 gives key 5 and channel 7 gives -2.
        if(MidiFilter.defaultKey==-2) {
            filter.key=-2;
        } else if(MidiFilter.defaultKey==MidiFilter.defaultChannel) {
            filter.key=filter.channel;
        } else if(filter.channel==MidiFilter.defaultChannel && MidiFilter.defaultKey!=MidiFilter.defaultChannel) {
            filter.key=MidiFilter.defaultKey;
        } else {
            filter.key=-2;
        }
        
        spinner1.setSelection(settings.dataPosition(filter.data));
        spinner2.setSelection(settings.channelPosition(filter.channel));
        spinner3.setSelection(settings.keyPosition(filter.key));
        //stop learning MIDI input
        textView1.setVisibility(View.VISIBLE);
        textView2.setVisibility(View.GONE);
        spinner1.setEnabled(true);
        spinner2.setEnabled(true);
        spinner3.setEnabled(true);
        view1.setEnabled(true);
        view2.setEnabled(true);
        // All three fields are written before this check, so a learned filter equal to target2
        // leaves the button disabled.
        button.setEnabled(!filter.sameAll(target2));
    }
}
