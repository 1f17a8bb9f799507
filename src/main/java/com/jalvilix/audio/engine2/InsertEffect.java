/*
 * Drives an EfxProvider insert processor from a step grid with dynamic bytes (defaultData), option
 * bytes (extraData) and a preset index. syncHost selects the preset on the host, pushes both
 * arrays and flushes the processor when its static settings change; refreshData pulls them back.
 * copyPresetFrom saves the current state once before applying another insert's values, so
 * restoreState can return to it later. The emit methods route each value to the session monitor by
 * hostType 0, 1, or 2 with hostVariant 0 or 1. They either queue values as ParamEvents or apply
 * them to the host at once.
 */
package com.jalvilix.audio.engine2;

import com.jalvilix.audio.QueueEntry;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.session.AudioSession;

public class InsertEffect extends StepGrid {
	public int presetIndex = -1;
	protected boolean modified = false;
	public EfxProvider efxHost;
	public final int hostType;
	public final int hostVariant;
	// Snapshot of the host's parameters, used when switching the host index
	private byte[] hostParams;
	private byte[] hostOptions;
	/**
	 * State held from before the first copyPresetFrom; a null savedParams means nothing is saved.
	 */
	byte[] savedParams;
	byte[] savedOptions;
	int savedIndex;

	/**
	 * This form passes variant -1, so it cannot be used with type 2.
	 */
	public InsertEffect(int stepCount, int trackCount, int type, EfxProvider host) {
		this(stepCount, trackCount, type, -1, host);
	}

	public InsertEffect(int stepCount, int trackCount, int type, int variant, EfxProvider host) {
		super(stepCount, trackCount, 5, 5);
		efxHost = host;
		if (efxHost != null) {
			context = efxHost.paramEventPool;
		}
		hostParams = new byte[depth];
		hostOptions = new byte[length];
		// Type 2 needs a variant other than -1; the emit methods act only on variants 0 and 1.
		if (type == 2 && variant == -1) {
			throw new RuntimeException("ERROR: Unknown insEfxHostType!");
		}
		this.hostType = type;
		this.hostVariant = variant;
	}
	
	public void markModified() {
		modified = true;
	}
	
	/**
	 * One flush covers any number of markModified calls since the last flush.
	 */
	public void flushModified() {
		if (modified) {
			modified = false;
			efxHost.flushProcessor();
		}
	}
	
	/**
	 * Sets the same rate as setHostAmount but flushes the processor straight away.
	 */
	public void setHostLevel(float value) {
		efxHost.setRate(value);
		efxHost.flushProcessor();
	}

	public void setHostAmount(float value) {
		efxHost.setRate(value);
	}
	
	@Override
	public void updateAfterEdit() {
		int i;
		
		// Needs both arrays allocated, which syncHost ensures. Static options 0 to 2 are read back
		// after being set, so extraData holds the values the host actually kept.
		for (i = 0; i < depth; i++) efxHost.setDynamicParamNoSync(i, defaultData[i]);
		for (i = 0; i < length; i++) {
			efxHost.setStaticParam(i, extraData[i]);
			switch(i) {
			case 0 : case 1 : case 2 :
				extraData[i] = efxHost.getStaticParam(i);
				break;
			}
		}
	}

	@Override
	public void refreshData() {
		int i;

		// presetIndex is refreshed even when the arrays are still null.
		presetIndex = efxHost.getCurrentIndex();
		if (defaultData != null) for (i = 0; i < depth; i++) defaultData[i] = efxHost.getDynamicParam(i);
		if (extraData != null) for (i = 0; i < length; i++) extraData[i] = efxHost.getStaticParam(i);
	}

	@Override
	public void allocateData() {
		defaultData = new byte[depth];
		defaultData[0] = (byte) 50;
		defaultData[1] = (byte) 50;
		// The third byte acts as an on flag and defaults to 1 only for hostType 1.
		defaultData[2] = (byte) ((hostType == 1) ? 1 : 0);
		defaultData[3] = (byte) 50;
		defaultData[4] = (byte) 50;
	}
	
	/**
	 * Replaces defaultData with a new array without pushing it to the host.
	 */
	public void setParams(int level, int amount, boolean on, int a, int b) {
		defaultData = new byte[depth];
		defaultData[0] = (byte) level;
		defaultData[1] = (byte) amount;
		defaultData[2] = (byte) ((on) ? 1 : 0);
		defaultData[3] = (byte) a;
		defaultData[4] = (byte) b;
	}

	/**
	 * Index 2 is a flag, and any result above 1 wraps to 0, so 1 + 1 gives 0. Other bytes reflect
	 * above 100 and clamp below 0: 95 + 10 gives 85, and 5 - 10 gives 0. The sum is cast to byte
	 * first, so 100 + 30 wraps to -126 and then clamps to 0.
	 */
	public void shiftParams(int transpose) {
		int i;
		byte val;
		
		if (defaultData == null) allocateData();

		for (i = 0; i < depth; i++) {
			val = (byte) (defaultData[i] + transpose);
			switch(i) {
			case 2 :
				defaultData[i] = (val > 1) ? (byte) 0 : val;
				break;
			default :
				if (val > 100) val = (byte) (defaultData[i] - transpose);
				if (val < 0) val = (byte) 0;
				defaultData[i] = val;
				break;
			}
		}
	}
	
	@Override
	public void allocateExtra() {
		extraData = new byte[length];
		extraData[0] = 0;
		extraData[1] = 0;
		extraData[2] = 0;
		extraData[3] = 0;
		extraData[4] = 0;
	}

	public void setOptions(boolean bypass, boolean continuous, boolean syncTempo, int dryWet) {
		// Replaces extraData with a new array; index 3 holds dryWet and index 4 is always 0.
		extraData = new byte[length];
		extraData[0] = (byte) ((bypass) ? 1 : 0);
		extraData[1] = (byte) ((continuous) ? 1 : 0);
		extraData[2] = (byte) ((syncTempo) ? 1 : 0);
		extraData[3] = (byte) dryWet;
		extraData[4] = (byte) 0;
	}
	
	/**
	 * Indices 0, 1, 2 and 4 wrap above 1 to 0, and index 3 wraps above 6 to 0. The default branch
	 * only runs for indices 5 and up. presetIndex moves by the same amount and becomes -1 past the
	 * last slot: with a count of 4, index 3 plus 1 becomes -1.
	 */
	public void shiftOptions(int transpose) {
		int i;
		byte val;
		int count = EfxProvider.getSlotCount(hostType);
		
		if (extraData == null) allocateExtra();

		for (i = 0; i < length; i++) {
			val = (byte) (extraData[i] + transpose);
			switch(i) {
			case 0 : case 1 : case 2 : case 4 :
				extraData[i] = (val > 1) ? (byte) 0 : val;
				break;
			case 3 :
				extraData[i] = (val > 6) ? (byte) 0 : val;
				break;
			default :
				if (val > 100) val = (byte) (extraData[i] - transpose);
				if (val < 0) val = (byte) 0;
				extraData[i] = val;
				break;
			}
		}
		
		presetIndex += transpose;
		if (presetIndex > count - 1) presetIndex = -1;
	}
	
	/**
	 * Host values are pulled first, and the live arrays themselves are kept. If defaultData is
	 * still null, nothing counts as saved and a later restoreState returns false.
	 */
	private void saveState() {
		refreshData();
		savedParams = defaultData;
		savedOptions = extraData;
		savedIndex = presetIndex;
	}

	/**
	 * Returns true only when a saved state existed; it clears that state, so a second call returns
	 * false.
	 */
	public boolean restoreState() {
		boolean retVal = false;
		
		if (savedParams != null) {
			defaultData = savedParams;
			extraData = savedOptions;
			presetIndex = savedIndex;
			clearSaved();
			retVal = true;
		}
		return retVal;
	}
	
	/**
	 * trackNum and host are passed on to renderAll as the old and new voice numbers.
	 */
	public void restoreAndApply(int trackNum, int host) {
		if (restoreState()) {
			syncHost();
			renderAll(trackNum, host);
		}
	}
	
	public void copyPresetFrom(InsertEffect ins, int trackNum, int host) {
		// Saving only when nothing is saved keeps repeated copies restorable to the state from
		// before the first one.
		if (savedParams == null) saveState();
		
		applyPreset(ins, true, trackNum, host);
	}

	public void clearSaved() {
		savedParams = null;
		savedOptions = null;
		savedIndex = -1;
	}
	
	/**
	 * A null source resets to defaults. Otherwise the source's arrays are copied rather than
	 * shared, and missing ones are freshly allocated.
	 */
	public void applyPreset(InsertEffect ins, boolean render, int trackNum, int host2) {
		if (ins == null) {
			resetToDefault(render, trackNum, host2);
		} else {
			// The copies keep later shifts on this insert from changing the source insert.
			if (ins.defaultData != null) defaultData = ins.defaultData.clone(); else allocateData();
			if (ins.extraData != null) extraData = ins.extraData.clone(); else allocateExtra();
			presetIndex = ins.presetIndex;
			
			if (render) {
				syncHost();
				renderAll(trackNum, host2);
			}
		}
	}
	
	/**
	 * For hostType 1 this selects the processor named "Equalizer (2-Band)" with fixed parameters.
	 * Other types rebuild the defaults and then overlay any saved state, which is left in place.
	 */
	private void resetToDefault(boolean render, int trackNum, int host2) {
		int i;
		
		if (hostType == 1) {
			presetIndex = this.efxHost.indexOfProcessor("Equalizer (2-Band)");
			setParams(50, 50, true, 0, 100);
			allocateExtra();
		} else {
			allocateData();
			allocateExtra();
			if (savedParams != null) for (i = 0; i < depth; i++) defaultData[i] = savedParams[i];
			if (savedOptions != null) for (i = 0; i < length; i++) extraData[i] = savedOptions[i];
		}
		if (render) {
			syncHost();
			renderAll(trackNum, host2);
		}
	}

	/**
	 * Writes the snapshot arrays into the host and re-reads static options 0 to 2 into
	 * hostOptions.
	 */
	public void storeSnapshot() {
		int i;
		
		for (i = 0; i < depth; i++) efxHost.setDynamicParamNoSync(i, hostParams[i]);
		for (i = 0; i < length; i++) {
			efxHost.setStaticParam(i, hostOptions[i]);
			switch(i) {
			case 0 : case 1 : case 2 :
				hostOptions[i] = efxHost.getStaticParam(i);
				break;
			}
		}
	}
	
	/**
	 * Captures the host's current values into the snapshot arrays.
	 */
	public void loadSnapshot() {
		int i;

		for (i = 0; i < depth; i++) hostParams[i] = efxHost.getDynamicParam(i);
		for (i = 0; i < length; i++) hostOptions[i] = efxHost.getStaticParam(i);
	}
	
	/**
	 * The current values are captured, the index is switched, and then the values are written
	 * back, so the new processor starts with the old settings. Without a processor, the previous
	 * snapshot, zeros at first, is written instead.
	 */
	public void selectHostIndex(int index) {
		if (efxHost.hasProcessor()) loadSnapshot();
		efxHost.setCurrentIndex(index);
		storeSnapshot();
	}
	
	public void syncHost() {
		float oldLevel;
		float newLevel;
		int oldBypass = 0;
		int newBypass;
		int oldContinuous = 0;
		int newContinuous;
		// Bypass (static 0), continuous (static 2) and gain are recorded before the update and
		// compared after it. A flush happens only when continuous ends up on and bypass changed,
		// continuous was just turned on, or gain changed. Example: continuous 1 before and after
		// with bypass going from 0 to 1 flushes, while continuous ending at 0 never does.
		boolean hasFx = efxHost.hasProcessor();
		
		if (hasFx) {
			oldBypass = (efxHost.getStaticParam(0) == 1) ? 1 : 0;
			oldContinuous = (efxHost.getStaticParam(2) == 1) ? 1 : 0;
		}
		oldLevel = (hasFx) ? efxHost.staticSettings.gain : 0;
		
		if (defaultData == null) allocateData();
		if (extraData == null) allocateExtra();
		// The index is selected before the parameters are pushed, so they land on the chosen
		// processor.
		efxHost.setCurrentIndex(presetIndex);
		updateAfterEdit();
		
		// Flush the processor when the relevant static settings changed
		if (hasFx) {
			newBypass = (extraData[0] == 1) ? 1 : 0;
			newContinuous = (extraData[2] == 1) ? 1 : 0;
			newLevel = efxHost.staticSettings.gain;
			if (newContinuous == 1 && (newBypass != oldBypass || oldContinuous == 0 || newLevel != oldLevel)) efxHost.flushProcessor();
		}
	}
	
	/**
	 * With nothing saved, the insert adopts the host's current index and values instead.
	 */
	public void restoreFromHost() {
		if (!restoreState()) {
			presetIndex = efxHost.getCurrentIndex();
			refreshData();
		}
	}

	@Override
	public void applyIndexed(int transpose, boolean doTranspose, boolean doFill, int[] pattern) {
		super.applyIndexed(transpose, doTranspose, doFill, pattern);
		
		// re-sync default preset
		if (doTranspose) {
			presetIndex = -1;
			selectHostIndex(presetIndex);
		}
	}

	// Queues the parameter events of the given step cell
	void emitNoteEvents(QueueEntry newEntry, int row, int column, boolean noteOn, int voiceIndex, int trackIndex, boolean resetRatio) {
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
		
		// Nothing is queued while the host has no processor, though the pool release above still
		// runs.
		if (efxHost.hasProcessor()) {
			if (row >= 0 && row < this.cells.length) {
				cells = this.cells[row];
				if (cells != null && column >= 0 && column < cells.length) {
					cur = cells[column];
			
					// hostType and hostVariant choose the monitor method; any other combination
					// queues nothing. For type 2, trackIndex names the group and resetRatio is
					// passed through.
					switch(hostType) {
					
					case 0 :
						len = cur.values.length;
						for (i = 0; i < len; i++) {
							val = cur.values[i];
							if (val != -128) {
								monitor2.updatePrimaryDynamic(i, val, voiceIndex, row, column);
								x = (ParamEvent) context.acquire();
								x.type = 3;
								x.param = i;
								x.data1 = val;
								x.slot = efxHost.slot;
								newEntry.events.add(x);
							}
						}
						break;
						
					case 1 :
						len = cur.values.length;
						for (i = 0; i < len; i++) {
							val = cur.values[i];
							if (val != -128) {
								monitor2.updateSecondaryDynamic(i, val, voiceIndex, row, column);
								x = (ParamEvent) context.acquire();
								x.type = 3;
								x.param = i;
								x.data1 = val;
								x.slot = efxHost.slot;
								newEntry.events.add(x);
							}
						}
						break;

					case 2 :
						switch(hostVariant) {
						case 0 :
							len = cur.values.length;
							for (i = 0; i < len; i++) {
								val = cur.values[i];
								if (val != -128) {
									monitor2.updateGroupSecondaryDynamic(trackIndex, i, val, voiceIndex, row, column, resetRatio);
									x = (ParamEvent) context.acquire();
									x.type = 3;
									x.param = i;
									x.data1 = val;
									x.slot = efxHost.slot;
									newEntry.events.add(x);
								}
							}
							break;
							
						case 1 :
							len = cur.values.length;
							for (i = 0; i < len; i++) {
								val = cur.values[i];
								if (val != -128) {
									monitor2.updateGroupPrimaryDynamic(trackIndex, i, val, voiceIndex, row, column, resetRatio);
									x = (ParamEvent) context.acquire();
									x.type = 3;
									x.param = i;
									x.data1 = val;
									x.slot = efxHost.slot;
									newEntry.events.add(x);
								}
							}
							break;
						}
						break;
					}
				}
			}
		}
	}

	// Applies the previous step's parameters to the host and reports them to the monitor
	void emitParamsChanged(int stepIndex, int stepCursor, int oldVoiceNum, int newVoiceNum, int trackIndex, int contextIndex) {
		int i;
		byte val;
		int len;
		StepSequence[] cells;
		StepSequence cur;
		AbstractMonitor monitor2 = AudioSession.monitor;
		
		if (efxHost.hasProcessor()) {
			// stepIndex and stepCursor must be valid indices, since they are not range-checked
			// here.
			cells = this.cells[stepIndex];
			cur = cells[stepCursor];
			len = cur.values.length;
			
			switch(hostType) {				
			case 0 :
				for (i = 0; i < len; i++) {
					// previousByte supplies each value, and -128 is skipped. Values go straight to
					// the host through onByteCommand instead of being queued. For type 2,
					// contextIndex names the group and resetRatio is always false.
					val = previousByte(i, stepIndex, stepCursor, oldVoiceNum, newVoiceNum);
					if (val != -128) {
						efxHost.onByteCommand(i, val);
						monitor2.updatePrimaryDynamic(i, val, trackIndex, stepIndex, stepCursor);
					}
				}
				break;
				
			case 1 :
				for (i = 0; i < len; i++) {
					val = previousByte(i, stepIndex, stepCursor, oldVoiceNum, newVoiceNum);
					if (val != -128) {
						efxHost.onByteCommand(i, val);
						monitor2.updateSecondaryDynamic(i, val, trackIndex, stepIndex, stepCursor);
					}
				}
				break;

			case 2 :
				switch(hostVariant) {
				case 0 :
					for (i = 0; i < len; i++) {
						val = previousByte(i, stepIndex, stepCursor, oldVoiceNum, newVoiceNum);
						if (val != -128) {
							efxHost.onByteCommand(i, val);
							monitor2.updateGroupSecondaryDynamic(contextIndex, i, val, trackIndex, stepIndex, stepCursor, false);
						}
					}
					break;
					
				case 1 :
					for (i = 0; i < len; i++) {
						val = previousByte(i, stepIndex, stepCursor, oldVoiceNum, newVoiceNum);
						if (val != -128) {
							efxHost.onByteCommand(i, val);
							monitor2.updateGroupPrimaryDynamic(contextIndex, i, val, trackIndex, stepIndex, stepCursor, false);
						}
					}
					break;
				}
				break;
			}
		}
	}

	/**
	 * A step position of -1, -1 is reported for a full render.
	 */
	public void renderAll(int oldVoiceNum, int newVoiceNum) {
		emitAll(-1, -1, oldVoiceNum, newVoiceNum);
	}

	// Reports all current host parameters and the preset index to the monitor
	void emitAll(int stepIndex, int stepCursor, int oldVoiceNum, int newVoiceNum) {
		int i;
		byte val;
		EfxProvider host = efxHost;
		AbstractMonitor monitor2 = AudioSession.monitor;
				
		if (host.hasProcessor()) {
			switch(hostType) {
			case 0 :
				// oldVoiceNum indexes the ChannelDefaults preset id tables; for type 2,
				// newVoiceNum names the group. The host's preset index is narrowed to a byte
				// before it is reported.
				for (i = 0; i < depth; i++) monitor2.updatePrimaryDynamic(i, host.getDynamicParam(i), oldVoiceNum, stepIndex, stepCursor);
				for (i = 0; i < length; i++) monitor2.updatePrimaryStatic(i, host.getStaticParam(i), oldVoiceNum, stepIndex, stepCursor);
				val = (byte) host.getCurrentIndex();
				monitor2.updatePresetIndex(ChannelDefaults.primaryPresetIds[oldVoiceNum], val, stepIndex, stepCursor, true);
				break;
			case 1 :
				for (i = 0; i < depth; i++) monitor2.updateSecondaryDynamic(i, host.getDynamicParam(i), oldVoiceNum, stepIndex, stepCursor);
				for (i = 0; i < length; i++) monitor2.updateSecondaryStatic(i, host.getStaticParam(i), oldVoiceNum, stepIndex, stepCursor);
				val = (byte) host.getCurrentIndex();
				monitor2.updatePresetIndex(ChannelDefaults.secondaryPresetIds[oldVoiceNum], val, stepIndex, stepCursor, true);
				break;
			case 2 :
				switch(hostVariant) {
				case 0 :
					for (i = 0; i < depth; i++) monitor2.updateGroupSecondaryDynamic(newVoiceNum, i, host.getDynamicParam(i), oldVoiceNum, stepIndex, stepCursor, true);
					for (i = 0; i < length; i++) monitor2.updateGroupSecondaryStatic(newVoiceNum, i, host.getStaticParam(i), oldVoiceNum, stepIndex, stepCursor, true);
					val = (byte) host.getCurrentIndex();
					monitor2.updateGroupSecondaryPresetIndex(newVoiceNum, ChannelDefaults.groupSecondaryPresetIds[oldVoiceNum], val, stepIndex, stepCursor, true);
					break;
				case 1 :
					for (i = 0; i < depth; i++) monitor2.updateGroupPrimaryDynamic(newVoiceNum, i, host.getDynamicParam(i), oldVoiceNum, stepIndex, stepCursor, true);
					for (i = 0; i < length; i++) monitor2.updateGroupPrimaryStatic(newVoiceNum, i, host.getStaticParam(i), oldVoiceNum, stepIndex, stepCursor, true);
					val = (byte) host.getCurrentIndex();
					monitor2.updateGroupPrimaryPresetIndex(newVoiceNum, ChannelDefaults.groupPrimaryPresetIds[oldVoiceNum], val, stepIndex, stepCursor, true);
					break;
				}
				break;
			}
		}
	}
}
