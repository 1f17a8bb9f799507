/*
 * Plain holder with public fields for a note grid part, two arrays of insert effects, a preset
 * state and a send effect; it has no behavior.
 */
package com.jalvilix.audio.library;

import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PresetState;
import com.jalvilix.audio.engine2.SendEffect;

public class SongData {
    public NoteGridPart header;
    public InsertEffect[] slots;
    public PresetState meta;
    public InsertEffect[] extras;
    public SendEffect info;

}//end class SongData
