package com.jalvilix.audio.library;

import com.jalvilix.util.ProgressListener;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.audio.engine.SampleCache;
import com.jalvilix.audio.engine.SampleLoadException;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.format.InstrumentInfo;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.sample.SampleLookup;
import com.jalvilix.time.ByteSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Reads SFZ text in two passes over the same input: the first collects sample ids for progress
 * reporting, the second builds slots.
 */
public class SfzLoader {

	private static RuntimeException wrapIoException(IOException ioException) {
		// wrap in a RuntimeException
		return new RuntimeException(ioException.getMessage(), ioException);
	}

	private static void clearBuffer(StringBuffer sb) {
		sb.delete(0, sb.length());
	}

	/**
	 * More specific sections win: a region value hides a group one, which hides control, then
	 * global. Returns null when no section sets the key.
	 */
	private static String lookupOpcode(String key, SfzMaps maps) {
		// first scan Region, then Group, Control, and finally Global
		String value = (String) maps.regionMap.get(key);
		if (value == null)
			value = (String) maps.groupMap.get(key);

		if (value == null)
			value = (String) maps.controlMap.get(key);

		if (value == null)
			value = (String) maps.globalMap.get(key);

		return value;
	}

	/**
	 * Falls back to float parsing, so "60.7" becomes 60 after the byte cast; a missing key or an
	 * unparsable value keeps the default.
	 */
	private static byte lookupByteOpcode(String key,
			byte default_value, SfzMaps maps) {
		byte value = default_value;
		String result = lookupOpcode(key, maps);

		/* first try to parse as an integer */
		try {
			// Byte.parseByte rejects values outside -128..127, which then go through the float
			// path and wrap on the cast; 200 becomes -56.
			value = Byte.parseByte(result);
		} catch (Exception parseException) {
			/* next try as a floating-point */
			try {
				value = (byte) Float.parseFloat(result);
			} catch (Exception exception2) {
			}
		}

		return value;
	}

	/**
	 * Integer-only parse: "0.5" or an out-of-range value keeps the default.
	 */
	private static byte lookupByteOpcodeOnly(
			String key, byte default_value, SfzMaps maps) {
		byte value = default_value;
		String result = lookupOpcode(key, maps);

		/* parse as an integer only */
		try {
			value = Byte.parseByte(result);
		} catch (Exception parseException) {
		}

		return value;
	}

	/**
	 * A region with no trigger opcode counts as an attack region; release or other triggers are
	 * skipped.
	 */
	private static boolean isTriggerAttack(SfzMaps maps) {
		String trigger = lookupOpcode("trigger", maps);

		return trigger == null || trigger.equals("attack")
				|| trigger.equals("first");
	}

	/**
	 * Writes envelope stages into header bytes 16 to 19. appliedKeys means each stage is taken
	 * from the first section that sets it; later values for the same key are ignored.
	 */
	private static void applyAmpEnvelope(SfzMaps maps, SongData songData) {
		final byte[] data = songData.header.defaultData;

		if (!maps.appliedKeys.contains("ampeg_attack")) { // attack
			String result = lookupOpcode("ampeg_attack", maps);
			if (result != null) {
				try {
					// Seconds are scaled to milliseconds before index conversion, so 0.25 becomes
					// 250.
					float value = Float.parseFloat(result) * 1000f;
					byte index = AudioSourceVoice.fromAttackMillis(value);
					data[16] = index;
					maps.appliedKeys.add("ampeg_attack");
				} catch (Exception e) {
				}
			}
		}

		if (!maps.appliedKeys.contains("ampeg_decay")) { // decay
			String result = lookupOpcode("ampeg_decay", maps);
			if (result != null) {
				try {
					float value = Float.parseFloat(result) * 1000f;
					byte index = AudioSourceVoice.fromDecayMillis(value);
					data[17] = index;
					maps.appliedKeys.add("ampeg_decay");
				} catch (Exception e) {
				}
			}
		}

		if (!maps.appliedKeys.contains("ampeg_sustain")) { // sustain
			String result = lookupOpcode("ampeg_sustain", maps);
			if (result != null) {
				try {
					// Sustain must be an integer percent; it is clamped to 0..100, and a decimal
					// such as "50.5" is dropped.
					byte value = Byte.parseByte(result);
					if (value < 0)
						value = 0;
					else if (value > 100)
						value = 100;

					data[18] = value;
					maps.appliedKeys.add("ampeg_sustain");
				} catch (Exception e) {
				}
			}
		}

		if (!maps.appliedKeys.contains("ampeg_release")) { // release
			String result = lookupOpcode("ampeg_release", maps);
			if (result != null) {
				try {
					float value = Float.parseFloat(result) * 1000f;
					byte index = AudioSourceVoice.fromDecayMillis(value);
					data[19] = index;
					maps.appliedKeys.add("ampeg_release");
				} catch (Exception e) {
				}
			}
		}
	}

    private static void applyRegionSettings(SfzMaps maps, SongData songData,
                                            ProgressListener progressListener, SampleIdHolder sampleIdHolder) {
		// Headers call this even before any region, so an empty region map is the normal no-op
		// case.
		if (maps.regionMap.isEmpty() || !isTriggerAttack(maps))
			return;

		final NoteGridPart part = songData.header;

		String path = lookupOpcode("sample", maps);
		boolean fallback = false;

		// Throws for an unsupported extension before any sample is looked up.
		if (!SoundFolders.isFileOfType(path, 5)) {
			String extension = SoundFolders.getExtension(path);
			throw new SampleLoadException("Unsupported Sample Format: "
					+ extension);
		}

        SampleInfo sample;
		try {
			/* look up the sample for this path */
			sample = SampleLookup.createSampleFromPath(path);
		} catch (RuntimeException exception) {
			// A path that cannot be resolved falls back to a built-in sample, and the region then
			// keeps only its key and velocity ranges.
			sample = SampleLookup.getRs909Sample();
			fallback = true;
		}

		if (sampleIdHolder.isEnabled() == true) {
			// The first pass records only ids that are not yet cached, so already-loaded samples
			// add no progress steps.
			if (!SampleCache.containsSample(sample.sampleId)) {
				sampleIdHolder.addSampleId(sample.sampleId);
			}
		} else {
			/* add a new slot */
			final PatternTrack dest = part.newTrack(0);

			dest.currentSample = sample;

			try {
				/* assign the sample to the slot */
				dest.setPattern(sample);

				if (sample.favorite || fallback)
					fallback = true;

				// Progress is reported once per collected id; removing it stops a second region
				// using the same sample from reporting again.
				if (sampleIdHolder.hasSampleId(sample.sampleId) == true) {
					sampleIdHolder.removeSampleId(sample.sampleId);
					if (progressListener != null)
						progressListener.advance();
				}
			} catch (RuntimeException exception) {
				// translate to SfzParseException
				throw new SfzParseException(exception.getMessage(), exception);
			}

			final VoiceParameters state = dest.state;

			if (fallback) {
				/* key and velocity range only */
				state.lowKey = lookupByteOpcode("lokey", (byte) 0, maps);
				state.highKey = lookupByteOpcode("hikey", (byte) 127, maps);
				state.mode = lookupByteOpcodeOnly("lovel", (byte) 0, maps);
				state.maxVelocity = lookupByteOpcodeOnly("hivel", (byte) 127,
						maps);
			} else {
				/* extract pitch, tuning, volume, and balance */
				int transpose;
				transpose = lookupByteOpcode("pitch_keycenter", (byte) 60, maps);
				byte cents = lookupByteOpcodeOnly("tune", (byte) 0, maps);

				// Tuning beyond half a semitone moves into transpose; tune 70 gives transpose +1
				// and cents -30.
				if (cents > 50) {
					transpose++;
					cents -= 100;
				} else if (cents < -50) {
					transpose--;
					cents += 100;
				}
				state.setEnvelope((byte) transpose, cents);

				// The volume opcode is looked up but its result is not used; volume is always set
				// to 0.
				lookupByteOpcodeOnly("volume", (byte) 0, maps);
				byte db = 0; // no change for now
				state.setVolume(db);

				byte lrBalance = lookupByteOpcodeOnly("pan", (byte) 0, maps);
				// clamp to -100 .. 100
				if (lrBalance < -100)
					lrBalance = -100;
				else if (lrBalance > 100)
					lrBalance = 100;
				state.setBalance(lrBalance);

				// lookup sampler settings
				state.lowKey = lookupByteOpcode("lokey", (byte) 0, maps);
				state.highKey = lookupByteOpcode("hikey", (byte) 127, maps);

				//velocity layers
				state.mode = lookupByteOpcodeOnly("lovel", (byte) 0, maps);
				state.maxVelocity = lookupByteOpcodeOnly("hivel", (byte) 127,
						maps);

				String loopMode = lookupOpcode("loop_mode", maps);

				if (loopMode == null)
				{
					/* use the sample's loop points if available */
					boolean hasSmpl = false;

					InstrumentInfo smplParams = state.sampleRef.getInfo().instrument;
					if (smplParams != null && smplParams.hasLoop()) {
						hasSmpl = true;
					}

					// With no loop_mode, the sample's own loop decides: 0 if the file carries a
					// loop, -1 if not.
					state.startOffset = hasSmpl ? 0 : -1;
					state.loopCount = 0;
				} else if (loopMode.equals("loop_continuous")) {
					/* override the sample's loop points if present */
					state.startOffset = 0;
					state.loopCount = 0;
				} else if (loopMode.equals("loop_sustain")) {
					state.startOffset = 0;
					state.loopCount = 4;
				} else if (loopMode.equals("one_shot")) {
					/* override the sample's loop points if present */
					state.startOffset = -1;
					state.loopCount = 2;
				} else if (loopMode.equals("no_loop")) {
					/* override the sample's loop points if present */
					state.startOffset = -1;
					state.loopCount = 0;
				} else {
					/* unknown loop mode: no loop */
					state.startOffset = -1;
					state.loopCount = 0;
				}
			}
		}
	}

	private static boolean isAudioFile(String path) {
        // Matches the extension anywhere in the path, not only at the end, so ".aif" also covers
        // ".aiff".
        path = path.toLowerCase(Locale.ENGLISH);

		final int index1 = path.indexOf(".wav");
		if (index1 != -1)
			return true;

		final int index2 = path.indexOf(".aif");
		if (index2 != -1)
			return true;

		final int index3 = path.indexOf(".aiff");
		if (index3 != -1)
			return true;

		final int index4 = path.indexOf(".ogg");
		if (index4 != -1)
			return true;

		return false;
	}

	/**
	 * Both passes read the same input; rewind must restore it to the start or the second pass
	 * builds nothing.
	 */
	public static void loadSfz(ByteSource input,
			SongData songData, String path, boolean nativeMode,
			ProgressListener progressListener) {
		final SampleIdHolder sampleIdHolder = new SampleIdHolder();

        // 1st pass: collect the sampleIds, no slots are created yet
		parseSfz(input, songData, path, nativeMode, progressListener,
				sampleIdHolder);

		// drop the pending sampleIds and report the count if more
		// than one remains
		if (sampleIdHolder.removePendingSampleIds() == true) {
			if (progressListener != null) {
				progressListener.setTotal(sampleIdHolder.getSampleIdCount());
			}
		}

		System.out.println(sampleIdHolder.toString());

		// Must run before the second pass, or that pass would only collect ids again and create no
		// slots.
		sampleIdHolder.disable();

        // 2nd pass: create the slots
		input.rewind();
		parseSfz(input, songData, path, nativeMode, progressListener,
				sampleIdHolder);
	}

	/* parse the SFZ text; collects sampleIds while the holder is enabled, creates slots otherwise */
	private static void parseSfz(ByteSource input,
			SongData songData, String path, boolean nativeMode,
			ProgressListener progressListener, SampleIdHolder sampleIdHolder) {
		final NoteGridPart part = songData.header;

		BufferedReader reader = null;
		try {
			try {
				/* initial part flags */
				part.extraData[26] = 0;
				part.extraData[63] = 1;

				reader = new BufferedReader(new InputStreamReader(input));

				String key = null;
				// state: 0 = reading opcodes, 1 = reading a header; idx: current section
				int state = 0, idx = -1;
				boolean flag;

				final StringBuffer buffer = new StringBuffer();

				final String parentPath = SoundFolders.getParentPath(path);

				SfzMaps map = new SfzMaps();

				/* read each line in the file */
				for (String line = reader.readLine(); line != null; line = reader
						.readLine()) {
					/* look for and discard any comment portion */
					line = line.trim();
					// Everything after "//" is dropped, even inside a value.
					final int commentIdx = line.indexOf("//");
					if (commentIdx != -1)
						line = line.substring(0, commentIdx);

					final int size = line.length();
					if (size == 0)
						continue;

					clearBuffer(buffer);

					for (int i = 0; i < size; i++) {
						/* read a character from this line */
						final char ch = line.charAt(i);

						/* append the char to the buffer */
						buffer.append(ch);

						/* is this the last char in the array? */
						flag = (i == size - 1);

						if (state == 0) {
							// With no pending key, text up to '=' becomes the opcode name; a '<'
							// starts a header instead.
							if (key == null) {
								if (ch == '<') {
									/* a header begins */
									state = 1;
								} else if (ch == '=') {
									/* extract the opcode */
									key = buffer.substring(0,
											(buffer.length() - 1)).trim();
									clearBuffer(buffer);
								}
							} else {
								/* behavior depends on the opcode */
								boolean append = false;

								if ("sample".equals(key)) {
									/* extract the sample filename */
									append = (flag || Character.isWhitespace(ch))
											&& isAudioFile(buffer.toString());
								} else if ("default_path".equals(key)) {
									/* extract the sample path */
									if (flag) {
										final char c = buffer.charAt(buffer
												.length() - 1);
										// default_path ends only where the text so far ends in a
										// slash or backslash; at whitespace the character before
										// the space is checked.
										append = (c == '\\' || c == '/');
									} else if (Character.isWhitespace(ch)) {
										final char c = buffer.charAt(buffer
												.length() - 2);
										append = (c == '\\' || c == '/');
									}
								} else {
									/* extract anything else */
									append = (flag || Character.isWhitespace(ch));
								}

								if (append) {
									String value = buffer.toString().trim();

									/* retrieve the key:value pair */
									if ("sample".equals(key)) {
										/* use default path if available */
										String defaultPath = lookupOpcode(
												"default_path", map);
										// default_path is looked up through the same section order
										// as other opcodes, so a group's path overrides the global
										// one.
										if (defaultPath != null)
											value = defaultPath + value;
										// Backslashes become forward slashes and the result is
										// resolved against the SFZ file's folder.
										value = SoundFolders.joinPath(
												parentPath, value.replaceAll(
														"\\\\", "/"));
									}

									switch (idx) {
									case 0: // global
										map.globalMap.put(key, value);
										break;
									case 1: // control
										map.controlMap.put(key, value);
										break;
									case 2: // group
										map.groupMap.put(key, value);
										break;
									case 3: // region
										map.regionMap.put(key, value);
										break;
									case 4: // curve
										map.curveMap.put(key, value);
										break;
									case 5: // effect
										map.effectMap.put(key, value);
										break;
									}

									key = null;
									clearBuffer(buffer);
								}
							}
						} else if (ch == '>') {
							String id = buffer.toString().trim();
							if ("<global>".equals(id)) {
								idx = 0;

								// apply the opcodes collected so far
								applyAmpEnvelope(map, songData);
								applyRegionSettings(map, songData, progressListener, sampleIdHolder);

								// start over for a new set of opcodes
								map.globalMap.clear();
								map.regionMap.clear();
							} else if ("<control>".equals(id)) {
								idx = 1;

								// apply the opcodes collected so far
								applyAmpEnvelope(map, songData);
								applyRegionSettings(map, songData, progressListener, sampleIdHolder);

								// start over for a new set of opcodes
								map.controlMap.clear();
								map.regionMap.clear();
							} else if ("<group>".equals(id)) {
								idx = 2;

								// apply the opcodes collected so far
								applyAmpEnvelope(map, songData);
								applyRegionSettings(map, songData, progressListener, sampleIdHolder);

								// start over for a new set of opcodes
								map.groupMap.clear();
								map.regionMap.clear();
							} else if ("<region>".equals(id)) {
								idx = 3;

								// apply the opcodes collected so far
								applyAmpEnvelope(map, songData);
								applyRegionSettings(map, songData, progressListener, sampleIdHolder);

								// start over for a new set of opcodes
								map.regionMap.clear();
							} else if ("<curve>".equals(id)) {
								idx = 4;

								// apply the opcodes collected so far
								applyAmpEnvelope(map, songData);
								applyRegionSettings(map, songData, progressListener, sampleIdHolder);

								// start over for a new set of opcodes
								map.curveMap.clear();
								map.regionMap.clear();
							} else if ("<effect>".equals(id)) {
								idx = 5;

								// apply the opcodes collected so far
								applyAmpEnvelope(map, songData);
								applyRegionSettings(map, songData, progressListener, sampleIdHolder);

								// start over for a new set of opcodes
								map.effectMap.clear();
								map.regionMap.clear();
							} else {
								throw new RuntimeException(
										"ERROR: Unsupported Header : " + id);
							}

							state = 0;
							clearBuffer(buffer);
						}
					}
				}

				// apply the opcodes collected so far
				applyAmpEnvelope(map, songData);
				applyRegionSettings(map, songData, progressListener, sampleIdHolder);
			} catch (SfzParseException sfzParseException) {
				/* reset the part on failure */
				part.clearAllPools();

				/* if errors occur, garbage can be removed from the heap */
				System.gc();
				System.gc();

				throw sfzParseException;
			} catch (IOException ioException) {
				throw wrapIoException(ioException);
			}
		} finally {
			// Both the reader and the input are closed in every case; close failures are ignored.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException exception) {
				}
			}

			try {
				input.close();
			} catch (IOException exception) {
			}
		}
	}
}
