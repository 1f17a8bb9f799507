/*
 * Holds dynamic bytes (defaultData) and option bytes (extraData) for a Sampler host, pushing them
 * with prepareHost and reading them back with refreshData. copyPresetFrom saves the current arrays
 * once before adopting another send's arrays, and restoreAndRender brings the saved ones back and
 * re-reports them. emitNoteEvents turns step cells into queued ParamEvents, while
 * emitParamsChanged applies values to the host at once. Both report each value to the session
 * monitor.
 */
package com.jalvilix.audio.engine2;

import com.jalvilix.audio.QueueEntry;
import com.jalvilix.audio.engine.Sampler;
import com.jalvilix.audio.session.AudioSession;

public class SendEffect extends StepGrid {
	public final boolean bypassed;
	public Sampler host3;
	byte[] savedParams;
	byte[] savedOptions;
	
	public SendEffect(int stepCount, int trackCount, boolean bypass, Sampler host) {
		super(stepCount, trackCount, 12, 8);
		host3 = host;
		if (host3 != null) {
			context = host3.paramEventPool;
		}
		// bypassed is stored but not read anywhere in this class.
		bypassed = bypass;
	}
	
	@Override
	public void updateAfterEdit() {
		int i;

		// Needs both arrays allocated, which prepareHost ensures.
		for (i = 0; i < depth; i++) host3.onByteCommand(i, defaultData[i]);
		for (i = 0; i < length; i++) host3.setStaticParameter(i, extraData[i]);
	}

	@Override
	public void refreshData() {
		int i;

		if (defaultData != null) for (i = 0; i < depth; i++) defaultData[i] = host3.getParameter(i);
		if (extraData != null) for (i = 0; i < length; i++) extraData[i] = host3.getStaticParameter(i);
	}

	@Override
	public void allocateData() {
		defaultData = new byte[depth];
		defaultData[0] = (byte) 0; 
		defaultData[1] = (byte) 100;
		defaultData[2] = (byte) 0;
		defaultData[3] = (byte) 0;
		defaultData[4] = (byte) 0;
		defaultData[5] = (byte) 50;
		defaultData[6] = (byte) 0;
		defaultData[7] = (byte) 0;
		defaultData[8] = (byte) 100;
		defaultData[9] = (byte) 0;
		defaultData[10] = (byte) 0;
		defaultData[11] = (byte) 0;
	}
	
	@Override
	public void allocateExtra() {
		extraData = new byte[length];
		extraData[0] = (byte) 1;
		extraData[1] = (byte) 1;
		extraData[2] = (byte) 0;
		extraData[3] = (byte) 0;
		extraData[4] = (byte) 0;
		extraData[5] = (byte) 0;
		extraData[6] = (byte) 0;
		extraData[7] = (byte) 0;
	}
	
	/**
	 * Host values are pulled first, and the live arrays themselves are kept. If defaultData is
	 * null, nothing counts as saved.
	 */
	private void saveState() {
		refreshData();
		savedParams = defaultData;
		savedOptions = extraData;
	}

	/**
	 * Returns true only once per saved state, because the saved arrays are cleared.
	 */
	private boolean restoreState() {
		boolean retVal = false;
		
		if (savedParams != null) {
			defaultData = savedParams;
			extraData = savedOptions;
			clearSaved();
			retVal = true;
		}
		return retVal;
	}
	
	public void restoreAndRender() {
		if (restoreState()) {
			prepareHost();
			renderAll();
		}
	}
	
	public void copyPresetFrom(SendEffect ext) {
		// Saving only when nothing is saved keeps repeated copies restorable to the state from
		// before the first one.
		if (savedParams == null) saveState();
		
		applyPreset(ext, true);
	}

	public void clearSaved() {
		savedParams = null;
		savedOptions = null;
	}
	
	public void applyPreset(SendEffect ext, boolean render) {
		if (ext == null) {
			resetToDefault(render);
		} else {
			// The source's arrays are assigned, not copied, so later edits to either send change
			// both.
			if (ext.defaultData != null) defaultData = ext.defaultData; else allocateData();
			if (ext.extraData != null) extraData = ext.extraData; else allocateExtra();

			if (render) {
				prepareHost();
				renderAll();
			}
		}
	}
	
	public void resetToDefault(boolean render) {
		allocateData();
		allocateExtra();

		if (render) {
			prepareHost();
			renderAll();
		}
	}
	
	public void prepareHost() {
		if (defaultData == null) allocateData();
		if (extraData == null) allocateExtra();
		
		updateAfterEdit();
	}
	
	/**
	 * Restores the saved state silently without rendering; with nothing saved, it reads the host's
	 * values instead.
	 */
	public void loadFromHost() {
		if (!restoreState()) refreshData();
	}

	// Queues the parameter events of the given step cell
	void emitNoteEvents(QueueEntry newEntry, int row, int column, boolean noteOn) {
		int i;
		int len;
		byte val;
		StepSequence[] cells;
		StepSequence cur;
		AbstractMonitor monitor2 = AudioSession.monitor;
		ParamEvent x;

		if (noteOn) {
			context.releaseInactive();
		} else {
			context.releaseInactiveFresh();
		}	
		
		if (row >= 0 && row < this.cells.length) {
			cells = this.cells[row];
			if (cells != null && column >= 0 && column < cells.length) {
				cur = cells[column];
		
				// Unlike a tied-only grid, every cell with a set value queues events here, and
				// -128 marks a value as unset.
				len = cur.values.length;
				for (i = 0; i < len; i++) {
					val = cur.values[i];
					if (val != -128) {
						monitor2.updateSendDynamic(i, val, row, column);
						x = (ParamEvent) context.acquire();
						x.type = 3;
						x.param = i;
						x.data1 = val;
						x.slot = host3.slot;
						newEntry.events.add(x);
					}
				}
			}
		}
	}

	// Applies the previous step's parameters to the host and reports them to the monitor
	void emitParamsChanged(int stepIndex, int stepCursor, int oldVoiceNum, int newVoiceNum) {
		int i;
		byte val;
		int len;
		StepSequence[] cells;
		StepSequence cur;
		AbstractMonitor monitor2 = AudioSession.monitor;
		
		// stepIndex and stepCursor must be valid indices, since they are not range-checked here.
		cells = this.cells[stepIndex];
		cur = cells[stepCursor];
		len = cur.values.length;
		
		for (i = 0; i < len; i++) {
			// previousByte supplies each value, which is applied to the host immediately and then
			// reported.
			val = previousByte(i, stepIndex, stepCursor, oldVoiceNum, newVoiceNum);
			if (val != -128) {
				host3.onByteCommand(i, val);
				monitor2.updateSendDynamic(i, val, stepIndex, stepCursor);
			}
		}
	}
	
	public void renderAll() {
		// A step position of -1, -1 is reported for a full render.
		renderAt(-1, -1);
	}
	
	// Reports all current host parameters to the monitor
	void renderAt(int stepIndex, int stepCursor) {
		int i;
		Sampler host = host3;
		AbstractMonitor monitor2 = AudioSession.monitor;
				
		for (i = 0; i < depth; i++) monitor2.updateSendDynamic(i, host.getParameter(i), stepIndex, stepCursor);
		for (i = 0; i < length; i++) monitor2.updateSendStatic(i, host.getStaticParameter(i), stepIndex, stepCursor);
	}
}
