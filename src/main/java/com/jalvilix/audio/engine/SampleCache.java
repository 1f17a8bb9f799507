/*
 * A static pool that shares loaded sample buffers among modulator links. samplesByPath maps a
 * sample id to its buffer, and pathByLink maps each link to the id it uses; a buffer leaves the
 * pool when the last link on its id is released. Ids may take the form "parent::file", where the
 * text before "::" is the parent and the text after it is the file. Between beginCache and
 * endCache, an unparented path is first looked up under the current parent, and a pending entry
 * found there moves into the pool. The deferred mode keeps the buffer dropped by the first
 * deferring release until restoreDeferred or clearDeferred.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.sample.SampleLookup;
import com.jalvilix.util.ProgressListener;
import com.jalvilix.time.ByteSource;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public final class SampleCache
{
	//############################################################################
	private static HashMap pathByLink = new HashMap();
	private static HashMap samplesByPath = new HashMap();
	/**
	 * Non-null only between beginCache and endCache; loadSampleWithFlag moves its entries into
	 * samplesByPath.
	 */
	private static HashMap pendingCache = null;
	private static String cacheParent = null;

	/**
	 * Set by the first deferring release; until restoreDeferred or clearDeferred, later releases
	 * no longer store buffers.
	 */
	private static boolean deferred = false;
	private static HashMap deferredSamples = new HashMap();

	//############################################################################
	public static void clearPools()
	{
		// Replaces both maps; the pending cache and the deferred state are not touched.
		pathByLink = new HashMap();
		samplesByPath = new HashMap();
	}
	
	//############################################################################
	public static HashMap beginCache( String parentPath, int expectedCapacity )
	{
		// The caller fills the returned map with entries keyed "parent::file"; a null parent is
		// stored as the text "NULL".
		pendingCache = new LinkedHashMap(expectedCapacity);
		cacheParent = (parentPath == null) ? "NULL" : parentPath;
		return pendingCache;
	}

	//############################################################################
	public static void endCache()
	{
		// Does nothing unless both the pending map and the parent are set.
		if (pendingCache == null || cacheParent == null)
		{
			return;
		}
		pendingCache.clear();
		pendingCache = null;
		cacheParent = null;
	}

	//############################################################################
	private static String buildPath( String parentPath, String filePath )
	{
		// The first argument's file part follows "::" and the second becomes the prefix, e.g.
		// buildPath("old::kick.wav", "song") gives "song::kick.wav".
		if (hasParent(parentPath))
		{
			parentPath = stripParent(parentPath);
		}
		return filePath + "::" + parentPath;
	}
	
	//############################################################################
	public static String withCurrentParent( String path )
	{
		// For example, with the cache parent "song", "kick.wav" becomes "song::kick.wav".
		return buildPath(path, cacheParent);
	}

	//############################################################################
	public static String stripParent( String parentPath )
	{
		// Returns the text after the first "::", or the path unchanged when there is none.
		int idx = parentPath.indexOf("::");
		return (idx > -1) ? parentPath.substring(idx + "::".length()) : parentPath;
	}
	
	//############################################################################
	public static String parentOf( String parentPath )
	{
		// Returns the text before the first "::" and throws when the path has no parent.
		int idx = parentPath.indexOf("::");
		if(idx > -1)
		{
			return parentPath.substring(0, idx);
		}
		throw new RuntimeException("ERROR: Cannot extract ParentFilePath from '" + parentPath + "'");
	}
	
	//############################################################################
	public static boolean hasParent( String parentPath )
	{
		return (parentPath.indexOf("::") > -1);
	}
	
	//############################################################################
	public static boolean sameSample( String parentPath1, String parentPath2 )
	{
		// False when the first id is not pooled; otherwise the two buffers are compared with
		// equals.
		SampleBuffer sample1 = (SampleBuffer) samplesByPath.get(parentPath1);
		if (sample1 != null)
		{
			SampleBuffer sample2 = (SampleBuffer) samplesByPath.get(parentPath2);
			return sample1.equals(sample2);
		}
		return false;
	}
	
	//############################################################################
	public static void relocateSamples( ModulatorLink[] links, String parentPath )
	{
		// Only parented ids move: each keeps its file part under the new parent, its buffer goes
		// to the new key, and the old key is dropped once no link maps to it.
		for (ModulatorLink link : links)
		{
			SampleInfo sample = link.getOutput();
			String oldPath = sample.sampleId;
			
			if (!hasParent(oldPath))
			{
				continue;
			}
			
			String strippedPath = hasParent(oldPath) ? stripParent(oldPath) : oldPath;
			String newPath = buildPath(strippedPath, parentPath);
			if (!oldPath.equals(newPath))
			{
				registerPath(oldPath, newPath, link);
				sample.sampleId = newPath;
				
				// dispose of old reference if there are no links that reference the value
				if (!pathByLink.containsValue(oldPath))
				{
					samplesByPath.remove(oldPath);
				}
			}
		}
	}
	
	//############################################################################
	private static void registerPath( String oldPath, String newPath, ModulatorLink link )
	{
		// An empty new key takes the old buffer. A different buffer already there must have equal
		// content, or this throws. The link then maps to the new key.
		SampleBuffer oldSample = (SampleBuffer)samplesByPath.get(oldPath);
		SampleBuffer newSample = (SampleBuffer)samplesByPath.get(newPath);

		if (newSample == null)
		{
			samplesByPath.put(newPath, oldSample);
		}
		else if (newSample != null && newSample != oldSample)
		{
			if (!oldSample.equals(newSample))
			{
				throw new RuntimeException("**** CONFLICTING EMBEDDED SAMPLES **** There are multiple embedded samples with different content in the sample pool, but from the same path.");
			}
		}
		pathByLink.put(link, newPath);
	}

	//############################################################################
	public static boolean containsSample( String path )
	{
		return samplesByPath.containsKey(path);
	}

	//############################################################################
	public static SampleBuffer getSample( String path )
	{
		return (SampleBuffer) samplesByPath.get(path);
	}

	//############################################################################
	public static SampleInfo loadSampleByPath( String path )
	{
		// For a parented id, the descriptor is built from the file part but keeps the full id as
		// sampleId.
		SampleInfo smp;
		if (hasParent(path))
		{
			String parentFilePath = stripParent(path);
			smp = SampleLookup.createSample(parentFilePath);
			smp.sampleId = path;
		}
		else
		{
			smp = SampleLookup.createSample(path);
		}
		return smp;
	}
	
	//**************************************
	public static SampleInfo[] getAllSamples()
	{
		// Builds a fresh descriptor for each pooled id that is not an internal sample and sorts
		// them by name, ignoring case.
		ArrayList paths = new ArrayList();
		for (String path : (Set<String>)samplesByPath.keySet())
		{
			if (!SampleLookup.isInternalSample(path))
			{
				paths.add(loadSampleByPath(path));
			}
		}
		SampleInfo[] array = (SampleInfo[])paths.toArray(new SampleInfo[paths.size()]);
		Arrays.sort(array, new SampleNameComparator());
		return array;
	}
	
	//############################################################################
	public static SampleBuffer loadSample( ModulatorLink link, SampleInfo smp, boolean forceReLoad, ProgressListener l )
	{
		return loadSampleWithFlag(link, smp, forceReLoad, false, l);
	}

	//############################################################################
	public static SampleBuffer loadSampleWithFlag( ModulatorLink link, SampleInfo smp, boolean forceReLoad, boolean deferUnused, ProgressListener l )
	{
		// The link's previous id is released first, so if it was the only user of that id, the
		// buffer leaves the pool and is read again.
		String embeddedFilePath = smp.sampleId;
		String cacheId = embeddedFilePath;
		
		releaseSampleDeferred(link, deferUnused);
		
		// The cache is consulted only for unforced, non-factory, unparented paths while a pending
		// cache is open; on a hit, the descriptor's sampleId becomes the parented key.
		if (!forceReLoad && !SampleLookup.isFactorySample(embeddedFilePath) && pendingCache != null && !hasParent(embeddedFilePath))
		{
			// check if we have a matching entry in cache for this sample
			cacheId = withCurrentParent(embeddedFilePath);
			
			// move a pending cached sample into the pool
			if (pendingCache.containsKey(cacheId))
			{
				samplesByPath.put(cacheId, pendingCache.remove(cacheId));
			}
			
			// check if storing succeeded here:
			if (samplesByPath.containsKey(cacheId))
			{
				smp.sampleId = cacheId;
			}
			else
			{
				cacheId = embeddedFilePath;
			}
		}

		SampleBuffer sample;

		// A forced reload, or an id missing from the pool, reads the file; past the session's
		// memory threshold this throws MemoryException.
		if (forceReLoad || !samplesByPath.containsKey(cacheId))
		{
			if (AudioSession.isPastThreshold()) throw new MemoryException("Not enough free Memory to load Sample '" + smp.name + "'!");

			try
			{
				sample = new SampleBuffer(new ByteSource(new SampleStreamSource(smp)), l);
			}
			catch (RuntimeException e)
			{
				// A missing file turns the descriptor into the fallback sample, marks it as a
				// favorite and retries without a progress listener.
				if (e.getCause() instanceof FileNotFoundException)
				{
					smp.copyFrom(SampleLookup.getRs909Sample());
					smp.favorite = true;
					return loadSampleWithFlag(link, smp, forceReLoad, deferUnused, null);
				}
				else throw e;
			}

			// On a forced reload, every other link mapped to the same key is reconnected to the
			// new buffer.
			SampleBuffer oldSmp = (SampleBuffer) samplesByPath.put(cacheId,sample);

			if (forceReLoad && oldSmp != null)
			{
				Iterator itr = pathByLink.keySet().iterator();
				while (itr.hasNext())
				{
					ModulatorLink link1 = (ModulatorLink) itr.next();
					if (link1 != link && cacheId.equals((String) pathByLink.get(link1)))
					{
						link1.connect(sample, smp);
					}
				}
			}
		}
		else
		{
			sample = (SampleBuffer) samplesByPath.get(cacheId);
		}
		// The link is registered under the final key whether the buffer was read or reused.
		pathByLink.put(link, cacheId);
		return sample;
	}
	
	//############################################################################
	public static void releaseSample( ModulatorLink link )
	{
		releaseSampleDeferred(link, false);
	}

	//############################################################################
	private static void releaseSampleDeferred( ModulatorLink link, boolean deferUnused )
	{
		// Removes the link's entry and drops its buffer when no other link uses that id. In
		// deferring mode, the first release keeps that buffer aside, and the flag is set even when
		// the id is still in use.
		if (pathByLink.containsKey(link))
		{
			String path = (String) pathByLink.remove(link);
			if (!pathByLink.containsValue(path))
			{
				SampleBuffer sample = (SampleBuffer) samplesByPath.remove(path);
				if (deferUnused && !deferred)
				{
					storeDeferred(path, sample);
				}
			}
			if (deferUnused && !deferred)
			{
				deferred = true;
			}
		}
	}

	//############################################################################
	private static void storeDeferred( String path, SampleBuffer sample )
	{
// nur im deferred context
		deferredSamples.put(path, sample);
	}

	//############################################################################
	public static void restoreDeferred()
	{
// laden der poolSamples mit der als deferred gekennzeichneten flag
		if (deferredSamples.size() > 0)
		{
			// Puts each kept buffer back under its id, replacing any buffer loaded there since.
			for (String path : (Set<String>)deferredSamples.keySet())
			{
				samplesByPath.put(path, deferredSamples.get(path));
			}
			deferredSamples.clear();
		}
		deferred = false;
	}

	//############################################################################
	public static void clearDeferred()
	{
		// Drops the kept buffers without restoring them and ends deferred mode.
		deferredSamples.clear();
		deferred = false;
	}

	//############################################################################
}
