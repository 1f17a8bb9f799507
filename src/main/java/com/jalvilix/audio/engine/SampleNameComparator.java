/*
 * Orders sample descriptors by name, ignoring case: both names are lower-cased with the UI locale
 * and then compared as plain strings. getAllSamples sorts with it. Arguments that are not
 * SampleInfo fail the cast.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.time.UiLocale;

import java.util.Comparator;

final class SampleNameComparator implements Comparator
{
	//###########################################################################
	@Override
	public int compare( Object o1, Object o2 )
	{
		return compareByName((SampleInfo) o1, (SampleInfo) o2);
	}
	
	//***************************************************************************
	public int compareByName( SampleInfo s1, SampleInfo s2 )
	{
		String ref1 = s1.name.toLowerCase(UiLocale.locale);
		String ref2 = s2.name.toLowerCase(UiLocale.locale);
		return ref1.compareTo(ref2);
	}
	
	//###########################################################################
}
