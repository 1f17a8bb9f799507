package com.jalvilix.audio.library;

import com.jalvilix.time.UiLocale;

import java.util.ArrayList;
import java.util.Comparator;

class OrderedNameComparator implements Comparator {
	ArrayList order;

	@Override
	public int compare(Object a, Object b) {
		return compareWithOrder((String)a, (String)b);
	}

	OrderedNameComparator(ArrayList order) {
		this.order = order;
	}

	// Names listed in the order file come first, in file order; the rest sort by name
	public int compareWithOrder(String a, String b) {
		int comparison;
		// A null list sorts all names case-insensitively.
		if(order == null) {
			comparison = a.compareToIgnoreCase(b);
		} else {
			// indexOf is exact and case-sensitive, so a name must match its order-file line
			// exactly to be placed by it.
			int aIndex = order.indexOf(a);
			int bIndex = order.indexOf(b);
			if(aIndex == -1 && bIndex == -1) {
				comparison = a.compareToIgnoreCase(b.toLowerCase(UiLocale.locale));
			} else if(aIndex == -1) {
				comparison = 1;
			} else if(bIndex == -1) {
				comparison = -1;
			} else if(aIndex == bIndex) {	// may be same entry
				comparison = 0;
			} else if(aIndex < bIndex) {
				comparison = -1;
			} else {	// aIndex > bIndex
				comparison = 1;
			}
		}
		return comparison;
	}
}
