/*
 * Keeps a step grid of parameter bytes for an AudioSource host, turning tied cells into queued
 * ParamEvents and pushing or pulling a default byte array through the host. Events come from the
 * host's paramEventPool, which the constructor takes when a host is given. prepareHost allocates
 * any missing arrays, hands presetSlot to the host as an ArpeggioSource, then applies the bytes.
 */
package com.jalvilix.audio.engine2;

import com.jalvilix.audio.QueueEntry;
import com.jalvilix.audio.arpeggio.ArpeggioSource;
import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.engine.ModulatorLink;
import com.jalvilix.audio.engine.SampleBuffer;
import com.jalvilix.audio.engine.SampleCache;
import com.jalvilix.audio.sample.SampleInfo;

public class BusEffect extends StepGrid implements ModulatorLink {
	private int rows;
	private int columns;
	
	public boolean enabled = true;
	public AudioSource bus;
	public SampleInfo preset;
	public SampleBuffer presetSlot;

	public BusEffect(int stepCount, int trackCount, AudioSource host) {
		super(stepCount, trackCount, 1, 0);
		bus = host;
		if (bus != null) {
			// Without a host, context stays unset, yet emitNoteEvents uses it unconditionally, so
			// a host is needed before any events are emitted.
			context = bus.paramEventPool;
		}
		this.rows = stepCount;
		this.columns = trackCount;
		setRowCount(stepCount);
	}
	
	// Queues the parameter events and the trigger event of a tied step cell
	void emitNoteEvents(QueueEntry newEntry, int row, int column, boolean noteOn) {
		int i;
		int len;
		byte val;
		StepSequence[] cells;
		StepSequence cur;
		ParamEvent x;
		
		// Pool entries are reclaimed before new events are acquired: releaseInactive on note-on,
		// releaseInactiveFresh otherwise.
		if (noteOn) {
			context.releaseInactive();
		} else {
			context.releaseInactiveFresh();
		}	
		
		// An out-of-range row or column, or a null row, queues nothing, though the pool release
		// above still happens.
		if (row >= 0 && row < this.cells.length) {
			cells = this.cells[row];
			if (cells != null && column >= 0 && column < cells.length) {
				cur = cells[column];
				if (cur.tied) {
					len = cur.values.length;
					for (i = 0; i < len; i++) {
						val = cur.values[i];
						// -128 marks an unset value, so values {10, -128, 5} queue type-3 events
						// for params 0 and 2 only.
						if (val != -128) {
							x = (ParamEvent) context.acquire();
							x.type = 3;
							x.param = i;
							x.data1 = val;
							x.slot = bus.slot;
							newEntry.events.add(x);
						}
					}
					// The trigger event follows the parameter events and carries the cell's slide
					// flag in active, with param and data1 set to -1.
					x = (ParamEvent) context.acquire();
					x.type = 0;
					x.slot = bus.slot;
					x.active = cur.slide;
					x.param = -1;
					x.data1 = -1;
					newEntry.events.add(x);
				}
			}
		}
	}

	@Override
	public void updateAfterEdit() {
		int i;
		
		for (i = 0; i < depth; i++) bus.onByteCommand(i, defaultData[i]);
		for (i = 0; i < length; i++) bus.setStaticParameter(i, extraData[i]);
	}

	@Override
	public void refreshData() {
		int i;
		
		if (defaultData != null) for (i = 0; i < depth; i++) defaultData[i] = bus.getParameter(i);
		if (extraData != null) for (i = 0; i < length; i++) extraData[i] = bus.getStaticParameter(i);
	}

	@Override
	public void allocateData() {
		defaultData = new byte[depth];
		defaultData[0] = (byte) 0;
	}
	
	@Override
	public void allocateExtra() {
		extraData = new byte[length];
	}
	
	public void unregister() {
		SampleCache.releaseSample(this);
	}

	public void prepareHost() {
		if (defaultData == null) allocateData();
		if (extraData == null) allocateExtra();

		((ArpeggioSource) bus).setParams(presetSlot);
		updateAfterEdit();
	}

	@Override
	public void connect(SampleBuffer sample, SampleInfo info) {
	}

	@Override
	public SampleInfo getOutput() {
		return preset;
	}

	public void setPreset(SampleInfo info) {
		presetSlot = SampleCache.loadSample(this, info, false, null);
		preset = info;
	}
	
	void fillGrid(int gridIndex) {
		// A running counter i marks cells: multiples of 4 × gridIndex get 120, other multiples of
		// gridIndex get 0, and the rest get defaults. gridIndex must be non-zero because it is a
		// modulus. Example: gridIndex 4 with 8 columns halves limit from 16 to 8, so rows start
		// counting at 0, 8 and 16. Row 0 marks column 0 with 120 and column 4 with 0, and row 2
		// gets 120 again at column 0.
		int gridIndexStep = 4 * gridIndex;
		// number of columns per row that advance the start counter of the next row
		int limit = gridIndexStep;
		int i;
		int i2 = 0;
		while (limit > columns) {
			limit /= 2;
		}
		StepSequence cell;
		
		for (int rowCursor = 0; rowCursor < rows; rowCursor++) {
			i = i2;
			for (int mGroup = 0; mGroup < columns; mGroup++) {
				cell = cells[rowCursor][mGroup];
				if (i % gridIndexStep == 0) {
					cell.tied = true;
					cell.slide = false;
					cell.values[0] = (byte) 120;
				} else {
					if (i % gridIndex == 0) {
						cell.tied = true;
						cell.slide = false;
						cell.values[0] = (byte) 0;
					} else {
						cell.initDefaults();
					}
				}
				if (mGroup < limit) i2++;
				i++;
			}
		}
	}
}
