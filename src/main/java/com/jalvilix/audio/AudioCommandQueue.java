package com.jalvilix.audio;

import com.jalvilix.audio.engine2.ParamEvent;
import com.jalvilix.audio.pool.ObjectPool;
import com.jalvilix.common.collection.ArrayQueue;

/**
 * Collects parameter events from other threads and applies them in one batch on the audio thread.
 */
public abstract class AudioCommandQueue {
	public int slot;
	private ArrayQueue commandQueue;
	public ObjectPool context;

	protected void initQueues(int queueSize) {
		commandQueue = new ArrayQueue(ParamEvent.class, queueSize);
		context = new ObjectPool(queueSize, ParamEvent.class);
	}

	public void enqueue(ParamEvent paramEvent) {
		commandQueue.add(paramEvent);
	}

	public void setBufferSize(int bufferSize) {
		this.slot = bufferSize;
	}

	public void processQueue() {
		// Handles only the events present at the start of the call, dispatching them by type 0 to
		// 4; unknown types are skipped.
		int cnt = commandQueue.size;
		if (cnt == 0)
			return;

		int index;
		ParamEvent[] evList = (ParamEvent[]) commandQueue.items;
		ParamEvent ev;

		for (int i = 0; i < cnt; i++) {
			ev = evList[i];
			index = ev.param;
			switch (ev.type) {
			case 0:
				onFlagCommand(ev.active, index, ev.data1);
				break;
			case 1:
				onPairCommand((int) ev.data1, (int) ev.data2);
				break;
			case 2:
				onLatencyCommand(ev.data1);
				break;
			case 3:
				onByteCommand(index, ev.data1);
				break;
			case 4:
				onShortCommand(index, ev.value);
				break;
			default:
				break;
			}

			// Each event is reactivated and its slot cleared before the count is reset, so the
			// queue holds no stale references.
			ev.activate();
			evList[i] = null;
		}

		commandQueue.size = 0;
	}

	protected void onFlagCommand(boolean command, int index, byte value) {
		/* nothing */
	}

	protected void onPairCommand(int index, int command) {
		/* nothing */
	}

	protected void onLatencyCommand(int latency) {
		/* nothing */
	}

	public abstract void onByteCommand(int index, byte value);

	public void onShortCommand(int index, short value) {
		/* nothing */
	}
}
