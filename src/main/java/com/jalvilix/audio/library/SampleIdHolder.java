/*
 * Keeps a set of sample ids, a separate set of ids queued for removal, and an enabled flag that
 * starts true and only disable changes. Ids queued with addPendingRemoval stay in the main set
 * until removePendingSampleIds subtracts them all at once and empties the queue. The add and
 * remove methods return the HashSet results, so adding a duplicate or removing an absent id
 * returns false.
 */
package com.jalvilix.audio.library;

import java.util.HashSet;
import java.util.Iterator;

// sampleIds collected in the first SFZ pass
public class SampleIdHolder {
	public boolean isEnabled() {
		return enabled;
	}

	public void disable() {
		enabled = false;
	}

	public boolean hasSampleId(String sampleId) {
		return sampleIds.contains(sampleId);
	}

	public boolean addSampleId(String sampleId) {
		return sampleIds.add(sampleId);
	}

	public boolean addPendingRemoval(String sampleId) {
		return pendingRemovals.add(sampleId);
	}

	public boolean removeSampleId(String sampleId) {
		return sampleIds.remove(sampleId);
	}

	public int getSampleIdCount() {
		return sampleIds.size();
	}

	/**
	 * The count test runs even when nothing was pending, so a holder with a single id returns
	 * false.
	 */
	public boolean removePendingSampleIds() {
		if (pendingRemovals.size() > 0) {
			// drop the pending sampleIds
			for (Iterator iterator = pendingRemovals.iterator(); iterator
					.hasNext();) {
				final String sampleId = (String) iterator.next();
				sampleIds.remove(sampleId);
			}

			pendingRemovals.clear();
		}

		// true when more than one sampleId remains
		return getSampleIdCount() > 1;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("---------------------------------\n");
		sb.append("SampleIdHolder\n");
		sb.append("---------------------------------\n");

		int count = getSampleIdCount();

		// Ids print in HashSet iteration order, which is not fixed; with no ids only the header
		// and a zero count appear.
		if (count > 0) {
			for (Iterator iterator = sampleIds.iterator(); iterator.hasNext();) {
				String sampleId = (String) iterator.next();
				sb.append(sampleId);
				sb.append('\n');
			}

			sb.append("---------------------------------\n");
		}

		sb.append("numSampleIds = ").append(count).append('\n');
		sb.append("---------------------------------\n");

		return sb.toString();
	}

	/**
	 * Read by isEnabled; no method in this class sets it back to true after disable.
	 */
	private boolean enabled;

	private final HashSet sampleIds;

	private final HashSet pendingRemovals;

	public SampleIdHolder() {
		sampleIds = new HashSet();
		pendingRemovals = new HashSet();
		enabled = true;
	}
}
