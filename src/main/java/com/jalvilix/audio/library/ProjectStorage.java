/*
 * Writes and reads a tagged binary format through DataOutputStream and DataInputStream. Each
 * reader reads fields in exactly the order its writer wrote them. Readers take a null target to
 * read and drop a section, and they drop extra array entries beyond what the target holds. loadKit
 * writes straight into the live pattern. findSongInFile uses the same skipping readers to pass
 * over a file's body and reach the sample trailer that writeSamples appends. ByteSource is passed
 * wherever a DataInputStream is expected.
 */
package com.jalvilix.audio.library;

import com.jalvilix.audio.engine.SampleBuffer2;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.ControlState;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.engine2.PresetState;
import com.jalvilix.audio.engine2.SendEffect;
import com.jalvilix.audio.engine2.StepGrid;
import com.jalvilix.audio.engine2.StepSequence;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.session.SampleOpener;
import com.jalvilix.core.StreamOpener;
import com.jalvilix.time.ByteSource;
import com.jalvilix.util.ProgressListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads and writes patterns (projects), kits and synth presets. Each file starts with a tag and a
 * version and holds the step grids of its parts: default and extra data, then every step's values
 * and notes. With embed set, the sample files the parts use (SampleCollector's pool: each once,
 * factory samples left out) follow at the end, each under its name, so a project can be opened
 * where its samples are missing.
 */
public final class ProjectStorage {

	private static final int PROJECT = 0x47535031; // "GSP1"
	private static final int KIT = 0x47534E31; // "GSN1"
	private static final int SONG = 0x47535931; // "GSY1"
	/**
	 * expect accepts any file whose version is at most this value.
	 */
	private static final int VERSION = 1;

	// ===== Patterns =====

	public static void saveProject(AudioSourceGroup rg, DataOutputStream out, String dstPath, boolean embed, ProgressListener pl) {
		saveRawProject(rg, out, embed, pl);
	}

	public static void saveRawProject(AudioSourceGroup rg, DataOutputStream out, boolean embed, ProgressListener pl) {
		// Layout: tag, version, group, then the sample trailer.
		try {
			out.writeInt(PROJECT);
			out.writeInt(VERSION);
			writeGroup(out, rg);
			// Without embed, an empty list still writes a count of 0, so a trailer is always
			// present for findSongInFile.
			writeSamples(out, embed ? SampleCollector.listSampleEntries(rg) : new ArrayList(), pl);
			// Closes the caller's stream once the trailer is written.
			out.close();
		} catch (IOException e) {
			throw new StorageException("ERROR: Unable to save pattern: " + e.getMessage());
		}
	}

	public static AudioSourceGroup loadProject(ByteSource in, String srcPath, String baseName, ProgressListener pl) {
		try {
			expect(in, PROJECT);
			AudioSourceGroup rg = newGroup();
			// Reading stops after the group. The sample trailer is left unread, because only
			// findSongInFile reads it.
			readGroup(in, rg);
			in.close();
			return rg;
		} catch (IOException e) {
			throw new StorageException("ERROR: Unable to load pattern '" + baseName + "': " + e.getMessage());
		}
	}

	/** Patterns saved before the current version share its layout. */
	public static AudioSourceGroup loadLegacyProject(ByteSource in, String srcPath, String baseName, ProgressListener pl) {
		return loadProject(in, srcPath, baseName, pl);
	}

	// ===== Kits =====

	public static void saveKit(SongData song, DataOutputStream out, boolean embed, ProgressListener pl) {
		// The section order here must match loadKit and the KIT branch of findSongInFile.
		try {
			out.writeInt(KIT);
			out.writeInt(VERSION);
			writeLayered(out, song.header);
			writeGridArray(out, song.slots);
			writeNullable(out, song.meta);
			writeGridArray(out, song.extras);
			writeNullable(out, song.info);
			// Only samples reachable from the header part are embedded.
			writeSamples(out, embed ? SampleCollector.listSampleEntries(song.header) : new ArrayList(), pl);
			out.close();
		} catch (IOException e) {
			throw new StorageException("ERROR: Unable to save kit: " + e.getMessage());
		}
	}

	/**
	 * The kit is read into the parts of the current pattern's first synth track; with mixKit the
	 * parts keep the values the file does not set.
	 */
	public static SongData loadKit(ByteSource in, String srcPath, boolean mixKit, boolean streaming, ProgressListener pl) {
		try {
			expect(in, KIT);
			// The kit is read straight into the current harmony's objects. The returned SongData
			// points at those objects, not at copies.
			AudioSourceGroup group = AudioSession.panel.currentHarmony;
			SongData song = new SongData();
			song.header = group.voices[0];
			// Only the header is reset. The slots, extras, control and master keep any values the
			// file does not overwrite even when mixKit is false.
			if (!mixKit) song.header.reset();
			readLayered(in, song.header);
			song.slots = group.modulators;
			readGridArray(in, song.slots);
			song.meta = group.control;
			readNullable(in, song.meta);
			song.extras = group.extraModulators;
			readGridArray(in, song.extras);
			song.info = group.master;
			readNullable(in, song.info);
			in.close();
			return song;
		} catch (IOException e) {
			throw new StorageException("ERROR: Unable to load kit '" + srcPath + "': " + e.getMessage());
		}
	}

	// ===== Synth presets =====

	public static void saveSong(SfzInstrument song, DataOutputStream out, String dstPath, boolean embed, ProgressListener pl) {
		try {
			out.writeInt(SONG);
			out.writeInt(VERSION);
			writeString(out, song.name);
			writeString(out, song.description);
			// Null arrays are written as a count of 0, so loadSong gives back empty arrays, not
			// null.
			int groups = song.groups == null ? 0 : song.groups.length;
			out.writeInt(groups);
			for (int i = 0; i < groups; i++) writeGroup(out, song.groups[i]);
			int controls = song.controls == null ? 0 : song.controls.length;
			out.writeInt(controls);
			for (int i = 0; i < controls; i++) {
				// Each control is stored as its index and two flags, in that order.
				out.writeInt(song.controls[i].index);
				out.writeBoolean(song.controls[i].flagA);
				out.writeBoolean(song.controls[i].flagB);
			}
			writeSamples(out, embed ? SampleCollector.listSampleEntries(song) : new ArrayList(), pl);
			out.close();
			// Cleared only after the whole preset, trailer included, has been written and closed.
			song.modified = false;
		} catch (IOException e) {
			throw new StorageException("ERROR: Unable to save preset: " + e.getMessage());
		}
	}

	public static SfzInstrument loadSong(ByteSource in, String srcPath, String baseName, ProgressListener pl, boolean apply) {
		try {
			expect(in, SONG);
			SfzInstrument song = new SfzInstrument();
			song.name = readString(in);
			song.description = readString(in);
			int groups = in.readInt();
			// Array sizes come from the file's counts, so every group in the file gets a new
			// pattern.
			song.groups = new AudioSourceGroup[groups];
			for (int i = 0; i < groups; i++) {
				song.groups[i] = newGroup();
				readGroup(in, song.groups[i]);
			}
			int controls = in.readInt();
			song.controls = new ControlState[controls];
			for (int i = 0; i < controls; i++) {
				ControlState c = new ControlState();
				c.index = in.readInt();
				c.flagA = in.readBoolean();
				c.flagB = in.readBoolean();
				song.controls[i] = c;
			}
			in.close();
			return song;
		} catch (IOException e) {
			throw new StorageException("ERROR: Unable to load preset '" + baseName + "': " + e.getMessage());
		}
	}

	// ===== Samples =====

	public static SampleBuffer2 openSongFile(String path, ProgressListener progress) {
		return new SampleBuffer2(new ByteSource(new PathStreamSource(path)), progress);
	}

	/**
	 * Reads the sample stored under the given name at the end of a project, kit or preset file.
	 */
	public static SampleBuffer2 findSongInFile(String sampleName, String filePath, ProgressListener progress) {
		// Finds a sample by skipping the file's body with the same readers used for loading, then
		// scanning the trailer.
		DataInputStream in = SampleOpener.open(filePath);
		try {
			int tag = in.readInt();
			// The version word is read only to move past it.
			in.readInt();
			if (tag == PROJECT) {
				// The group is read into a new, throwaway pattern just to advance the stream.
				readGroup(in, newGroup());
			} else if (tag == KIT) {
				// Null targets read and drop each kit section in saveKit's order.
				readLayered(in, null);
				readGridArray(in, null);
				readNullable(in, null);
				readGridArray(in, null);
				readNullable(in, null);
			} else if (tag == SONG) {
				readString(in);
				readString(in);
				int groups = in.readInt();
				for (int i = 0; i < groups; i++) readGroup(in, newGroup());
				int controls = in.readInt();
				for (int i = 0; i < controls; i++) {
					in.readInt();
					in.readBoolean();
					in.readBoolean();
				}
			} else {
				throw new IOException("not a project file");
			}
			// Trailer: a count, then for each sample its name, its byte length and its bytes.
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				String name = in.readUTF();
				final byte[] data = new byte[in.readInt()];
				in.readFully(data);
				// The first entry with the name wins. Entries before it are read in full and
				// discarded.
				if (name.equals(sampleName)) {
					in.close();
					return new SampleBuffer2(new ByteSource(new BytesOpener(data)), progress);
				}
			}
			in.close();
		} catch (IOException e) {
			throw new StorageException("ERROR: Unable to read '" + filePath + "': " + e.getMessage());
		}
		// Reached only when no trailer entry carries the name.
		throw new StorageException("ERROR: Sample '" + sampleName + "' not found in '" + filePath + "'");
	}

	private static void writeSamples(DataOutputStream out, ArrayList samples, ProgressListener pl) throws IOException {
		// The progress total is the number of samples, advanced once per sample written.
		if (pl != null) pl.setTotal(samples.size());
		out.writeInt(samples.size());
		for (int i = 0; i < samples.size(); i++) {
			SampleInfo info = (SampleInfo) samples.get(i);
			// Each sample file is read whole into memory before it is written.
			byte[] data = SampleOpener.readBytes(info.path);
			// A sample without a name is stored under its id, so findSongInFile must be asked for
			// that id.
			out.writeUTF(info.name == null ? info.sampleId : info.name);
			out.writeInt(data.length);
			out.write(data);
			if (pl != null) pl.advance();
		}
	}

	/** Opens a sample held in memory, from its start each time. */
	static final class BytesOpener implements StreamOpener {
		/**
		 * The array is kept by reference, and each openStream starts a new stream at offset 0 over
		 * it.
		 */
		final byte[] data;

		BytesOpener(byte[] data) {
			this.data = data;
		}

		@Override
		public DataInputStream openStream() {
			return new DataInputStream(new ByteArrayInputStream(data));
		}
	}

	// ===== Groups =====

	private static AudioSourceGroup newGroup() {
		AudioSourceGroup rg = AudioSession.panel.newPattern();
		// Resetting gives the new pattern defaults, so fields missing from the file start from
		// known values.
		rg.reset();
		return rg;
	}

	private static void writeGroup(DataOutputStream out, AudioSourceGroup rg) throws IOException {
		// This field order is the format. readGroup mirrors it step by step, so any change must go
		// into both.
		writeString(out, rg.label);
		writeString(out, rg.name);
		writeString(out, rg.description);
		writeString(out, rg.unit);
		out.writeInt(rg.beats);
		out.writeInt(rg.tempo);
		out.writeInt(rg.length);
		out.writeInt(rg.multiplier);
		out.writeFloat(rg.scale);
		out.writeBoolean(rg.linked);
		out.writeInt(rg.panMode);
		writeFlags(out, rg.enabled);
		writeFlags(out, rg.linkFlagsLayer);
		writeFlags(out, rg.linkFlagsVoice);
		writeFlags(out, rg.flagsOne);
		writeFlags(out, rg.flagsTwo);
		writeFlags(out, rg.flagsThree);
		writeFlags(out, rg.flagsFour);
		// writeGrid calls refreshData on the grid, so control, master and every grid here must be
		// non-null.
		writeGrid(out, rg.control);
		out.writeInt(rg.layers.length);
		for (PatchedVoice layer : rg.layers) writeLayered(out, layer);
		out.writeInt(rg.voices.length);
		for (NoteGridPart voice : rg.voices) writeLayered(out, voice);
		writeGridArray(out, rg.modulators);
		writeGridArray(out, rg.extraModulators);
		writeGrid(out, rg.master);
	}

	private static void readGroup(DataInputStream in, AudioSourceGroup rg) throws IOException {
		rg.label = readString(in);
		rg.name = readString(in);
		rg.description = readString(in);
		rg.unit = readString(in);
		rg.beats = in.readInt();
		rg.tempo = in.readInt();
		rg.length = in.readInt();
		int multiplier = in.readInt();
		// Set through setMultiplier, unlike the plain fields around it.
		rg.setMultiplier(multiplier);
		rg.scale = in.readFloat();
		rg.linked = in.readBoolean();
		rg.panMode = in.readInt();
		readFlags(in, rg.enabled);
		readFlags(in, rg.linkFlagsLayer);
		readFlags(in, rg.linkFlagsVoice);
		readFlags(in, rg.flagsOne);
		readFlags(in, rg.flagsTwo);
		readFlags(in, rg.flagsThree);
		readFlags(in, rg.flagsFour);
		readGrid(in, rg.control);
		int layers = in.readInt();
		// Layers in the file beyond the group's array go to a null target and are dropped. For
		// example, 6 stored layers into 4 slots drop the last 2.
		for (int i = 0; i < layers; i++) readLayered(in, i < rg.layers.length ? rg.layers[i] : null);
		int voices = in.readInt();
		for (int i = 0; i < voices; i++) readLayered(in, i < rg.voices.length ? rg.voices[i] : null);
		readGridArray(in, rg.modulators);
		readGridArray(in, rg.extraModulators);
		readGrid(in, rg.master);
	}

	// ===== Parts =====

	private static void writeLayered(DataOutputStream out, LayeredVoice voice) throws IOException {
		// The seven shared flags come first for every part type, so readers can take them before
		// knowing the type.
		out.writeBoolean(voice.enabled);
		out.writeBoolean(voice.sustainHeld);
		out.writeBoolean(voice.damped);
		out.writeBoolean(voice.midiMode);
		out.writeBoolean(voice.active);
		out.writeBoolean(voice.muted);
		out.writeBoolean(voice.marked);
		// Type byte: 1 for PatchedVoice, 2 for NoteGridPart, 0 for other parts, which carry no
		// extra section. PatchedVoice is tested first.
		out.writeByte(voice instanceof PatchedVoice ? 1 : voice instanceof NoteGridPart ? 2 : 0);
		if (voice instanceof PatchedVoice) {
			PatchedVoice layer = (PatchedVoice) voice;
			out.writeInt(layer.modWheel);
			out.writeBoolean(layer.portamento);
			out.writeByte(layer.pitchBend);
			writeSample(out, layer.sampleInfo);
		} else if (voice instanceof NoteGridPart) {
			NoteGridPart part = (NoteGridPart) voice;
			writeString(out, part.presetName);
			writeString(out, part.presetAlias);
			// tuning must be non-null, since its length is written without a null check.
			out.writeInt(part.tuning.length);
			for (int t : part.tuning) out.writeInt(t);
			// The sequence is stored as count pairs of key and value.
			out.writeInt(part.sequence.count);
			for (int i = 0; i < part.sequence.count; i++) {
				out.writeInt(part.sequence.keys[i]);
				out.writeInt(part.sequence.values[i]);
			}
			int pools = part.slotPools == null ? 0 : part.slotPools.length;
			out.writeInt(pools);
			for (int p = 0; p < pools; p++) {
				// Only the first size tracks of each pool are written, one sample entry per track.
				PatternTrack[] tracks = (PatternTrack[]) part.slotPools[p].items;
				out.writeInt(part.slotPools[p].size);
				for (int t = 0; t < part.slotPools[p].size; t++) writeSample(out, tracks[t].currentSample);
			}
		}
		// The part is itself a step grid, followed by its own voice grids.
		writeGrid(out, voice);
		writeGridArray(out, voice.voices);
	}

	/** A null part reads and drops what was written for one. */
	private static void readLayered(DataInputStream in, LayeredVoice voice) throws IOException {
		// Every field is read before any is applied, so a null or mismatched target still leaves
		// the stream at the right place.
		boolean enabled = in.readBoolean();
		boolean sustainHeld = in.readBoolean();
		boolean damped = in.readBoolean();
		boolean midiMode = in.readBoolean();
		boolean active = in.readBoolean();
		boolean muted = in.readBoolean();
		boolean marked = in.readBoolean();
		if (voice != null) {
			voice.enabled = enabled;
			voice.sustainHeld = sustainHeld;
			voice.damped = damped;
			voice.midiMode = midiMode;
			voice.active = active;
			voice.muted = muted;
			voice.marked = marked;
		}
		int type = in.readByte();
		if (type == 1) {
			int modWheel = in.readInt();
			boolean portamento = in.readBoolean();
			byte pitchBend = in.readByte();
			SampleInfo sample = readSample(in);
			if (voice instanceof PatchedVoice) {
				PatchedVoice layer = (PatchedVoice) voice;
				layer.modWheel = modWheel;
				layer.portamento = portamento;
				layer.pitchBend = pitchBend;
				// A missing sample leaves the layer's current sample in place.
				if (sample != null) {
					layer.sampleInfo = sample;
					layer.setSample(sample);
				}
			}
		} else if (type == 2) {
			// When the stored type does not match the target, part is null and the whole section
			// is read and dropped.
			NoteGridPart part = voice instanceof NoteGridPart ? (NoteGridPart) voice : null;
			String presetName = readString(in);
			String presetAlias = readString(in);
			int[] tuning = new int[in.readInt()];
			for (int i = 0; i < tuning.length; i++) tuning[i] = in.readInt();
			int count = in.readInt();
			if (part != null) {
				part.presetName = presetName;
				part.presetAlias = presetAlias;
				part.tuning = tuning;
				// Cleared before the stored pairs are added, so no old keys survive a load.
				part.sequence.clear();
			}
			for (int i = 0; i < count; i++) {
				int key = in.readInt();
				int value = in.readInt();
				if (part != null) part.sequence.put(key, value);
			}
			int pools = in.readInt();
			// All pools are emptied, then a track is added for each non-null stored sample. Pools
			// beyond the part's own count are dropped.
			if (part != null) part.clearAllPools();
			for (int p = 0; p < pools; p++) {
				int tracks = in.readInt();
				for (int t = 0; t < tracks; t++) {
					SampleInfo sample = readSample(in);
					if (part != null && sample != null && p < part.slotPools.length) part.newTrack(p).setPattern(sample);
				}
			}
		}
		readGrid(in, voice);
		// A null voice drops its voice grids as well.
		readGridArray(in, voice == null ? null : voice.voices);
	}

	// ===== Grids =====

	private static void writeGridArray(DataOutputStream out, StepGrid[] grids) throws IOException {
		int count = grids == null ? 0 : grids.length;
		out.writeInt(count);
		// A null array is written as a count of 0.
		for (int i = 0; i < count; i++) writeGrid(out, grids[i]);
	}

	private static void readGridArray(DataInputStream in, StepGrid[] grids) throws IOException {
		int count = in.readInt();
		// Grids beyond the target array, or every grid when the array is null, are read and
		// dropped.
		for (int i = 0; i < count; i++) readGrid(in, grids != null && i < grids.length ? grids[i] : null);
	}

	private static void writeNullable(DataOutputStream out, StepGrid grid) throws IOException {
		// A presence flag comes first, so a null grid costs one boolean.
		out.writeBoolean(grid != null);
		if (grid != null) writeGrid(out, grid);
	}

	private static void readNullable(DataInputStream in, StepGrid grid) throws IOException {
		// When the flag is false, the target grid is left untouched.
		if (in.readBoolean()) readGrid(in, grid);
	}

	private static void writeGrid(DataOutputStream out, StepGrid grid) throws IOException {
		// Refreshing first ensures that defaultData and extraData match the current state before
		// they are written.
		grid.refreshData();
		writeBytes(out, grid.defaultData);
		writeBytes(out, grid.extraData);
		StepSequence[][] cells = grid.cells;
		out.writeInt(cells.length);
		for (StepSequence[] row : cells) {
			// A false flag marks a null row and stores nothing else for it.
			out.writeBoolean(row != null);
			if (row == null) continue;
			out.writeInt(row.length);
			for (StepSequence step : row) {
				writeBytes(out, step.values);
				out.writeBoolean(step.tied);
				out.writeBoolean(step.slide);
				out.writeBoolean(step.skipped);
				out.writeInt(step.count);
				// Only the first count note entries of a step are stored.
				for (int n = 0; n < step.count; n++) {
					out.writeShort(step.noteLengths[n]);
					out.writeByte(step.notes[n]);
					out.writeByte(step.noteVelocities[n]);
				}
			}
		}
	}

	/** A null grid reads and drops what was written for one. */
	private static void readGrid(DataInputStream in, StepGrid grid) throws IOException {
		byte[] defaults = readBytes(in);
		byte[] extras = readBytes(in);
		int rows = in.readInt();
		// The row count is capped at the grid's capacity. Rows beyond it are still read, then
		// dropped.
		if (grid != null) grid.setRowCount(Math.min(rows, grid.cells.length));
		for (int r = 0; r < rows; r++) {
			// A row stored as null has no more data, so nothing is read for it.
			if (!in.readBoolean()) continue;
			int columns = in.readInt();
			StepSequence[] row = grid != null && r < grid.cells.length ? grid.cells[r] : null;
			for (int c = 0; c < columns; c++) {
				StepSequence step = row != null && c < row.length ? row[c] : null;
				byte[] values = readBytes(in);
				boolean tied = in.readBoolean();
				boolean slide = in.readBoolean();
				boolean skipped = in.readBoolean();
				int count = in.readInt();
				if (step != null) {
					// Old notes are cleared before the stored ones are added, so a load never
					// merges notes.
					step.clearEntries();
					// Values are copied up to the shorter length: 8 stored bytes into a 6-byte
					// step keep the first 6, and 4 stored bytes leave bytes 4 and 5 as they were.
					if (values != null) System.arraycopy(values, 0, step.values, 0, Math.min(values.length, step.values.length));
					step.tied = tied;
					step.slide = slide;
					step.skipped = skipped;
				}
				// Note data is read even for dropped steps, so the stream stays aligned.
				for (int n = 0; n < count; n++) {
					short pitch = in.readShort();
					byte velocity = in.readByte();
					byte length = in.readByte();
					if (step != null) step.add(pitch, velocity, length);
				}
			}
		}
		if (grid != null) {
			// Data blocks stored as null get a new allocation, not the old array. updateAfterEdit
			// runs last, once every cell and block is in place.
			if (defaults != null) grid.defaultData = defaults;
			else grid.allocateData();
			if (extras != null) grid.extraData = extras;
			else grid.allocateExtra();
			grid.updateAfterEdit();
		}
	}

	// ===== Values =====

	private static void expect(DataInputStream in, int tag) throws IOException {
		if (in.readInt() != tag) throw new IOException("unknown file type");
		int version = in.readInt();
		// Older and equal versions load: with VERSION 1, a file of version 0 or 1 passes and
		// version 2 is refused.
		if (version > VERSION) throw new IOException("file of a newer version (" + version + ")");
	}

	private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
		// Length -1 marks null, so a null array and an empty one read back differently.
		out.writeInt(data == null ? -1 : data.length);
		if (data != null) out.write(data);
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		int length = in.readInt();
		// Any negative length reads back as null.
		if (length < 0) return null;
		byte[] data = new byte[length];
		in.readFully(data);
		return data;
	}

	private static void writeFlags(DataOutputStream out, boolean[] flags) throws IOException {
		// A null array is written as an empty one.
		out.writeInt(flags == null ? 0 : flags.length);
		if (flags != null) for (boolean f : flags) out.writeBoolean(f);
	}

	private static void readFlags(DataInputStream in, boolean[] flags) throws IOException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			boolean f = in.readBoolean();
			// Stored flags beyond the target array are dropped. Entries the file does not reach
			// keep their values.
			if (flags != null && i < flags.length) flags[i] = f;
		}
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		out.writeBoolean(s != null);
		// writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
		if (s != null) out.writeUTF(s);
	}

	private static String readString(DataInputStream in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}

	private static void writeSample(DataOutputStream out, SampleInfo info) throws IOException {
		// A presence flag, then id, path and name, each as a nullable string.
		out.writeBoolean(info != null);
		if (info != null) {
			writeString(out, info.sampleId);
			writeString(out, info.path);
			writeString(out, info.name);
		}
	}

	private static SampleInfo readSample(DataInputStream in) throws IOException {
		// The SampleInfo is new and holds only the stored strings. Callers decide whether to apply
		// it.
		if (!in.readBoolean()) return null;
		SampleInfo info = new SampleInfo();
		info.sampleId = readString(in);
		info.path = readString(in);
		info.name = readString(in);
		return info;
	}
}
