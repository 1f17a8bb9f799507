/*
 * Keeps a two-way mapping between 128 keys and up to 256 notes, plus a label per note and the
 * order in which notes were put. link and the unlink methods keep both arrays consistent, so each
 * key pairs with at most one note. serialize joins the 128 key entries with '|' and caches the
 * text until any change. parse rebuilds the map key by key from that form. getOrder and getNames
 * compact the put order into exact-length arrays.
 */
package com.jalvilix.audio.midi;

import java.util.Arrays;
import java.util.StringTokenizer;

public class KeyMap
{
	private static String SEPARATOR = "|";
	
	/**
	 * -1 marks an unmapped key or note in both arrays.
	 */
	final int keyToNote[] = new int[128];
	
	final int noteToKey[] = new int[256];

	final String[] labels = new String[256];
	
	/**
	 * Notes in put order; starts with room for 256 puts and grows when full.
	 */
	int[] order = new int[256];
	String[] names;
	int count = 0;
	
	private String cache = null;
	
	public KeyMap()
	{
		int[] keyToNote = this.keyToNote;
		int[] noteToKey = this.noteToKey;
		int[] order = this.order;
		String[] labels = this.labels;
		
		for (int i = 0; i < 128; i++)
		{
			keyToNote[i] = -1;
		}
		for (int i = 0; i < 256; i++)
		{
			noteToKey[i] = -1;
			order[i] = -1;
			labels[i] = null;
		}
	}
	
	/**
	 * Writes both directions without clearing earlier pairings of this key or note, which link
	 * does clear.
	 */
	public void put(int key, int note, String label)
	{
		if (key != -1)
		{
			this.keyToNote[key] = note;
		}
		this.noteToKey[note] = key;
		
		// Each put also appends to order; after compaction count is restored from the compacted
		// order so earlier entries are kept.
		if (this.count == 0 && this.names != null)
		{
			this.count = this.order.length;
		}
		// Example: after three puts and a compaction, order has length 3 and count was just
		// restored to 3. The array grows to length 4 and the note goes to index 3.
		if (this.count == this.order.length)
		{
			this.order = Arrays.copyOf(this.order, this.count + 1);
		}
		this.order[this.count++] = note;
		this.labels[note] = label;
		this.cache = null;
	}
	
	/**
	 * Clears existing pairings of both the key and the note first, so the map stays one-to-one. A
	 * note of -1 just unmaps the key.
	 */
	public void link(int key, int note)
	{		
		if (key != -1)
		{
			this.unlinkKey(key);
		}
		if (note != -1)
		{
			this.unlinkNote(note);
		}
		
		this.keyToNote[key] = note;
		
		if (note != -1)
		{
			this.noteToKey[note] = key;
		}
		this.cache = null;
	}
	
	/**
	 * Unlinks through keys only, so labels and the put order are kept.
	 */
	public void clearAll()
	{
		for (int i = 0; i < 128; i++)
		{
			this.unlinkKey(i);
		}
	}
	
	public void unlinkKey(int key)
	{
		int note = this.getNote(key);
		
		if (note != -1)
		{
			this.noteToKey[note] = -1;
			this.keyToNote[key] = -1;
		}
		this.cache = null;
	}
	
	public void unlinkNote(int note)
	{
		int key = this.getKey(note);
		
		if (key != -1)
		{
			this.noteToKey[note] = -1;
			this.keyToNote[key] = -1;
		}
		this.cache = null;
	}
	
	public int getNote(int key)
	{
		return this.keyToNote[key];
	}
	
	public int getKey(int note)
	{
		return this.noteToKey[note];
	}
	
	public String getLabel(int note)
	{
		return this.labels[note];
	}
	
	/**
	 * Snapshots the labels as they are now, so later label changes reach names only at the next
	 * compaction.
	 */
	void compact()
	{
		int[] order = this.order;
		int count = this.count;
		
		int[] tempCode = new int[count];
		
		String[] tempName = new String[count];
		
		for (int i=0; i < count; i++)
		{
			tempCode[i] = order[i];
			tempName[i] = this.getLabel(order[i]);
		}
		this.order = tempCode;
		this.names = tempName;
		// After compaction order is exactly count long; the next put restores count and grows it.
		this.count = 0;
	}
	
	/**
	 * Before any put, this returns the initial 256-slot array of -1, and getNames returns null.
	 */
	public int[] getOrder()
	{
		if (this.count > 0)
		{
			this.compact();
		}
		
		return this.order;
	}
	
	public String[] getNames()
	{
		if (this.count > 0)
		{
			this.compact();
		}
		
		return this.names;
	}
	
	public String serialize()
	{
		String serialized;
		
		if (this.cache != null)
		{
			serialized = this.cache;
		}
		else
		{
			StringBuffer mapping = new StringBuffer();
			
			int[] keyToNote = this.keyToNote;
			for (int i = 0; i < 128; i++)
			{
				int note = keyToNote[i];
				
				if (i > 0)
				{
					mapping.append(KeyMap.SEPARATOR);
				}
				
				mapping.append(note);
			}
			
			serialized = mapping.toString();
			this.cache = serialized;
		}
		
		return serialized;
	}
	
	public void parse(String serialized)
	{
		// Input equal to the current mapping is skipped, which also keeps the cache.
		if (serialized != null && !serialized.equals(this.serialize()))
		{
			try
			{
				// A short or malformed string throws inside the loop. The exception is printed,
				// the keys linked so far stay, and the rest remain cleared.
				this.clearAll();
				
				StringTokenizer st = new StringTokenizer(serialized, KeyMap.SEPARATOR);
				
				for (int i = 0; i < 128; i++)
				{
					int note = Integer.parseInt(st.nextToken());
					this.link(i, note);
				}
			}
			catch (RuntimeException ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
