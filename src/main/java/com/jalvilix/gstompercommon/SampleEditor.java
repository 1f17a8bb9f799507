/*
 * Keeps the selection state of a sample editor: start and end markers, a cursor, and a mode (0
 * start, 1 end, 2 cursor) choosing which of them is edited and centered in the detail views.
 * Setters change the numbers and post small Runnables to the views, so labels, markers and
 * visualizers update on the UI thread. setSample loads or clears a sample, rebuilds the lookup and
 * applies queued or default markers, which can be stored per entry in a .mrk file as
 * start|end|cursor|mode. Playback runs in the engine while a PeriodicThread with two tick
 * listeners moves the cursor until the engine stops.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.util.ColorTheme;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.audio.session.SampleOpener;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.engine.SampleBuffer2;
import com.jalvilix.audio.engine.SampleLookup;
import com.jalvilix.audio.engine.VoiceChannel;
import com.jalvilix.audio.format.FormatLabels;
import com.jalvilix.audio.format.SampleFormat;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.library.StorageDirs;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.ui.panel.ToggleSliderControl;
import com.jalvilix.audio.view.WaveformDetailVisualizer;
import com.jalvilix.audio.view.WaveformMarkers;
import com.jalvilix.audio.view.WaveformVisualizer;
import com.jalvilix.time.DataModel;
import com.jalvilix.time.TextEllipsizer;
import com.jalvilix.time.TimeFormat;
import com.jalvilix.timing.PeriodicThread;
import com.jalvilix.timing.TickListener;

import java.io.File;
import java.util.StringTokenizer;

public class SampleEditor
{
	static boolean loopEnabled = true;
	/**
	 * Step passed to the lookup's seek calls in getStartX and getEndX.
	 */
	static int pixelScale = 200;
	static int handleSize = 15;
	static int thresholdPx = 50;
	static int minGain = -15;
	static int maxGain = -25;
	static int positionScale = 1000;
	static int rateScale = 1000;
	/**
	 * Converts the per-thousand positionScale to a factor; 1000 gives 1.0.
	 */
	static float getPositionScale()
	{
		return positionScale / 1000.0f;
	}
	/**
	 * Inverse of rateScale per thousand: 1000 gives 1.0, 2000 gives 0.5.
	 */
	static float getRateScale()
	{
		return 1.0f / (rateScale / 1000.0f);
	}

	/**
	 * Field delimiter of the .mrk marker string; also the StringTokenizer delimiter set when
	 * reading it back.
	 */
	private static String separator = "|";

	ToggleSliderControl panel;

	VoiceChannel engine;
	/**
	 * Lookup over the loaded sample, null without one; most position math falls back to raw values
	 * when it is null.
	 */
	SampleLookup waveformData;

	/**
	 * The loaded sample; <b>null</b> when no sample is loaded.
	 */
	SampleBuffer2 sample;

	/**
	 * The entry of the loaded sample.
	 */
	SampleInfo selectedEntry;

	/**
	 * The entry whose name is shown in the info text.
	 */
	SampleInfo savedEntry;

	/**
	 * Recording settings; their format is shown while no sample is loaded.
	 */
	ExportSettings recordingInfo;

	/**
	 * Folder from which the editor's working directory is derived.
	 */
	String folder;

	/**
	 * Whether playback loops; passed on to the engine.
	 */
	boolean preview;
	/**
	 * Label texts built off the view and applied by LabelUpdater, InfoUpdater and ViewRefresher
	 * through post.
	 */
	String startText;
	String endText;
	String durationText;
	String infoText;

    WaveformVisualizer waveform;
    WaveformVisualizer waveformRight;
    WaveformDetailVisualizer detailLeft;
    WaveformDetailVisualizer detailRight;
	WaveformMarkers markers;

	HorizontalSeekBar startSeekBar;
	HorizontalSeekBar endSeekBar;
	HorizontalSeekBar cursorSeekBar;

	DynamicSolidTextView infoLabel;
	DynamicSolidTextView startLabel;
	DynamicSolidTextView endLabel;
	DynamicSolidTextView durationLabel;

	int selectedIndex = 0;
	int pendingMode = -1;
	private boolean dirty = false;

	/**
	 * Marker positions in sample index units; the defaults from applyState are start 0 and end
	 * getLastIndex.
	 */
	int start = 0;
	int end = 0;
	int cursor = 0;
	/**
	 * Starts at -1, so the first setMode always counts as a change and posts a restyle.
	 */
	int mode = -1;
	private boolean initial = true;
	/**
	 * Cursor captured when playback starts; resetPlayhead returns the cursor here while it is
	 * still inside start..end.
	 */
	int position = 0;

	Runnable positionUpdater = new PositionRefresher(this);
	/**
	 * Mode to restore after playback; startTimer records it before forcing mode 2.
	 */
	int savedMode = 2;
	boolean followCursor = true;
	TickListener playbackListener = new PlaybackTicker(this);
	TickListener loopListener = new LoopTicker(this);
    PeriodicThread timer = null;

	Runnable labelUpdater = new LabelUpdater(this);
	/**
	 * Last values turned into label text; starting at -1 makes the first updateLabels build both
	 * texts.
	 */
	int lastStart = -1;
	int lastEnd = -1;


	Runnable infoUpdater = new InfoUpdater(this);

	Runnable refreshAll = new ViewRefresher(this);

	Runnable detailUpdater = new DetailRefresher(this);

	/**
	 * Values queued by saveState or restoreState for the next applyState; -1 in any of them means
	 * use the default.
	 */
	private int pendingEnd = -1;
	private int pendingCursor = -1;
	private int pendingStart = -1;
	private int pendingVisualMode = -1;
	boolean hasPending = false;
	Runnable viewUpdaterTask = new ViewUpdater(this);

	/**
	 * Marks the editor session as modified.
	 */
	public void markDirty() {
		dirty = true;
	}

	/**
	 * Checks whether the editor is marked as modified.
	 *
	 * @return {@code true} if the dirty flag is set, {@code false} otherwise
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Clears the dirty flag.
	 */
	public void clearDirty()
	{
		dirty = false;
	}

	/**
	 * Returns true only on the first call, then false on every later one.
	 */
	boolean takeInitial()
	{
		if (initial)
		{
			initial = false;
			return true;
		}
		return false;
	}

	/**
	 * Puts the cursor back at the saved playhead when it lies in [start, end), else at start, then
	 * resets the playhead to start. Example: start 100, end 500, position 300 gives cursor 300;
	 * position 600 gives cursor 100.
	 */
	void resetPlayhead()
	{
		setCursor(position >= end ? start : position < start ? start : position);
		position = start;
	}

	/**
	 * Does nothing while a timer exists. Otherwise it remembers the current mode and cursor and
	 * switches to mode 2 so the detail view tracks playback, starting the thread only after this
	 * state is set.
	 */
	synchronized void startTimer()
	{
		if (timer == null)
		{
			PeriodicThread t = new PeriodicThread(playbackListener, loopListener, 25L);
			t.setPriority(Thread.NORM_PRIORITY);
			timer = t;
			savedMode = mode;
			position = cursor;
			setMode(2);
			t.start();
		}
	}

	/**
	 * requestStop only asks the thread to end; clearing timer lets the next startTimer build a
	 * fresh one.
	 */
	synchronized void stopTimer()
	{
		if (timer != null)
		{
			timer.requestStop();
			timer = null;
		}
	}

	public void setPreview(boolean preview)
	{
		this.preview = preview;
		engine.setLooping(preview);
	}

	public boolean isPreview()
	{
		return preview;
	}

	/**
	 * Returns false with no sample loaded. Playback starts at the cursor, or at the saved playhead
	 * when the engine is already active, with end, preview and start passed to the engine.
	 */
	public boolean play()
	{
		SampleBuffer2 sampleBuffer2 = this.sample;
		if (sampleBuffer2 != null) {
			float pos = cursor;

			if (isPlaying())
				pos = position;
			this.engine.playWith(sampleBuffer2, pos, end, preview, start);
			startTimer();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The playhead is reset and redrawn only when the engine is already inactive; the timer is
	 * stopped and the engine released either way.
	 */
	public void stop()
	{
		if (!isPlaying())
		{
			resetPlayhead();
			updateCursor();
			refreshVisualizers();
		}

		stopTimer();
		engine.release();
	}

	public boolean isPlaying()
	{
		return engine.isActive();
	}

	/**
	 * Stops playback, unloads the sample without clearing the autosave, then drops the panel;
	 * setSample must run first because it calls into the panel.
	 */
	public void release()
	{
		stop();
		setSample(null, null, false);
		panel = null;
	}


	/**
	 * Rebuilds the text only for markers changed since the last call. Duration is range * 1000
	 * divided by the lookup's getMaxValue, e.g. range 22050 with 44100 gives 500, and 0 without a
	 * lookup.
	 */
	void updateLabels()
	{
		Resources r = startLabel.getContext().getResources();
		boolean changed = false;

		if (start != lastStart)
		{
			lastStart = start;
			startText = r.getString(StringIds.editorStartLabel, String.valueOf(start));
			changed = true;
		}

		if (end != lastEnd)
		{
			lastEnd = end;
			endText = r.getString(StringIds.editorEndLabel, String.valueOf(end));
			changed = true;
		}

		if (changed)
		{
			int range = end - start;
			// The long cast keeps 1000 * range from overflowing int for large ranges.
			long duration = waveformData == null ? 0L : 1000 * (long)range / waveformData.getMaxValue();
			String value = String.valueOf(range) + " / " + TimeFormat.formatDuration(duration);
			durationText = r.getString(StringIds.editorLengthLabel, value);
			startLabel.post(labelUpdater);
		}
	}

	/**
	 * Refreshes the info text only while no sample is loaded, when it shows the recording
	 * settings.
	 */
	void updateInfo()
	{
		if (sample == null)
		{
			infoText = buildInfoText();
			infoLabel.post(infoUpdater);
		}
	}

	/**
	 * These paths live in the editor directory for this folder; newsample and clipboard take the
	 * extension SoundFolders gives for 16, while the temp recording uses a fixed name.
	 */
	String getNewSamplePath()
	{
		return SoundFolders.joinPath(StorageDirs.getAudioEditorDir(this.folder).getAbsolutePath(), "newsample") + SoundFolders.getFileExtension(16);
	}

	String getClipboardPath()
	{
		return SoundFolders.joinPath(StorageDirs.getAudioEditorDir(this.folder).getAbsolutePath(), "clipboard") + SoundFolders.getFileExtension(16);
	}

	boolean hasClipboard()
	{
		// Checked on the filesystem on every call.
		return new File(getClipboardPath()).exists();
	}

	String getTempRecordPath()
	{
		return SoundFolders.joinPath(StorageDirs.getAudioEditorDir(this.folder).getAbsolutePath(), "tmp.rec");
	}

	/**
	 * Joins name, size and format with commas. Without a sample it shows <new>, zero size and the
	 * recording settings' format. Otherwise the name is a placeholder for the recording or
	 * new-sample file, or savedEntry's name shortened to 22 with ".." by TextEllipsizer.
	 */
	String buildInfoText()
	{
		StringBuffer sb = new StringBuffer();

		if (sample == null)
		{
			ExportSettings recordingInfo = this.recordingInfo;
			sb.append("<new>");
			sb.append(", ").append(FormatLabels.describeBytes(0L, 0));
			sb.append(", ").append(FormatLabels.describeFormat(recordingInfo.bitsPerSample, recordingInfo.sampleRate, recordingInfo.channels));
		}
		else
		{
			SampleFormat f = sample.getFormat();

			if(savedEntry.path.startsWith(recordingInfo.folder) && savedEntry.name.equals("recording"))
			{
				sb.append("<new recording>");
			}
			else
			{
				if (savedEntry.path.equals(getNewSamplePath()))
				{
					sb.append("<new sample>");
				}
				else
				{
					sb.append(TextEllipsizer.ellipsize(savedEntry.name, 22, ".."));
				}
			}

			sb.append(", ").append(FormatLabels.describeBytes(f.duration(), f.dataSize));
			sb.append(", ").append(FormatLabels.describeFormat(f.bitDepth, f.sampleRate, f.channels));
		}

		return sb.toString();
	}

	boolean hasSample()
	{
		return sample != null;
	}

	/**
	 * True when the selected entry's path starts with the editor directory path.
	 */
	boolean isInFolder()
	{
		return selectedEntry != null && selectedEntry.path.startsWith(StorageDirs.getAudioEditorDir(this.folder).getAbsolutePath());
	}

	/**
	 * Both return null when either entry is missing; setSample enables the panel's aux buttons
	 * from these results.
	 */
	String getRelativeName()
	{
		if (selectedEntry == null || savedEntry == null)
			return null;
		else
			return StorageDirs.findPreviousFile(this.folder, selectedEntry.path, savedEntry.path);
	}

	String getDiffName()
	{
		if (selectedEntry == null || savedEntry == null)
			return null;
		else
			return StorageDirs.findNextFile(this.folder, selectedEntry.path, savedEntry.path);
	}

	/**
	 * Selectable means not the recording in the recording folder, not the new-sample file, and
	 * inside the editor directory.
	 */
	boolean isSelectable(SampleInfo info)
	{
		return (!info.path.startsWith(recordingInfo.folder) || !info.name.equals("recording"))
             && !info.path.equals(getNewSamplePath())
             && info.path.startsWith(StorageDirs.getAudioEditorDir(this.folder).getAbsolutePath());
	}

	/**
	 * panel and waveform must be set. savedEntry changes only for entries that are null or not
	 * selectable. The autosave is cleared only when clearAutosave is set.
	 */
	void setSample(SampleBuffer2 sample, SampleInfo entry, boolean clearAutosave)
	{
		this.sample = sample;
		this.selectedEntry = entry;
		boolean notSelectable = entry == null || !isSelectable(entry);

		if (notSelectable)
		{
			savedEntry = entry;

			if (clearAutosave)
			{
				StorageDirs.clearAutosave(this.folder);
			}
		}

		// The lookup must be rebuilt before applyState, which takes the default end from
		// getLastIndex.
		waveformData = sample != null ? new SampleLookup(sample) : null;
		panel.setRightGroupEnabled(hasSample());
		panel.reset();
		panel.setAuxAEnabled(getRelativeName() != null);
		panel.setAuxBEnabled(getDiffName() != null);
		applyState();
		infoText = buildInfoText();
		// The views are rebound later by ViewRefresher on the UI thread, after markers and info
		// text are set.
		waveform.post(refreshAll);
		markDirty();
	}

	void clearSample()
	{
		setSample(null, null, true);
	}

	/**
	 * Writes start|end|cursor|mode to <name>.mrk for selectable entries or orig.mrk otherwise.
	 * Nothing is written without a selected entry, and save failures are ignored.
	 */
	void saveMarkers()
	{
		String data = serialize();
		String dataPath = StorageDirs.getAudioEditorDir(this.folder).getAbsolutePath();
		SampleInfo entry = selectedEntry;
		String filePath = null;

		if (entry != null)
		{
			if (isSelectable(entry))
			{
				filePath = SoundFolders.joinPath(dataPath, entry.name) + ".mrk";
			}
			else
			{
				filePath = SoundFolders.joinPath(dataPath, "orig") + ".mrk";
			}

			try
			{
				DataModel.save(data.getBytes(), filePath);
			}
			catch (RuntimeException ignored)
			{
			}
		}
	}

	/**
	 * Reads the file saveMarkers would pick; selectedEntry must be non-null. A missing file or a
	 * read failure leaves the markers unchanged.
	 */
	void loadMarkers()
	{
		String dataPath = StorageDirs.getAudioEditorDir(this.folder).getAbsolutePath();
		SampleInfo entry = this.selectedEntry;
		String filePath;

		if (isSelectable(entry))
		{
			filePath = SoundFolders.joinPath(dataPath, entry.name) + ".mrk";
		}
		else
		{
			filePath = SoundFolders.joinPath(dataPath, "orig") + ".mrk";
		}

		if (new File(filePath).exists())
		{
			try
			{
				String data =  new String(SampleOpener.readBytes(filePath));
				deserialize(data);
			}
			catch (RuntimeException ignored) {}
		}
	}

	/**
	 * Highest marker index: the lookup's getMinValue minus one, or 0 without a sample.
	 */
	int getLastIndex()
	{
		return waveformData == null ? 0 : waveformData.getMinValue() - 1;
	}

	/**
	 * Yields a channel count as a float: the lookup's, or the recording settings' when nothing is
	 * loaded; callers compare it with 2.
	 */
	float getSampleRate()
	{
		return waveformData == null ? recordingInfo.channels : waveformData.getChannelCount();
	}

	/**
	 * Maps start and end through the lookup's seek calls with pixelScale; without a sample the raw
	 * values are returned.
	 */
	float getStartX()
	{
		return waveformData == null ? start : waveformData.seekBackward(start, pixelScale, true);
	}

	float getEndX()
	{
		return waveformData == null ? end : waveformData.seekForward(end, pixelScale, true);
	}

	/**
	 * Gives all three seek bars the same maximum, truncated to int.
	 */
	void setSeekProgress(float maxValue)
	{
		int progress = (int) maxValue;
		startSeekBar.onProgressSet(progress);
		endSeekBar.onProgressSet(progress);
		cursorSeekBar.onProgressSet(progress);
	}

	/**
	 * Modes 0 and 2 use direction 1 and mode 1 uses direction 2; any other mode leaves the
	 * visualizer unchanged.
	 */
	final void styleVisualizer(int mode, WaveformDetailVisualizer visualizer) {
		switch (mode) {
			case 0:
				visualizer.setPlayedColor(ColorTheme.getAccentColor());
				visualizer.setCenterColor(ColorTheme.getAccentColor());
				visualizer.setRangeColor(ColorTheme.getPanelColor());
				visualizer.setDirection(1);
				break;

			case 1:
				visualizer.setPlayedColor(ColorTheme.getPanelColor());
				visualizer.setCenterColor(ColorTheme.getBackgroundColor());
				visualizer.setRangeColor(ColorTheme.getBackgroundColor());
				visualizer.setDirection(2);
				break;

			case 2:
				visualizer.setPlayedColor(ColorTheme.getPanelColor());
				visualizer.setCenterColor(ColorTheme.getBorderColor());
				visualizer.setRangeColor(ColorTheme.getPanelColor());
				visualizer.setDirection(1);
				break;

		}
	}

	/**
	 * A restyle is posted only on an actual change, through DetailRefresher on the left detail
	 * view.
	 */
	void setMode(int mode)
	{
		if (mode != this.mode)
		{
			this.mode = mode;
			detailLeft.post(detailUpdater);
		}
	}

	/**
	 * Cycles mode 0 to 2, 2 to 1 and 1 to 0; from -1 nothing happens.
	 */
	void nextMode()
	{
		switch (mode)
		{
			case 0:
				setMode(2);
				break;
			case 1:
				setMode(0);
				break;
			case 2:
				setMode(1);
				break;
		}
	}

	/**
	 * Centers the detail view on the marker the current mode edits.
	 */
	private void syncVisualizer(WaveformDetailVisualizer visualizer)
	{
		switch (mode)
		{
			case 0:
				visualizer.setPosition(start);
				break;
			case 1:
				visualizer.setPosition(end);
				break;
			case 2:
				visualizer.setPosition(cursor);
				break;
		}
	}

	/**
	 * The right detail view follows only for two-channel data.
	 */
	void refreshVisualizers()
	{
		syncVisualizer(detailLeft);

		if (getSampleRate() == 2.0f)
		{
			syncVisualizer(detailRight);
		}
	}

	/**
	 * Used while editing start: keeps the value at least 10 below end, so end 500 turns 495 into
	 * 490. No lower bound is applied.
	 */
	int clampEnd(int val)
	{
	    int max = end - 10;

	    if (val > max)
	    {
	        val = max;
	    }
	    return val;
	}

	/**
	 * Used while editing end: keeps the value at least 10 above start, so start 100 turns 105 into
	 * 110.
	 */
	int clampStart(int val)
	{
	    int min = start + 10;

	    if (val < min)
	    {
	        val = min;
	    }
	    return val;
	}

	/**
	 * Keeps the value within start..end inclusive.
	 */
	int clampToRange(int val)
	{
	    int lo = start;
	    int hi = end;

	    if (val < lo)
	    {
	        val = lo;
	    }
	    else if (val > hi)
	    {
	        val = hi;
	    }
	    return val;
	}

	/**
	 * Applies the clamp for the marker being edited; any other mode returns val unchanged.
	 */
	int clampForMode(int val)
	{
	    switch (mode)
	    {
	        case 0:
	        	val = clampEnd(val);
	            break;
	        case 1:
	        	val = clampStart(val);
	            break;
	        case 2:
	        	val = clampToRange(val);
	            break;
	    }
	    return val;
	}

	/**
	 * Setting start or end rebuilds label texts while setCursor does not; none of the setters move
	 * markers or seek bars, which the update methods handle.
	 */
	void setStart(int start)
	{
		this.start = start;
		updateLabels();
	}

	int getStart()
	{
		return start;
	}

	void setEnd(int end)
	{
		this.end = end;
		updateLabels();
	}

	int getEnd()
	{
		return end;
	}

	void setCursor(int cursor)
	{
		this.cursor = cursor;
	}

	int getCursor()
	{
		return cursor;
	}

	/**
	 * True when the selection covers the whole sample, from 0 to getLastIndex.
	 */
	boolean isFullRange()
	{
		return end == getLastIndex() && start == 0;
	}

	boolean isStereo()
	{
		return hasSample() && waveformData.getChannelCount() == 2;
	}

	/**
	 * saveState and restoreState queue values that the next applyState, run from setSample, uses
	 * instead of defaults; saveCursor queues only the cursor.
	 */
	void saveState()
	{
		pendingStart = start;
		pendingEnd = end;
		pendingCursor = cursor;
		pendingVisualMode = mode;
		hasPending = true;
	}

	void saveCursor()
	{
		pendingCursor = cursor;
		hasPending = true;
	}

	void restoreState(int start, int end, int cursor, int visualMode)
	{
		pendingStart = start;
		pendingEnd = end;
		pendingCursor = cursor;
		pendingVisualMode = visualMode;
		hasPending = true;
	}

	/**
	 * Queued values are used once and reset to -1, and missing ones fall back to 0, getLastIndex,
	 * 0 and mode 2 before the marker file is saved. Without a queue all four take the defaults and
	 * nothing is saved.
	 */
	void applyState()
	{
		if (hasPending)
		{
		    if (pendingStart != -1)
		    {
		       setStart(pendingStart);
		       pendingStart = -1;
		    }
		    else
		    {
			   setStart(0);
		    }

		    if (pendingEnd != -1)
		    {
		        setEnd(pendingEnd);
		        pendingEnd = -1;
		    }
		    else
		    {
		        setEnd(getLastIndex());
		    }

		    if (pendingCursor != -1)
		    {
		        setCursor(pendingCursor);
		        pendingCursor = -1;
		    }
		    else
		    {
		        setCursor(0);
		    }

		    if (pendingVisualMode != -1)
		    {
		       setMode(pendingVisualMode);
		       pendingVisualMode = -1;
		    }
		    else
		    {
			   setMode(2);
		    }

		    hasPending = false;
		    saveMarkers();
		}
		else
		{
			this.setStart(0);
			this.setEnd(this.getLastIndex());
			this.setCursor(0);
			this.setMode(2);
		}
	}

	/**
	 * Start 0, end 44099, cursor 10 and mode 2 give "0|44099|10|2".
	 */
	private String serialize() {
		return start + SampleEditor.separator + end + SampleEditor.separator + cursor + SampleEditor.separator + mode;
	}

	/**
	 * Values are applied in order; a bad or missing token stops parsing and keeps those already
	 * set.
	 */
	private void deserialize(String data) {
		try
		{
			StringTokenizer st = new StringTokenizer(data, SampleEditor.separator);
			setStart(Integer.parseInt(st.nextToken()));
			setEnd(Integer.parseInt(st.nextToken()));
			setCursor(Integer.parseInt(st.nextToken()));
			setMode(Integer.parseInt(st.nextToken()));
		}
		catch (RuntimeException ignored)
		{
		}
	}

    /**
     * Outside cursor mode, pulls the cursor back into start..end and redraws it only if it moved.
     */
    void clampCursor()
    {
        if (mode != 2)
        {
            int limit = clampToRange(cursor);

            if (limit != cursor)
            {
                cursor = limit;
                updateCursor();
            }
        }
    }

    /**
     * Writes val to the marker the mode selects; any other mode ignores it.
     */
    void setActiveValue(int val)
    {
        switch (mode)
        {
            case 0:
                setStart(val);
                break;
            case 1:
                setEnd(val);
                break;
            case 2:
                setCursor(val);
                break;
        }
    }

    /**
     * Pushes one marker value to the waveform markers and its seek bar.
     */
    void updateStart()
    {
        markers.setStartPosition(start);
        startSeekBar.setValue(start);
    }

    void updateEnd()
    {
        markers.setEndPosition(end);
        endSeekBar.setValue(end);
    }

    void updateCursor()
    {
        markers.setFocusPosition(cursor);
        cursorSeekBar.setValue(cursor);
    }

    void updateActive()
    {
        switch (mode)
        {
            case 0:
                updateStart();
                break;
            case 1:
                updateEnd();
                break;
            case 2:
                updateCursor();
                break;
        }
    }

    void updateAllValues()
    {
        updateStart();
        updateEnd();
        updateCursor();
    }

    /**
     * Run by ViewRefresher and ViewUpdater after bulk changes.
     */
    void refreshAll()
    {
        refreshVisualizers();
        updateAllValues();
    }

	/**
	 * While playing, also moves the saved playhead, so play and resetPlayhead continue from the
	 * new position.
	 */
	public void seek(int pos) {
		engine.setPosition(pos);

		if (isPlaying())
			position = pos;
	}

	public void setLoopStart(float loopStart) {
		engine.setLoopStart(loopStart);
	}

	public void setLoopEnd(float loopEnd) {
		engine.setEnd(loopEnd);
	}
}
