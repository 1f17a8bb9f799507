/*
 * Holds six raw HashMaps for the SFZ sections and a HashSet of envelope keys. All are final and
 * created empty with the object.
 */
package com.jalvilix.audio.library;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Opcode values of the SFZ sections read so far (global, control, group, region, curve, effect),
 * and the envelope opcodes already applied to the instrument.
 */
class SfzMaps {
	final HashMap globalMap = new HashMap();
	final HashMap controlMap = new HashMap();
	final HashMap groupMap = new HashMap();
	final HashMap regionMap = new HashMap();
	final HashMap curveMap = new HashMap();
	final HashMap effectMap = new HashMap();
	/**
	 * As a set, it records a key only once, however often that key is applied.
	 */
	final HashSet appliedKeys = new HashSet();
}
