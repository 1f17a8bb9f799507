package com.jalvilix.audio.synth;

import static com.jalvilix.audio.control.MidiControlMapping.GLOBAL_CONTROLS;
import static com.jalvilix.audio.control.MidiControlMapping.TRACK_CONTROLS;
import static com.jalvilix.audio.control.MidiControlMapping.VOICE_CONTROLS;
import static com.jalvilix.audio.control.MidiControlMapping.scaleGlobalValue;
import static com.jalvilix.audio.control.MidiControlMapping.scaleTrackValue;
import static com.jalvilix.audio.control.MidiControlMapping.scaleVoiceValue;

import android.os.Handler;

import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.ui.panel.ButtonGridState;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.midi.core.MidiPort;

/**
 * Receives MIDI control changes and applies each one to every track, voice group and global
 * setting whose binding matches its channel and control. A message can therefore change several
 * targets at once.
 */
public class ModulationPanel extends StepSequencer implements MidiParserListener
{
	public boolean 	enabled2;
	int 			headerMode = 0;

	ButtonGridState caPanelD;
	
	public boolean
		bound = false,
		compactMode = false;
	
	public int 		displayIndex = 0;
	public int 		channel = 0;
	boolean 		dirty = false;
	boolean 		pendingUpdate = false;
	Handler 		handler2 = null;
	
	@Override
	public void onControlChange(MidiPort port, int channel, int control, int controller, int value) {
		if(!isMidiActive()) return;
		// a waiting handler takes the controller instead of it being applied
		if(handler2 != null) {
			// Take a local copy first, because clearHandlers() may reset handler2 before the
			// message is sent.
			Handler h2 = handler2;
			// Clear before sending so the waiting handler gets only this one controller; the next
			// message is applied normally instead of being captured again.
			clearHandlers();
			// The message carries controller as what, channel as arg1 and control as arg2. The
			// value is not sent.
			h2.sendMessage(h2.obtainMessage(controller, channel, control));
			// A captured message is never applied and does not restart the repeat timer.
			return;
		}
		// Only the lowest bit of stepMode is tested. With it clear the message is dropped entirely
		// and the repeat timer is not restarted. For example, stepMode 3 passes and 2 does not.
		if((stepMode & 1) == 1) {
			// per-track controllers
			int cMap = -2;
			// Every matching track gets the same change. The controller's position is looked up
			// once and reused for the later tracks.
			for(int t=0; t<trackCount; ++t) {
				if(!matchesVoice(t, channel, control)) continue;
				// The case labels below are positions in TRACK_CONTROLS, not MIDI controller
				// numbers. Reordering that list changes what every case does.
				if(cMap == -2) cMap = TRACK_CONTROLS.indexOf(controller);
				switch(cMap) {
				case 0:
					// The same position is passed to scaleTrackValue, so the range of each value
					// follows that entry in TRACK_CONTROLS.
					handleNoteParam(t, 60,	scaleTrackValue(cMap, value)); break;
				case 1:
					handleNoteParam(t, 32,	scaleTrackValue(cMap, value)); break;
				case 2:
					handleNoteParam(t, 33,	scaleTrackValue(cMap, value)); break;
				case 3:
					handleGroupParam(t, 35,	scaleTrackValue(cMap, value)); break;
				case 4:
					handleGroupParam(t, 44,	scaleTrackValue(cMap, value)); break;
				case 5:
					handleNoteParam(t, 25,	scaleTrackValue(cMap, value)); break;
				case 6:
					handleNoteParam(t, 21,	scaleTrackValue(cMap, value)); break;
				case 7:
					handleNoteParam(t, 22,	scaleTrackValue(cMap, value)); break;
				case 8:
					handleNoteParam(t, 23,	scaleTrackValue(cMap, value)); break;
				case 9:
					handleNoteParam(t, 24,	scaleTrackValue(cMap, value)); break;
				case 10:
					handleGroupParam(t, 45,	scaleTrackValue(cMap, value)); break;
				case 11:
					handleGroupParam(t, 25,	scaleTrackValue(cMap, value)); break;
				case 12:
					handleNoteParam(t, 20,	scaleTrackValue(cMap, value)); break;
				case 13:
					handleNoteParam(t, 16,	scaleTrackValue(cMap, value)); break;
				case 14:
					handleNoteParam(t, 17,	scaleTrackValue(cMap, value)); break;
				case 15:
					handleNoteParam(t, 18,	scaleTrackValue(cMap, value)); break;
				case 16:
					handleNoteParam(t, 19,	scaleTrackValue(cMap, value)); break;
				case 17:
					handleGroupParam(t, 24,	scaleTrackValue(cMap, value)); break;
				case 18:
					handleGroupParam(t, 26,	scaleTrackValue(cMap, value)); break;
				case 19:
					handleGroupParam(t, 27,	scaleTrackValue(cMap, value)); break;
				case 20:
					handleNoteParam(t, 26,	scaleTrackValue(cMap, value)); break;
				case 21:
					handleGroupParam(t, 28,	scaleTrackValue(cMap, value)); break;
				case 22:
					handleGroupParam(t, 29,	scaleTrackValue(cMap, value)); break;
				case 23:
					handleGroupParam(t, 30,	scaleTrackValue(cMap, value)); break;
				case 24:
					handleNoteParam(t, 27,	scaleTrackValue(cMap, value)); break;
				case 25:
					handleGroupParam(t, 31,	scaleTrackValue(cMap, value)); break;
				case 26:
					handleNoteParam(t, 28,	scaleTrackValue(cMap, value)); break;
				case 27:
					handleNoteParam(t, 29,	scaleTrackValue(cMap, value)); break;
				case 28:
					handleGroupParam(t, 32,	scaleTrackValue(cMap, value)); break;
				case 29:
					handleNoteParam(t, 30,	scaleTrackValue(cMap, value)); break;
				case 30:
					handleNoteParam(t, 31,	scaleTrackValue(cMap, value)); break;
				case 31:
					handleGroupParam(t, 33,	scaleTrackValue(cMap, value)); break;
				case 32:
					handleGroupParam(t, 34,	scaleTrackValue(cMap, value)); break;
				case 33:
					handleGroupParam(t, 43,	scaleTrackValue(cMap, value)); break;
				case 34:
					handleGroupParam(t, 39,	scaleTrackValue(cMap, value)); break;
				case 35:
					handleNoteParam(t, 37,	scaleTrackValue(cMap, value)); break;
				case 36:
					handleGroupParam(t, 42,	scaleTrackValue(cMap, value)); break;
				case 37:
					handleGroupParam(t, 40,	scaleTrackValue(cMap, value)); break;
				case 38:
					handleGroupParam(t, 41,	scaleTrackValue(cMap, value)); break;
				case 39:
					handleNoteParam(t, 34,	scaleTrackValue(cMap, value)); break;
				case 40:
					handleNoteParam(t, 35,	scaleTrackValue(cMap, value)); break;
				case 41:
					handleGroupParam(t, 36,	scaleTrackValue(cMap, value)); break;
				case 42:
					handleGroupParam(t, 38,	scaleTrackValue(cMap, value)); break;
				case 43:
					handleNoteParam(t, 36,	scaleTrackValue(cMap, value)); break;
				case 44:
					handleGroupParam(t, 50,	scaleTrackValue(cMap, value)); break;
				case 45:
					handleGroupParam(t, 37,	scaleTrackValue(cMap, value)); break;
				case 46:
					handleNoteParam(t, 4,	scaleTrackValue(cMap, value)); break;
				case 47:
					handleGroupParam(t, 1,	scaleTrackValue(cMap, value)); break;
				case 48:
					handleGroupParam(t, 4,	scaleTrackValue(cMap, value)); break;
				case 49:
					handleNoteParam(t, 5,	scaleTrackValue(cMap, value)); break;
				case 50:
					handleGroupParam(t, 5,	scaleTrackValue(cMap, value)); break;
				case 51:
					handleGroupParam(t, 3,	scaleTrackValue(cMap, value)); break;
				case 52:
					handleGroupParam(t, 2,	scaleTrackValue(cMap, value)); break;
				case 53:
					handleNoteParam(t, 6,	scaleTrackValue(cMap, value)); break;
				case 54:
					handleGroupParam(t, 6,	scaleTrackValue(cMap, value)); break;
				case 55:
					handleGroupParam(t, 9,	scaleTrackValue(cMap, value)); break;
				case 56:
					handleNoteParam(t, 7,	scaleTrackValue(cMap, value)); break;
				case 57:
					handleGroupParam(t, 10,	scaleTrackValue(cMap, value)); break;
				case 58:
					handleGroupParam(t, 8,	scaleTrackValue(cMap, value)); break;
				case 59:
					handleGroupParam(t, 7,	scaleTrackValue(cMap, value)); break;
				case 60:
					handleNoteParam(t, 8,	scaleTrackValue(cMap, value)); break;
				case 61:
					handleGroupParam(t, 11,	scaleTrackValue(cMap, value)); break;
				case 62:
					handleGroupParam(t, 14,	scaleTrackValue(cMap, value)); break;
				case 63:
					handleNoteParam(t, 9,	scaleTrackValue(cMap, value)); break;
				case 64:
					handleGroupParam(t, 15,	scaleTrackValue(cMap, value)); break;
				case 65:
					handleGroupParam(t, 13,	scaleTrackValue(cMap, value)); break;
				case 66:
					handleGroupParam(t, 12,	scaleTrackValue(cMap, value)); break;
				case 67:
					handleNoteParam(t, 10,	scaleTrackValue(cMap, value)); break;
				case 68:
					handleNoteParam(t, 11,	scaleTrackValue(cMap, value)); break;
				case 69:
					handleGroupParam(t, 19,	scaleTrackValue(cMap, value)); break;
				case 70:
					handleNoteParam(t, 12,	scaleTrackValue(cMap, value)); break;
				case 71:
					handleGroupParam(t, 18,	scaleTrackValue(cMap, value)); break;
				case 72:
					handleGroupParam(t, 17,	scaleTrackValue(cMap, value)); break;
				case 73:
					handleGroupParam(t, 16,	scaleTrackValue(cMap, value)); break;
				case 74:
					handleNoteParam(t, 13,	scaleTrackValue(cMap, value)); break;
				case 75:
					handleNoteParam(t, 14,	scaleTrackValue(cMap, value)); break;
				case 76:
					handleGroupParam(t, 23,	scaleTrackValue(cMap, value)); break;
				case 77:
					handleNoteParam(t, 15,	scaleTrackValue(cMap, value)); break;
				case 78:
					handleGroupParam(t, 22,	scaleTrackValue(cMap, value)); break;
				case 79:
					handleGroupParam(t, 21,	scaleTrackValue(cMap, value)); break;
				case 80:
					handleGroupParam(t, 20,	scaleTrackValue(cMap, value)); break;
				case 81:
					handleNoteParam(t, 38,	scaleTrackValue(cMap, value)); break;
				case 82:
					handleNoteParam(t, 39,	scaleTrackValue(cMap, value)); break;
				case 83:
					handleGroupParam(t, 49,	scaleTrackValue(cMap, value)); break;
				case 84:
					handleNoteParam(t, 40,	scaleTrackValue(cMap, value)); break;
				case 85:
					handleGroupParam(t, 48,	scaleTrackValue(cMap, value)); break;
				case 86:
					handleGroupParam(t, 47,	scaleTrackValue(cMap, value)); break;
				case 87:
					handleGroupParam(t, 46,	scaleTrackValue(cMap, value)); break;
				case 88:
					handleNoteParam(t, 3,	scaleTrackValue(cMap, value)); break;
				case 89:
					handleGroupParam(t, 0,	scaleTrackValue(cMap, value)); break;
				case 90:
					// These three entries take only the track and the scaled value, with no
					// parameter index.
					handleToggleA(t, scaleTrackValue(cMap, value)); break;
				case 91:
					handleToggleB(t, scaleTrackValue(cMap, value)); break;
				case 92:
					handleToggleC(t, scaleTrackValue(cMap, value)); break;
				case 93:
					handleNoteParam(t, 52,	scaleTrackValue(cMap, value)); break;
				case 94:
					handleNoteParam(t, 0,	scaleTrackValue(cMap, value)); break;
				case 95:
					handleGroupParam(t, 57,	scaleTrackValue(cMap, value)); break;
				case 96:
					handleNoteParam(t, 58,	scaleTrackValue(cMap, value)); break;
				case 97:
					handleNoteParam(t, 59,	scaleTrackValue(cMap, value)); break;
				case 98:
					handleGroupParam(t, 58,	scaleTrackValue(cMap, value)); break;
				case 99:
					handleGroupParam(t, 59,	scaleTrackValue(cMap, value)); break;
				case 100:
					handleGroupParam(t, 60,	scaleTrackValue(cMap, value)); break;
				case 101:
					handleNoteParam(t, 57,	scaleTrackValue(cMap, value)); break;
				case 102:
					handleNoteParam(t, 53,	scaleTrackValue(cMap, value)); break;
				case 103:
					handleNoteParam(t, 54,	scaleTrackValue(cMap, value)); break;
				case 104:
					handleNoteParam(t, 55,	scaleTrackValue(cMap, value)); break;
				case 105:
					handleNoteParam(t, 56,	scaleTrackValue(cMap, value)); break;
				case 106:
					handleGroupParam(t, 62,	scaleTrackValue(cMap, value)); break;
				case 107:
					handleGroupParam(t, 61,	scaleTrackValue(cMap, value)); break;
				// Positions 108 and 109 have no case and fall to default, so those controllers are
				// ignored per track.
				case 110:
					handleNoteParam(t, 61,	scaleTrackValue(cMap, value)); break;
				case 111:
					handleNoteParam(t, 1,	scaleTrackValue(cMap, value)); break;
				case 112:
					handleNoteParam(t, 2,	scaleTrackValue(cMap, value)); break;
				case 113:
					handleGroupParam(t, 51,	scaleTrackValue(cMap, value)); break;
				case 114:
					handleGroupParam(t, 54,	scaleTrackValue(cMap, value)); break;
				case 115:
					handleNoteParam(t, 42,	scaleTrackValue(cMap, value)); break;
				case 116:
					handleNoteParam(t, 43,	scaleTrackValue(cMap, value)); break;
				case 117:
					handleNoteParam(t, 44,	scaleTrackValue(cMap, value)); break;
				case 118:
					handleGroupParam(t, 52,	scaleTrackValue(cMap, value)); break;
				case 119:
					handleNoteParam(t, 45,	scaleTrackValue(cMap, value)); break;
				case 120:
					handleNoteParam(t, 46,	scaleTrackValue(cMap, value)); break;
				case 121:
					handleNoteParam(t, 47,	scaleTrackValue(cMap, value)); break;
				case 122:
					handleGroupParam(t, 53,	scaleTrackValue(cMap, value)); break;
				case 123:
					handleGroupParam(t, 55,	scaleTrackValue(cMap, value)); break;
				case 124:
					handleNoteParam(t, 48,	scaleTrackValue(cMap, value)); break;
				case 125:
					handleNoteParam(t, 49,	scaleTrackValue(cMap, value)); break;
				case 126:
					handleNoteParam(t, 50,	scaleTrackValue(cMap, value)); break;
				case 127:
					handleNoteParam(t, 51,	scaleTrackValue(cMap, value)); break;
				case 128:
					handleGroupParam(t, 65,	scaleTrackValue(cMap, value)); break;
				// Positions 129, 130 and 142 to 150 have no case and are ignored. The first
				// argument to the part handlers selects part 0 (131 to 141) or part 1 (151 to
				// 161).
				case 131:
					// Within each part the parameter indices go 0, 1, 3, 4 and then 2 at position
					// 140 or 160, so the numbering is not sequential with the positions.
					handlePartParam(t, 0, 0, scaleTrackValue(cMap, value)); break;
				case 132:
					handlePartParam(t, 0, 1, scaleTrackValue(cMap, value)); break;
				case 133:
					handlePartParam(t, 0, 3, scaleTrackValue(cMap, value)); break;
				case 134:
					handlePartParam(t, 0, 4, scaleTrackValue(cMap, value)); break;
				case 135:
					handlePartParamSecondary(t, 0, 0, scaleTrackValue(cMap, value)); break;
				case 136:
					handlePartParamSecondary(t, 0, 1, scaleTrackValue(cMap, value)); break;
				case 137:
					handlePartParamSecondary(t, 0, 2, scaleTrackValue(cMap, value)); break;
				case 138:
					handlePartParamSecondary(t, 0, 3, scaleTrackValue(cMap, value)); break;
				case 139:
					handleLayerParam(t, 0, scaleTrackValue(cMap, value)); break;
				case 140:
					handlePartParam(t, 0, 2, scaleTrackValue(cMap, value)); break;
				case 141:
					handlePartParamSecondary(t, 0, 4, scaleTrackValue(cMap, value)); break;
				case 151:
					handlePartParam(t, 1, 0, scaleTrackValue(cMap, value)); break;
				case 152:
					handlePartParam(t, 1, 1, scaleTrackValue(cMap, value)); break;
				case 153:
					handlePartParam(t, 1, 3, scaleTrackValue(cMap, value)); break;
				case 154:
					handlePartParam(t, 1, 4, scaleTrackValue(cMap, value)); break;
				case 155:
					handlePartParamSecondary(t, 1, 0, scaleTrackValue(cMap, value)); break;
				case 156:
					handlePartParamSecondary(t, 1, 1, scaleTrackValue(cMap, value)); break;
				case 157:
					handlePartParamSecondary(t, 1, 2, scaleTrackValue(cMap, value)); break;
				case 158:
					handlePartParamSecondary(t, 1, 3, scaleTrackValue(cMap, value)); break;
				case 159:
					handleLayerParam(t, 1, scaleTrackValue(cMap, value)); break;
				case 160:
					handlePartParam(t, 1, 2, scaleTrackValue(cMap, value)); break;
				case 161:
					handlePartParamSecondary(t, 1, 4, scaleTrackValue(cMap, value)); break;
				default:	break;
				}
			}
			// per-voice controllers
			cMap = -2;
			// Every matching voice group gets the same change, looked up once on the first match.
			for(int g=0; g<defaultVoiceCount; ++g) {
				if(!matchesGroup(g, channel, control)) continue;
				if(cMap == -2) cMap = VOICE_CONTROLS.indexOf(controller);
				// Position 0 and positions 34 to 110 have no case, so those controllers do nothing
				// per voice.
				switch(cMap) {
				// The same position is passed to scaleVoiceValue, so the value range follows that
				// entry in VOICE_CONTROLS.
				case 1:
					handleIndexedParam(g, 11,	scaleVoiceValue(cMap, value)); break;
				case 2:
					handleIndexedParam(g, 12,	scaleVoiceValue(cMap, value)); break;
				case 3:
					handleIndexedParam(g, 10,	scaleVoiceValue(cMap, value)); break;
				case 4:
					handleIndexedParam(g, 1,	scaleVoiceValue(cMap, value)); break;
				case 5:
					handleIndexedParam(g, 3,	scaleVoiceValue(cMap, value)); break;
				case 6:
					handleIndexedParam(g, 4,	scaleVoiceValue(cMap, value)); break;
				case 7:
					handleIndexedParam(g, 0,	scaleVoiceValue(cMap, value)); break;
				case 8:
					handleIndexedParam(g, 5,	scaleVoiceValue(cMap, value)); break;
				case 9:
					handleEnvelopeParam(g,		scaleVoiceValue(cMap, value)); break;
				case 10:
					handleIndexedToggle(g, 7,	scaleVoiceValue(cMap, value)); break;
				case 11:
					handleIndexedToggle(g, 0,	scaleVoiceValue(cMap, value)); break;
				case 12:
					handleIndexedParam(g, 6,	scaleVoiceValue(cMap, value)); break;
				case 13:
					handleFilterParam(g, 		scaleVoiceValue(cMap, value)); break;
				case 14:
					handleFilterToggle(g,		scaleVoiceValue(cMap, value)); break;
				case 15:
					handleIndexedParam(g, 29,	scaleVoiceValue(cMap, value)); break;
				case 16:
					handleIndexedToggle(g, 9,	scaleVoiceValue(cMap, value)); break;
				case 17:
					handleIndexedParam(g, 28,	scaleVoiceValue(cMap, value)); break;
				case 18:
					handleIndexedParam(g, 30,	scaleVoiceValue(cMap, value)); break;
				case 19:
					handleIndexedToggle(g, 8,	scaleVoiceValue(cMap, value)); break;
				case 20:
					handleIndexedToggle(g, 10,	scaleVoiceValue(cMap, value)); break;
				case 21:
					handleIndexedParam(g, 7,	scaleVoiceValue(cMap, value)); break;
				case 22:
					handleIndexedParam(g, 16,	scaleVoiceValue(cMap, value)); break;
				case 23:
					handleIndexedParam(g, 13,	scaleVoiceValue(cMap, value)); break;
				case 24:
					handleIndexedParam(g, 8,	scaleVoiceValue(cMap, value)); break;
				case 25:
					handleIndexedParam(g, 9,	scaleVoiceValue(cMap, value)); break;
				case 26:
					handleIndexedToggle(g, 1,	scaleVoiceValue(cMap, value)); break;
				case 27:
					handleGroupToggleA(g,		scaleVoiceValue(cMap, value)); break;
				case 28:
					handleGroupToggleB(g,		scaleVoiceValue(cMap, value)); break;
				case 29:
					handleGroupToggleC(g,		scaleVoiceValue(cMap, value)); break;
				case 30:
					handleIndexedToggle(g, 11,	scaleVoiceValue(cMap, value)); break;
				case 31:
					handleIndexedParam(g, 31,	scaleVoiceValue(cMap, value)); break;
				case 32:
					handleIndexedParam(g, 32,	scaleVoiceValue(cMap, value)); break;
				case 33:
					handleIndexedToggle(g, 12,	scaleVoiceValue(cMap, value)); break;
				case 111:
					handleIndexedParam(g, 27,	scaleVoiceValue(cMap, value)); break;
				case 112:
					handleIndexedParam(g, 2,	scaleVoiceValue(cMap, value)); break;
				case 113:
					handleIndexedToggle(g, 2,	scaleVoiceValue(cMap, value)); break;
				case 114:
					handleIndexedToggle(g, 5,	scaleVoiceValue(cMap, value)); break;
				case 115:
					handleIndexedParam(g, 17,	scaleVoiceValue(cMap, value)); break;
				case 116:
					handleIndexedParam(g, 18,	scaleVoiceValue(cMap, value)); break;
				case 117:
					handleIndexedParam(g, 19,	scaleVoiceValue(cMap, value)); break;
				case 118:
					handleIndexedToggle(g, 3,	scaleVoiceValue(cMap, value)); break;
				case 119:
					handleIndexedParam(g, 20,	scaleVoiceValue(cMap, value)); break;
				case 120:
					handleIndexedParam(g, 21,	scaleVoiceValue(cMap, value)); break;
				case 121:
					handleIndexedParam(g, 22,	scaleVoiceValue(cMap, value)); break;
				case 122:
					handleIndexedToggle(g, 4,	scaleVoiceValue(cMap, value)); break;
				case 123:
					handleIndexedToggle(g, 6,	scaleVoiceValue(cMap, value)); break;
				case 124:
					handleIndexedParam(g, 23,	scaleVoiceValue(cMap, value)); break;
				case 125:
					handleIndexedParam(g, 24,	scaleVoiceValue(cMap, value)); break;
				case 126:
					handleIndexedParam(g, 25,	scaleVoiceValue(cMap, value)); break;
				case 127:
					handleIndexedParam(g, 26,	scaleVoiceValue(cMap, value)); break;
				case 128:
					handleIndexedToggle(g, 13,	scaleVoiceValue(cMap, value)); break;
				// As on the track side, positions 131 to 141 address part 0 and 151 to 161 address
				// part 1. Position 140 or 160 is parameter 2.
				case 131:
					handleIndexedPartParam(g, 0, 0, scaleVoiceValue(cMap, value)); break;
				case 132:
					handleIndexedPartParam(g, 0, 1, scaleVoiceValue(cMap, value)); break;
				case 133:
					handleIndexedPartParam(g, 0, 3, scaleVoiceValue(cMap, value)); break;
				case 134:
					handleIndexedPartParam(g, 0, 4, scaleVoiceValue(cMap, value)); break;
				case 135:
					handleIndexedPartToggle(g, 0, 0, scaleVoiceValue(cMap, value)); break;
				case 136:
					handleIndexedPartToggle(g, 0, 1, scaleVoiceValue(cMap, value)); break;
				case 137:
					handleIndexedPartToggle(g, 0, 2, scaleVoiceValue(cMap, value)); break;
				case 138:
					handleIndexedPartToggle(g, 0, 3, scaleVoiceValue(cMap, value)); break;
				case 139:
					handleIndexedLayer(g, 0, scaleVoiceValue(cMap, value)); break;
				case 140:
					handleIndexedPartParam(g, 0, 2, scaleVoiceValue(cMap, value)); break;
				case 141:
					handleIndexedPartToggle(g, 0, 4, scaleVoiceValue(cMap, value)); break;
				case 151:
					handleIndexedPartParam(g, 1, 0, scaleVoiceValue(cMap, value)); break;
				case 152:
					handleIndexedPartParam(g, 1, 1, scaleVoiceValue(cMap, value)); break;
				case 153:
					handleIndexedPartParam(g, 1, 3, scaleVoiceValue(cMap, value)); break;
				case 154:
					handleIndexedPartParam(g, 1, 4, scaleVoiceValue(cMap, value)); break;
				case 155:
					handleIndexedPartToggle(g, 1, 0, scaleVoiceValue(cMap, value)); break;
				case 156:
					handleIndexedPartToggle(g, 1, 1, scaleVoiceValue(cMap, value)); break;
				case 157:
					handleIndexedPartToggle(g, 1, 2, scaleVoiceValue(cMap, value)); break;
				case 158:
					handleIndexedPartToggle(g, 1, 3, scaleVoiceValue(cMap, value)); break;
				case 159:
					handleIndexedLayer(g, 1, scaleVoiceValue(cMap, value)); break;
				case 160:
					handleIndexedPartParam(g, 1, 2, scaleVoiceValue(cMap, value)); break;
				case 161:
					handleIndexedPartToggle(g, 1, 4, scaleVoiceValue(cMap, value)); break;
				default:	break;
				}
			}
			
			// global controllers
			if(matchesKey(channel, control)) {
				// This lookup runs at most once, because there is only one global target.
				cMap = GLOBAL_CONTROLS.indexOf(controller);
				switch(cMap) {
				case 0:
					// Positions 1 to 30 cover banks 0, 1 and 2 in blocks of ten. Each block holds
					// parameters 0, 1, 3, 4, layers 0 to 3, a toggle, then parameter 2. For
					// example, position 23 is bank 2, parameter 3.
					handleMixParam(0, scaleGlobalValue(cMap, value)); break;
				case 1:
					handleBankParam(0, 0, scaleGlobalValue(cMap, value)); break;
				case 2:
					handleBankParam(0, 1, scaleGlobalValue(cMap, value)); break;
				case 3:
					handleBankParam(0, 3, scaleGlobalValue(cMap, value)); break;
				case 4:
					handleBankParam(0, 4, scaleGlobalValue(cMap, value)); break;
				case 5:
					handleBankLayerParam(0, 0, scaleGlobalValue(cMap, value)); break;
				case 6:
					handleBankLayerParam(0, 1, scaleGlobalValue(cMap, value)); break;
				case 7:
					handleBankLayerParam(0, 2, scaleGlobalValue(cMap, value)); break;
				case 8:
					handleBankLayerParam(0, 3, scaleGlobalValue(cMap, value)); break;
				case 9:
					handleBankToggle(0, scaleGlobalValue(cMap, value)); break;
				case 10:
					handleBankParam(0, 2, scaleGlobalValue(cMap, value)); break;
				case 11:
					handleBankParam(1, 0, scaleGlobalValue(cMap, value)); break;
				case 12:
					handleBankParam(1, 1, scaleGlobalValue(cMap, value)); break;
				case 13:
					handleBankParam(1, 3, scaleGlobalValue(cMap, value)); break;
				case 14:
					handleBankParam(1, 4, scaleGlobalValue(cMap, value)); break;
				case 15:
					handleBankLayerParam(1, 0, scaleGlobalValue(cMap, value)); break;
				case 16:
					handleBankLayerParam(1, 1, scaleGlobalValue(cMap, value)); break;
				case 17:
					handleBankLayerParam(1, 2, scaleGlobalValue(cMap, value)); break;
				case 18:
					handleBankLayerParam(1, 3, scaleGlobalValue(cMap, value)); break;
				case 19:
					handleBankToggle(1, scaleGlobalValue(cMap, value)); break;
				case 20:
					handleBankParam(1, 2, scaleGlobalValue(cMap, value)); break;
				case 21:
					handleBankParam(2, 0, scaleGlobalValue(cMap, value)); break;
				case 22:
					handleBankParam(2, 1, scaleGlobalValue(cMap, value)); break;
				case 23:
					handleBankParam(2, 3, scaleGlobalValue(cMap, value)); break;
				case 24:
					handleBankParam(2, 4, scaleGlobalValue(cMap, value)); break;
				case 25:
					handleBankLayerParam(2, 0, scaleGlobalValue(cMap, value)); break;
				case 26:
					handleBankLayerParam(2, 1, scaleGlobalValue(cMap, value)); break;
				case 27:
					handleBankLayerParam(2, 2, scaleGlobalValue(cMap, value)); break;
				case 28:
					handleBankLayerParam(2, 3, scaleGlobalValue(cMap, value)); break;
				case 29:
					handleBankToggle(2, scaleGlobalValue(cMap, value)); break;
				case 30:
					handleBankParam(2, 2, scaleGlobalValue(cMap, value)); break;
				case 31:
					// Positions 31 to 50 repeat the same ten-entry pattern for slots 0 and 1.
					handleSlotParam(0, 0, scaleGlobalValue(cMap, value)); break;
				case 32:
					handleSlotParam(0, 1, scaleGlobalValue(cMap, value)); break;
				case 33:
					handleSlotParam(0, 3, scaleGlobalValue(cMap, value)); break;
				case 34:
					handleSlotParam(0, 4, scaleGlobalValue(cMap, value)); break;
				case 35:
					handleSlotLayerParam(0, 0, scaleGlobalValue(cMap, value)); break;
				case 36:
					handleSlotLayerParam(0, 1, scaleGlobalValue(cMap, value)); break;
				case 37:
					handleSlotLayerParam(0, 2, scaleGlobalValue(cMap, value)); break;
				case 38:
					handleSlotLayerParam(0, 3, scaleGlobalValue(cMap, value)); break;
				case 39:
					handleSlotToggle(0, scaleGlobalValue(cMap, value)); break;
				case 40:
					handleSlotParam(0, 2, scaleGlobalValue(cMap, value)); break;
				case 41:
					handleSlotParam(1, 0, scaleGlobalValue(cMap, value)); break;
				case 42:
					handleSlotParam(1, 1, scaleGlobalValue(cMap, value)); break;
				case 43:
					handleSlotParam(1, 3, scaleGlobalValue(cMap, value)); break;
				case 44:
					handleSlotParam(1, 4, scaleGlobalValue(cMap, value)); break;
				case 45:
					handleSlotLayerParam(1, 0, scaleGlobalValue(cMap, value)); break;
				case 46:
					handleSlotLayerParam(1, 1, scaleGlobalValue(cMap, value)); break;
				case 47:
					handleSlotLayerParam(1, 2, scaleGlobalValue(cMap, value)); break;
				case 48:
					handleSlotLayerParam(1, 3, scaleGlobalValue(cMap, value)); break;
				case 49:
					handleSlotToggle(1, scaleGlobalValue(cMap, value)); break;
				case 50:
					handleSlotParam(1, 2, scaleGlobalValue(cMap, value)); break;
				case 51:
					// Only a scaled value of exactly 1 counts as on; any other value, including 2,
					// switches it off. The false argument is passed to every such setter here.
					setLinked(scaleGlobalValue(cMap, value) == 1, false); break;
				case 52:
					// The oscillator and modulation indices do not follow the list order, so look
					// at each case before reordering.
					handleOscParam(1, scaleGlobalValue(cMap, value)); break;
				case 53:
					handleOscParam(0, scaleGlobalValue(cMap, value)); break;
				case 54:
					handleModParam(0, scaleGlobalValue(cMap, value)); break;
				case 55:
					handleModParam(1, scaleGlobalValue(cMap, value)); break;
				case 56:
					handleModParam(2, scaleGlobalValue(cMap, value)); break;
				case 57:
					handleModParam(5, scaleGlobalValue(cMap, value)); break;
				case 58:
					handleOscParam(2, scaleGlobalValue(cMap, value)); break;
				case 59:
					handleOscParam(3, scaleGlobalValue(cMap, value)); break;
				case 60:
					handleOscParam(4, scaleGlobalValue(cMap, value)); break;
				case 61:
					handleModParam(3, scaleGlobalValue(cMap, value)); break;
				case 62:
					handleOscParam(5, scaleGlobalValue(cMap, value)); break;
				case 63:
					handleOscParam(6, scaleGlobalValue(cMap, value)); break;
				case 64:
					handleOscParam(7, scaleGlobalValue(cMap, value)); break;
				case 65:
					handleModParam(4, scaleGlobalValue(cMap, value)); break;
				case 66:
					handleModParam(6, scaleGlobalValue(cMap, value)); break;
				case 67:
					handleOscParam(8, scaleGlobalValue(cMap, value)); break;
				case 68:
					handleOscParam(9, scaleGlobalValue(cMap, value)); break;
				case 69:
					handleOscParam(10, scaleGlobalValue(cMap, value)); break;
				case 70:
					handleOscParam(11, scaleGlobalValue(cMap, value)); break;
				case 71:
					// Layer 4 of each bank and slot sits here, apart from its blocks at positions
					// 1 to 50.
					handleBankLayerParam(0, 4, scaleGlobalValue(cMap, value)); break;
				case 72:
					handleBankLayerParam(1, 4, scaleGlobalValue(cMap, value)); break;
				case 73:
					handleBankLayerParam(2, 4, scaleGlobalValue(cMap, value)); break;
				case 74:
					handleSlotLayerParam(0, 4, scaleGlobalValue(cMap, value)); break;
				case 75:
					handleSlotLayerParam(1, 4, scaleGlobalValue(cMap, value)); break;
				case 76:
					handleModParam(7, scaleGlobalValue(cMap, value)); break;
				// Positions 77 to 87 and other gaps in this switch fall to default and are
				// ignored.
				case 88:
					onActiveChanged(scaleGlobalValue(cMap, value) == 1, false); break;
				case 89:
					onEnabledChanged(scaleGlobalValue(cMap, value) == 1, false); break;
				case 90:
					// Scrolling ignores the value and moves one step per message, only while
					// sequenceEnabled is set.
					if(sequenceEnabled) scrollRight(); break;
				case 91:
					if(sequenceEnabled) scrollLeft(); break;
				case 98:
					setSoloState(scaleGlobalValue(cMap, value) == 1, false); break;
				case 99:
					setHeaderState(scaleGlobalValue(cMap, value)); break;
				case 101:
					// The controller value is ignored; every message counts as one tempo
					// measurement.
					measureTempo(); break;
				case 102:
					setDisplayMode(scaleGlobalValue(cMap, value)); break;
				case 103:
					setAccentMode(scaleGlobalValue(cMap, value)); break;
				case 104:
					setOctaveMode(scaleGlobalValue(cMap, value)); break;
				case 120:
					setStepMode(scaleGlobalValue(cMap, value) == 1); break;
				case 121:
					// The cast drops any fraction from the scaled value, so 2.9 gives 2.
					setHeaderIndex((int)scaleGlobalValue(cMap, value));
					// The refresh conditions here are the opposite of those under position 123:
					// the gate refreshes only when not compact and the mixer only when not bound.
					if(! compactMode) refreshGate();
					if(! bound) refreshMixer();
					break;
				case 122:
					// A scaled value of 1 resets, and any other value ends the change.
					if(scaleGlobalValue(cMap, value) == 1) onReset();
					else onEndChange(); break;
				case 123:
					setOctaveIndex((int)scaleGlobalValue(cMap, value));
					if(compactMode) refreshGate();
					if(bound) refreshMixer();
					break;
				case 124:
					// Latch is enabled before hold. The off branch only disables hold and leaves
					// latch as it was.
					if(scaleGlobalValue(cMap, value) == 1) { enableLatch(); enableHold(); }
					else disableHold();
					break;
				case 125:
					// The controller value is ignored for 125 to 127; each always passes true, so
					// these only switch on.
					setLatch(true); break;
				case 126:
					startLoop(true); break;
				case 127:
					setHoldState(true); break;
				default:	break;
				}
			}
			// Runs after every message that reaches step-mode handling, even when no track, voice
			// or global entry matched.
			startRepeatTimer();
		}
	}
}
