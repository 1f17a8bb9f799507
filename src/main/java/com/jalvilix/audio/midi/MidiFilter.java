package com.jalvilix.audio.midi;

public class MidiFilter
{
	/**
	 * Default channel; -1 matches any channel.
	 */
	public static int defaultChannel = -1;
	
	/**
	 * Default key; -2 means none.
	 */
	public static int defaultKey = -2;
	
	/**
	 * Sentinel with data, channel and key all -2, so isComplete is always false for it and matches
	 * only succeeds for channel -2.
	 */
	public static MidiFilter UNSET = new MidiFilter(-2, -2, -2);

	/**
	 * Data (or controller id): -1 matches any value, other negative values leave the filter incomplete.
	 */
	public int data;
	
	/**
	 * Channel: -3 means use the default channel, -1 matches any channel.
	 */
	public int channel;
	
	/**
	 * Key: -3 means use the default key, -2 means unset.
	 */
	public int key;
	
	public MidiFilter()
	{
		// A new filter takes channel and key from the static defaults (-3) and has no data yet
		// (-2), so it starts incomplete.
		this(-2, -3, -3);
	}
	
	private MidiFilter(int controller, int channel, int key)
	{
		this.data = controller;
		this.channel = channel;
		this.key = key;
	}

	public boolean matches(int channel, int data)
	{
		boolean result;
		
		// Channel -3 defers to defaultChannel, read at call time, so changing the static default
		// changes every such filter.
		if (this.channel == -3)
		{
			result = (MidiFilter.defaultChannel == channel || MidiFilter.defaultChannel == -1) &&
					 (this.data == data || this.data == -1);
		}
		else
		{
			result = (this.channel == channel || this.channel == -1) &&
			 		 (this.data == data || this.data == -1);
		}
		
		return result;
	}
	
	public static boolean matchesDefaultChannel(int channelNumber)
	{
		boolean matchesDefaultChannel = (MidiFilter.defaultChannel == channelNumber) || (MidiFilter.defaultChannel == -1 /* any */);
		
		return matchesDefaultChannel;
	}
	
	/**
	 * @return true if a default key is explicitly set.
	 */
	public static boolean hasDefaultKey()
	{
		return MidiFilter.defaultKey != -2;
	}

	public boolean isComplete()
	{
		boolean result;
		
		// Complete needs a resolved key other than -2 and data of 0 or more; -1 (any data) leaves
		// it incomplete.
		if (this.key == -3)
		{
			result = (MidiFilter.defaultKey != -2) && (this.data >= 0);
		}
		else
		{
			result = (this.key != -2) && (this.data >= 0);
		}
		
		return result;
	}
	
	public int resolvedKey()
	{
		return (this.key == -3) ? MidiFilter.defaultKey : this.key;
	}
	
	/**
	 * Compares raw fields, so key -3 and the same explicit default key count as different.
	 */
	public boolean sameKey(MidiFilter other)
	{
		boolean same = other != null &&
						this.data == other.data &&
						this.key == other.key;
		
		return same;
	}
	
	public boolean sameAll(MidiFilter other)
	{
		boolean same = other != null &&
						this.data == other.data &&
						this.channel == other.channel &&
						this.key == other.key;

		return same;
	}
	
	/**
	 * Throws NullPointerException on a null 'other'.
	 */
	public void copyFrom(MidiFilter other)
	{
		this.data = other.data;
		this.channel = other.channel;
		this.key = other.key;
	}
}
