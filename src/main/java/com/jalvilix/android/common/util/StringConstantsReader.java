/*
 * Collects the values of a class's public static final fields through reflection, returning them
 * as a list of Strings.
 */
package com.jalvilix.android.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class StringConstantsReader {

	/**
	 * getFields also returns inherited public fields from superclasses and interfaces, and their
	 * order is not guaranteed.
	 */
	private static List getPublicStaticFinalFields(Class clazz) {

		List publiclist = new ArrayList();
		publiclist.addAll(Arrays.asList(clazz.getFields()));

		List publicStaticFinalFields = new ArrayList();
		Iterator i = publiclist.iterator();
		while (i.hasNext()) {
			Field f = (Field) i.next();
			int modifiers = f.getModifiers();
			if (Modifier.isStatic(modifiers) &&
				Modifier.isFinal(modifiers) &&
				Modifier.isPublic(modifiers)) { // <-- not necessary to check public as .getFields only returns them
				publicStaticFinalFields.add(f);
			}
		}

		return publicStaticFinalFields;
		
	}

	public static List readStringConstants(Class clazz) {
		
		List stringConstants = new ArrayList();
		List pSFFields = getPublicStaticFinalFields(clazz);
		Iterator i = pSFFields.iterator();
		while (i.hasNext()) {
			Field f = (Field) i.next();
			try {
				// get(null) works because each field is static. A field whose value is not a
				// String makes the cast throw ClassCastException, which is not caught here. A null
				// value is added as null. Fields that cannot be read are skipped.
				stringConstants.add((String) f.get(null));
			} 
			catch (IllegalArgumentException e) {
			} 
			catch (IllegalAccessException e) {
			}
		}

		return stringConstants;
		
	}

}
