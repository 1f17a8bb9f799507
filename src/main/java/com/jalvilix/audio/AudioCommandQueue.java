package com.jalvilix.audio;

import com.jalvilix.audio.engine2.ParamEvent;
import com.jalvilix.audio.pool.ObjectPool;
import com.jalvilix.common.collection.ArrayQueue;

import java.util.Arrays;

/**
 * Collects parameter events from other threads and applies them in one batch on the audio thread.
 */
public abstract class AudioCommandQueue {
	public int slot;
	private ArrayQueue commandQueue;
	public ObjectPool paramEventPool;

	protected void initQueues(int queueSize) {
		commandQueue = new ArrayQueue(ParamEvent.class, queueSize);
		paramEventPool = new ObjectPool(queueSize, ParamEvent.class);
	}

	public synchronized void enqueue(ParamEvent paramEvent) {
		commandQueue.add(paramEvent);
	}

	public void setBufferSize(int bufferSize) {
		this.slot = bufferSize;
	}

	public void processQueue() {
		// Handles only the events present at the start of the call, dispatching them by type 0 to
		// 4; unknown types are skipped. The lock is held only to read and shrink the queue, so the
		// handlers run while other threads go on adding events.
		int cnt;
		ParamEvent[] evList;
		synchronized (this) {
			cnt = commandQueue.size;
			evList = (ParamEvent[]) commandQueue.items;
		}
		if (cnt == 0)
			return;

		int index;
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

			// Each event is reset and its slot cleared before the queue shrinks, so the
			// queue holds no stale references.
			ev.reset();
			evList[i] = null;
		}

		// Events added meanwhile move to the front and are handled on the next call.
		synchronized (this) {
			Object[] items = commandQueue.items;
			int left = commandQueue.size - cnt;
			System.arraycopy(items, cnt, items, 0, left);
			Arrays.fill(items, left, commandQueue.size, null);
			commandQueue.size = left;
		}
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
