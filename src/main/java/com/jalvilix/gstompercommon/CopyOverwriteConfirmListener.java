/*
 * Positive-button handler for the overwrite warning shown in copy mode 2: it notifies the owner's
 * callback, opens an engine edit and applies the captured option and three include flags to the
 * parent's source track.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class CopyOverwriteConfirmListener implements DialogInterface.OnClickListener
{
    /**
     * Supplies the owner and source track index at click time.
     */
    final CopyOptionsConfirmListener parent;
    final int option;
    final boolean includeFirst;
    final boolean includeSecond;
    final boolean includeThird;

    CopyOverwriteConfirmListener(CopyOptionsConfirmListener parent, int option, boolean includeFirst, boolean includeSecond, boolean includeThird)
    {
      this.parent = parent;
      this.option = option;
      this.includeFirst = includeFirst;
      this.includeSecond = includeSecond;
      this.includeThird = includeThird;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      this.parent.owner.notifyCallback();
      this.parent.owner.audioEngine.beginEdit();
      this.parent.owner.audioEngine.setVoiceStepFlags(this.parent.sourceIndex, this.option, this.includeFirst, this.includeSecond, this.includeThird);
      // Marks the engine dirty after the flags are applied.
      this.parent.owner.audioEngine.markDirty();
    }
  }
