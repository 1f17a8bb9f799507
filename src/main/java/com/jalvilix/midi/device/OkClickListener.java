/*
 * Handles the OK button of the MIDI unavailable dialog; it takes no action itself.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener 
{ final MidiUnavailableDialog owner;

  OkClickListener(MidiUnavailableDialog owner)
  { this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  { // ok
  }
}
