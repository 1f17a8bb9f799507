/*
 * Click handler that previews a pool item. It looks up item column in pool row of the voice at
 * click time, so it plays whatever item sits there then, and passes that item's sample reference
 * to the player.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.engine.SamplePlayer;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatternTrack;

class SampleSelectListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final NoteGridPart voice;
    final int row;
    final int column;
    final SamplePlayer loader;
    SampleSelectListener(GstomperDialogs owner,
                         NoteGridPart voice,
                         int row,
                         int column,
                         SamplePlayer loader) {
        this.owner = owner;
        this.voice = voice;
        this.row = row;
        this.column = column;
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        PatternTrack sampleState =
                ((PatternTrack[]) voice.slotPools[row].items)[column];
        loader.play(sampleState.state.sampleRef);
    }
}
