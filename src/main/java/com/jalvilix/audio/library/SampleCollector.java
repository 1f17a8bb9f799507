/*
 * Walks an instrument's groups, their layers and their note-grid parts' slot pools to find samples
 * whose ids SampleCache.hasParent accepts, and to list the non-factory samples they reference. The
 * usesEmbeddedSample overloads nest tree, then group, then part, and stop at the first match;
 * collectEmbeddedSamples gathers the matching layers and slots for getEmbeddedSamples.
 * putSampleEntries fills a map keyed by sample id in insertion order, resolveSampleConflicts thins
 * it, and listSampleEntries copies what remains. Slots or layers with no sample are skipped
 * throughout.
 */
package com.jalvilix.audio.library;

import com.jalvilix.common.collection.ArrayQueue;
import com.jalvilix.audio.engine.ModulatorLink;
import com.jalvilix.audio.engine.SampleCache;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.sample.SampleLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SampleCollector {
	// single part
	public static boolean usesEmbeddedSample(NoteGridPart part) {
		final ArrayQueue[] pools = part.slotPools;
		for (int i = 0; i < pools.length; i++) {
			final ArrayQueue pool = pools[i];
			// Only indices below pool.size are read; any items past it in the backing array are
			// ignored.
			final PatternTrack[] slots = (PatternTrack[]) pool.items;
			final int size = pool.size;
			for (int j = 0; j < size; j++) {
				final PatternTrack item = slots[j];
				// A slot without a current pattern is skipped, as in the collecting overload.
				if (item.currentSample != null && SampleCache.hasParent(item.currentSample.sampleId))
					return true;
			}
		}

		return false;
	}

	// single container
	public static boolean usesEmbeddedSample(AudioSourceGroup container) {
		final PatchedVoice[] layers = container.layers;
		for (int i = 0; i < layers.length; i++) {
			// Layers are checked before the group's parts, so a matching layer returns true
			// without visiting any part.
			if (layers[i].sampleInfo != null && SampleCache.hasParent(layers[i].sampleInfo.sampleId))
				return true;
		}

		final NoteGridPart[] parts = container.voices;
		for (int i = 0; i < parts.length; i++) {
			if (usesEmbeddedSample(parts[i]))
				return true;
		}

		// no embedded samples were found in the container
		return false;
	}

	// container tree
	public static boolean usesEmbeddedSample(AudioSourceGroup[] tree) {
		// An empty tree returns false.
		for (int i = 0; i < tree.length; i++) {
			if (usesEmbeddedSample(tree[i]))
				return true;
		}

		return false;
	}

	// list embedded samples - single part
	private static void collectEmbeddedSamples(NoteGridPart part, ArrayList found) {
		final ArrayQueue[] pools = part.slotPools;
		for (int i = 0; i < pools.length; i++) {
			final ArrayQueue pool = pools[i];
			final PatternTrack[] slots = (PatternTrack[]) pool.items;
			final int size = pool.size;
			for (int j = 0; j < size; j++) {
				final PatternTrack item = slots[j];
				if (item.currentSample != null && SampleCache.hasParent(item.currentSample.sampleId))
					found.add(item);
			}
		}
	}

	// list embedded samples - single container
	private static void collectEmbeddedSamples(AudioSourceGroup container, ArrayList found) {
		final PatchedVoice[] layers = container.layers;
		for (int i = 0; i < layers.length; i++) {
			// A layer with a null sampleInfo is skipped rather than failing.
			if (layers[i].sampleInfo != null && SampleCache.hasParent(layers[i].sampleInfo.sampleId))
				found.add(layers[i]);
		}

		final NoteGridPart[] parts = container.voices;
		for (int i = 0; i < parts.length; i++) {
			collectEmbeddedSamples(parts[i], found);
		}
	}

	// list embedded samples - single container
	static ModulatorLink[] getEmbeddedSamples(AudioSourceGroup container) {
		final ArrayList found = new ArrayList();
		collectEmbeddedSamples(container, found);

		// The array keeps the order in which items were found: first the group's layers, then its
		// parts' slots, pool by pool.
		final ModulatorLink[] embedded = (ModulatorLink[])found.toArray(new ModulatorLink[found.size()]);
		return embedded;
	}
	
	// list embedded samples - entire instrument
	static ModulatorLink[] getEmbeddedSamples(SfzInstrument instrument) {
		final ArrayList found = new ArrayList();
		// Groups are visited in array order, so matches from earlier groups come first in the
		// result.
		final AudioSourceGroup[] tree = instrument.groups;
		for (int i = 0; i < tree.length; i++) {
			collectEmbeddedSamples(tree[i], found);
		}

		final ModulatorLink[] embedded = (ModulatorLink[])found.toArray(new ModulatorLink[found.size()]);
		return embedded;
	}

	// resolve conflicting duplicate entries in sample pool
	private static void resolveSampleConflicts(LinkedHashMap bucket) {
		// Maps each sample id seen in the current scan to its id with the parent stripped, or to
		// the id itself when hasParent is false.
		final HashMap strippedIds = new HashMap();
		String removeId = null;

		do {
			strippedIds.clear();
			removeId = null;

			for (final Iterator iterator = bucket.values().iterator(); iterator.hasNext();) {
				final SampleInfo item = (SampleInfo) iterator.next();
				final String id = item.sampleId;
				final boolean embedded = SampleCache.hasParent(id);
				final String result = embedded ? SampleCache.stripParent(id) : id;
				// Plain ids are always recorded, as is a parent-bearing id whose stripped form has
				// not been seen yet. Only a repeated stripped form falls through to the comparison
				// below: if ids X and Y both strip to s, X is recorded first and Y is compared
				// with X.
				if (!embedded || !strippedIds.containsValue(result)) {
					strippedIds.put(id, result);
					continue;
				}

				for (final Iterator iterator1 = strippedIds.entrySet().iterator(); iterator1.hasNext();) {
					final Map.Entry entry = (Map.Entry) iterator1.next();
					if (!((String) entry.getValue()).equals(result))
						continue;

					// Two entries with the same stripped path but different content cannot be
					// merged, so the whole listing fails.
					if (!SampleCache.sameSample(id, (String) entry.getKey()))
						throw new RuntimeException("**** CONFLICTING EMBEDDED SAMPLES **** There are multiple embedded samples with different content in the sample pool, but from the same path.");

					// The later id is the one dropped, so the entry inserted earliest in the
					// bucket survives.
					removeId = id;
					break;
				}

				if (removeId != null)
					break;
			}

			// Removal waits until the iteration has ended, because changing the map mid-iteration
			// would make its iterator throw ConcurrentModificationException. The scan then
			// restarts from the beginning and repeats until a full pass finds nothing to remove.
			if (removeId != null)
				bucket.remove(removeId);

		} while (removeId != null);
	}

	// put sample entries - single part
	private static void putSampleEntries(NoteGridPart part, LinkedHashMap bucket) {
		final ArrayQueue[] pools = part.slotPools;
		for (int i = 0; i < pools.length; i++) {
			final ArrayQueue pool = pools[i];
			final PatternTrack[] slots = (PatternTrack[]) pool.items;
			final int size = pool.size;
			for (int j = 0; j < size; j++) {
				final PatternTrack item = slots[j];
				if (item.currentSample == null)
					continue;
				final String id = item.currentSample.sampleId;
				// Factory samples are left out, and the first SampleInfo stored for an id wins
				// over later slots that use the same id.
				if (!SampleLookup.isFactorySample(id) && !bucket.containsKey(id))
					bucket.put(id, item.currentSample);
			}
		}
	}

	// put sample entries - single container
	private static void putSampleEntries(AudioSourceGroup container, LinkedHashMap bucket) {
		final PatchedVoice[] layers = container.layers;
		// Layers enter the bucket before the parts' slots, which decides which duplicate
		// resolveSampleConflicts keeps.
		for (int i = 0, len = layers.length; i < len; i++) {
			if (layers[i].sampleInfo == null)
				continue;
			final String id = layers[i].sampleInfo.sampleId;
			if (!SampleLookup.isFactorySample(id) && !bucket.containsKey(id))
				bucket.put(id, layers[i].sampleInfo);
		}

		final NoteGridPart[] parts = container.voices;
		for (int i = 0, len = parts.length; i < len; i++) {
			putSampleEntries(parts[i], bucket);
		}
	}

	// list sample entries - single part
	static ArrayList listSampleEntries(NoteGridPart part) {
		final LinkedHashMap bucket = new LinkedHashMap();
		putSampleEntries(part, bucket);

		// Later parent-bearing entries that duplicate an earlier stripped id are removed before
		// copying; a content clash throws RuntimeException.
		resolveSampleConflicts(bucket);

		final ArrayList entries = new ArrayList(bucket.size());
		entries.addAll(bucket.values());
		bucket.clear();
		return entries;
	}

	// list sample entries - single container
	static ArrayList listSampleEntries(AudioSourceGroup container) {
		final LinkedHashMap bucket = new LinkedHashMap();
		putSampleEntries(container, bucket);

		resolveSampleConflicts(bucket);

		final ArrayList entries = new ArrayList(bucket.size());
		entries.addAll(bucket.values());
		bucket.clear();
		return entries;
	}

	// list sample entries - entire instrument
	static ArrayList listSampleEntries(SfzInstrument instrument) {
		final LinkedHashMap bucket = new LinkedHashMap();
		// Entries from all groups share one bucket, so duplicates across groups are resolved
		// together.
		AudioSourceGroup[] tree = instrument.groups;
		for (int i = 0, len = tree.length; i < len; i++) {
			putSampleEntries(tree[i], bucket);
		}

		resolveSampleConflicts(bucket);

		final ArrayList entries = new ArrayList(bucket.size());
		entries.addAll(bucket.values());
		bucket.clear();
		return entries;
	}
}
