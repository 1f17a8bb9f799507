/*
 * Maps short sample keys to factory sample paths and builds SampleInfo objects from either a key
 * or a path. A static map is filled once when the class loads. createSample looks a given id up in
 * that map only when the id has no dot. resolvePath then puts the AudioSession.presetFile folder
 * in front of relative non-factory paths. createSampleFromPath goes the other way: it keeps the
 * given path as is and stores the shortened id that toRelativePath produces. The shared metronome
 * and 909 rim-shot samples are built in a second static block at the end, from full paths, so they
 * do not depend on the map.
 */
package com.jalvilix.audio.sample;

import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.session.AudioSession;

import java.util.HashMap;

/**
 * Zentrale Stelle für die Werksamples und die Auflösung von Samplepfaden.
 */
public class SampleLookup {

	/**
	 * Map: Kurzname --> Pfadangabe des Werksamples (mit Präfix "factorysamples:").
	 */
	private static final HashMap keyToPath = new HashMap();
	static {
    
		// Entries are added here once, at class load. A later put with an existing key would
		// replace its path, since HashMap keeps one value per key.
		keyToPath.clear();
		
		// 909
		{
			// Keys are case-sensitive, and their letter codes do not always follow the file names.
			// For example, "909hc" maps to "909 CH.wav" and "909tom" maps to "909 TM.wav", so read
			// file names from these entries instead of deriving them from the key.
			keyToPath.put("909bd3",				"factorysamples:TR-909/909 BD3.wav");
			keyToPath.put("909bd6",				"factorysamples:TR-909/909 BD6.wav");
			keyToPath.put("909cp",				"factorysamples:TR-909/909 CP.wav");
			keyToPath.put("909sd1c",			"factorysamples:TR-909/909 SD1c.wav");
			keyToPath.put("909sd2c",			"factorysamples:TR-909/909 SD2c.wav");
			keyToPath.put("909sd3c",			"factorysamples:TR-909/909 SD3c.wav");
			keyToPath.put("909sd1",				"factorysamples:TR-909/909 SD1.wav");
			keyToPath.put("909sd2",				"factorysamples:TR-909/909 SD2.wav");
			keyToPath.put("909sd3",				"factorysamples:TR-909/909 SD3.wav");
			keyToPath.put("909rs",				"factorysamples:TR-909/909 RS.wav");
			keyToPath.put("909tom",				"factorysamples:TR-909/909 TM.wav");
			keyToPath.put("909hc",				"factorysamples:TR-909/909 CH.wav");
			keyToPath.put("909ho",				"factorysamples:TR-909/909 OH.wav");
			keyToPath.put("909ride",			"factorysamples:TR-909/909 RID.wav");
			keyToPath.put("909crash",			"factorysamples:TR-909/909 CSH.wav");
		}
		
		// S09
		{
			// Keys reuse the suffixes of the 909 group behind the prefix "S09" and point into the
			// TR-S09 folder.
			keyToPath.put("S09bd3",				"factorysamples:TR-S09/S09 BD3.wav");
			keyToPath.put("S09bd6",				"factorysamples:TR-S09/S09 BD6.wav");
			keyToPath.put("S09cp",				"factorysamples:TR-S09/S09 CP.wav");
			keyToPath.put("S09sd1c",			"factorysamples:TR-S09/S09 SD1c.wav");
			keyToPath.put("S09sd2c",			"factorysamples:TR-S09/S09 SD2c.wav");
			keyToPath.put("S09sd3c",			"factorysamples:TR-S09/S09 SD3c.wav");
			keyToPath.put("S09sd2",				"factorysamples:TR-S09/S09 SD2.wav");
			keyToPath.put("S09sd3",				"factorysamples:TR-S09/S09 SD3.wav");
			keyToPath.put("S09rs",				"factorysamples:TR-S09/S09 RS.wav");
			keyToPath.put("S09tom",				"factorysamples:TR-S09/S09 TM.wav");
			keyToPath.put("S09hc",				"factorysamples:TR-S09/S09 CH.wav");
			keyToPath.put("S09ho",				"factorysamples:TR-S09/S09 OH.wav");
			keyToPath.put("S09ride",			"factorysamples:TR-S09/S09 RID.wav");
			keyToPath.put("S09crash",			"factorysamples:TR-S09/S09 CSH.wav");
		}
		
		// 808
		{
			// Values here are wrapped in redundant parentheses; they are plain string literals
			// like the ones above.
			keyToPath.put("808bd",				("factorysamples:TR-808/808 BD.wav"));
			keyToPath.put("808cp",				("factorysamples:TR-808/808 CP.wav"));
			keyToPath.put("808sd",				("factorysamples:TR-808/808 SD.wav"));
			keyToPath.put("808rs",				("factorysamples:TR-808/808 RS.wav"));
			keyToPath.put("808click",			("factorysamples:TR-808/808 CL.wav"));
			keyToPath.put("808cb",				("factorysamples:TR-808/808 CB.wav"));
			keyToPath.put("808ma",				("factorysamples:TR-808/808 MA.wav"));
			keyToPath.put("808ch",				("factorysamples:TR-808/808 CH.wav"));
			keyToPath.put("808oh",				("factorysamples:TR-808/808 OH.wav"));
			keyToPath.put("808cy",				("factorysamples:TR-808/808 CY.wav"));
			keyToPath.put("808lt",				("factorysamples:TR-808/808 LT.wav"));
			keyToPath.put("808ht",				("factorysamples:TR-808/808 HT.wav"));
			keyToPath.put("808lc",				("factorysamples:TR-808/808 LC.wav"));
			keyToPath.put("808hc",				("factorysamples:TR-808/808 HC.wav"));
		}
		
		// 707
		{
			keyToPath.put("707bd",				("factorysamples:TR-707/707 BD.wav"));
			keyToPath.put("707cp",				("factorysamples:TR-707/707 CP.wav"));
			keyToPath.put("707sd",				("factorysamples:TR-707/707 SD.wav"));
			keyToPath.put("707rs",				("factorysamples:TR-707/707 RS.wav"));
			keyToPath.put("707ta",				("factorysamples:TR-707/707 TA.wav"));
			keyToPath.put("707cb",				("factorysamples:TR-707/707 CB.wav"));
			keyToPath.put("707tm",				("factorysamples:TR-707/707 TM.wav"));
			keyToPath.put("707ch",				("factorysamples:TR-707/707 CH.wav"));
			keyToPath.put("707oh",				("factorysamples:TR-707/707 OH.wav"));
			keyToPath.put("707ride",			("factorysamples:TR-707/707 RID.wav"));
			keyToPath.put("707crash",			("factorysamples:TR-707/707 CSH.wav"));
		}
		
		// 606, CR8000, 505 und RZ-1
		{
			// The 606 and CR8 keys share one folder, TR-606-CR8000, and each file name starts with
			// the same prefix as its key.
			keyToPath.put("606bd",				("factorysamples:TR-606-CR8000/606 BD.wav"));
			keyToPath.put("CR8cp",				("factorysamples:TR-606-CR8000/CR8 CP.wav"));
			keyToPath.put("606sd",				("factorysamples:TR-606-CR8000/606 SD.wav"));
			keyToPath.put("CR8rs",				("factorysamples:TR-606-CR8000/CR8 RS.wav"));
			keyToPath.put("606lt",				("factorysamples:TR-606-CR8000/606 LT.wav"));
			keyToPath.put("606ht",				("factorysamples:TR-606-CR8000/606 HT.wav"));
			keyToPath.put("606ch",				("factorysamples:TR-606-CR8000/606 CH.wav"));
			keyToPath.put("606oh",				("factorysamples:TR-606-CR8000/606 OH.wav"));
			keyToPath.put("606cy",				("factorysamples:TR-606-CR8000/606 CY.wav"));
			keyToPath.put("CR8cb",				("factorysamples:TR-606-CR8000/CR8 CB.wav"));
			keyToPath.put("CR8cl",				("factorysamples:TR-606-CR8000/CR8 CL.wav"));
			
			// 505
			keyToPath.put("505bd1",				("factorysamples:TR-505/505 BD1.wav"));
			keyToPath.put("505bd2",				("factorysamples:TR-505/505 BD2.wav"));
			keyToPath.put("505bd3",				("factorysamples:TR-505/505 BD3.wav"));
			keyToPath.put("505cp",				("factorysamples:TR-505/505 CP.wav"));
			keyToPath.put("505ch",				("factorysamples:TR-505/505 CH.wav"));
			keyToPath.put("505oh",				("factorysamples:TR-505/505 OH.wav"));
			keyToPath.put("505rs",				("factorysamples:TR-505/505 RS.wav"));
			keyToPath.put("505sd",				("factorysamples:TR-505/505 SD.wav"));
			keyToPath.put("505tb",				("factorysamples:TR-505/505 TB.wav"));
			keyToPath.put("505tom",				("factorysamples:TR-505/505 TM.wav"));
						
			// RZ-1
			keyToPath.put("rz1bd",				("factorysamples:RZ-1/RZ1 BD.wav"));
			keyToPath.put("rz1cp",				("factorysamples:RZ-1/RZ1 CP.wav"));
			keyToPath.put("rz1sd",				("factorysamples:RZ-1/RZ1 SD.wav"));
			keyToPath.put("rz1rs",				("factorysamples:RZ-1/RZ1 RS.wav"));
			keyToPath.put("rz1sd2",				("factorysamples:RZ-1/RZ1 SD2.wav"));
			keyToPath.put("rz1cb",				("factorysamples:RZ-1/RZ1 CB.wav"));
			keyToPath.put("rz1tom",				("factorysamples:RZ-1/RZ1 TM.wav"));
			keyToPath.put("rz1ch",				("factorysamples:RZ-1/RZ1 CH.wav"));
			keyToPath.put("rz1oh",				("factorysamples:RZ-1/RZ1 OH.wav"));
			keyToPath.put("rz1rd",				("factorysamples:TR-606-CR8000/606 RD.wav"));
			keyToPath.put("rz1cs",				("factorysamples:RZ-1/RZ1 CS.wav"));
		}
		
		// Electro
		{
			// Keys in this group use mixed case, such as "elecBd1", so a lookup with "elecbd1"
			// finds nothing.
			keyToPath.put("elecBd1",			("factorysamples:Electro/Elec BD1.wav"));
			keyToPath.put("elecBd2",			("factorysamples:Electro/Elec BD2.wav"));
			keyToPath.put("elecCp1",			("factorysamples:Electro/Elec CP1.wav"));
			keyToPath.put("elecCp2",			("factorysamples:Electro/Elec CP2.wav"));
			keyToPath.put("elecSd",				("factorysamples:Electro/Elec SD.wav"));
			keyToPath.put("elecRs",				("factorysamples:Electro/Elec RS.wav"));
			keyToPath.put("elecCo",				("factorysamples:Electro/Elec CO.wav"));
			keyToPath.put("elecBo",				("factorysamples:Electro/Elec BO.wav"));
			keyToPath.put("elecCh1",			("factorysamples:Electro/Elec CH1.wav"));
			keyToPath.put("elecOh1",			("factorysamples:Electro/Elec OH1.wav"));
			keyToPath.put("elecCh2",			("factorysamples:Electro/Elec CH2.wav"));
			keyToPath.put("elecOh2",			("factorysamples:Electro/Elec OH2.wav"));
			keyToPath.put("elecCb",				("factorysamples:Electro/Elec CB.wav"));
			keyToPath.put("elecSht",			("factorysamples:Electro/Elec SHT.wav"));
		}
		
		// Linn
		{
			keyToPath.put("linnBd",				("factorysamples:Linn/Linn BD.wav"));
			keyToPath.put("linnCp",				("factorysamples:Linn/Linn CP.wav"));
			keyToPath.put("linnSd1",			("factorysamples:Linn/Linn SD1.wav"));
			keyToPath.put("linnSd2",			("factorysamples:Linn/Linn SD2.wav"));
			keyToPath.put("linnRs",				("factorysamples:Linn/Linn RS.wav"));
			keyToPath.put("linnCb",				("factorysamples:Linn/Linn CB.wav"));
			keyToPath.put("linnCa",				("factorysamples:Linn/Linn CA.wav"));
			keyToPath.put("linnCh",				("factorysamples:Linn/Linn CH.wav"));
			keyToPath.put("linnOh",				("factorysamples:Linn/Linn OH.wav"));
			keyToPath.put("linnPh",				("factorysamples:Linn/Linn PH.wav"));
			keyToPath.put("linnCrash",			("factorysamples:Linn/Linn CS.wav"));
			keyToPath.put("linnRide",			("factorysamples:Linn/Linn RD.wav"));
			keyToPath.put("linnTomH",			("factorysamples:Linn/Linn TH.wav"));
			keyToPath.put("linnTomL",			("factorysamples:Linn/Linn TL.wav"));
			keyToPath.put("linnHc",				("factorysamples:Linn/Linn HC.wav"));
			keyToPath.put("linnLc",				("factorysamples:Linn/Linn LC.wav"));
		}
		
		// Rock
		{
			keyToPath.put("rockBd",				("factorysamples:Rock/Rock BD.wav"));
			keyToPath.put("rockSd1",			("factorysamples:Rock/Rock SD1.wav"));
			keyToPath.put("rockSd2",			("factorysamples:Rock/Rock SD2.wav"));
			keyToPath.put("rockSd3",			("factorysamples:Rock/Rock SD3.wav"));
			keyToPath.put("rockRs",				("factorysamples:Rock/Rock RS.wav"));
			keyToPath.put("rockTom1",			("factorysamples:Rock/Rock T1.wav"));
			keyToPath.put("rockTom2",			("factorysamples:Rock/Rock T2.wav"));
			keyToPath.put("rockCh",				("factorysamples:Rock/Rock CH.wav"));
			keyToPath.put("rockOh",				("factorysamples:Rock/Rock OH.wav"));
			keyToPath.put("rockPh",				("factorysamples:Rock/Rock PH.wav"));
			keyToPath.put("rockCrash",			("factorysamples:Rock/Rock CS.wav"));
			keyToPath.put("rockRide1",			("factorysamples:Rock/Rock RD1.wav"));
			keyToPath.put("rockRide2",			("factorysamples:Rock/Rock RD2.wav"));
			keyToPath.put("rockCb",				("factorysamples:Rock/Rock CB.wav"));
			keyToPath.put("rockTa",				("factorysamples:Rock/Rock TA.wav"));
		}
		
		// Bass
		{
			// Bass keys have no common prefix and do not follow the file names; for example,
			// "beer5" maps to "Beer_A#2.wav". Every value in this map contains a dot, so
			// createSample never treats a looked-up path as a key again.
			keyToPath.put("beer5",				("factorysamples:Bass/Beer_A#2.wav"));
			keyToPath.put("beer2",				("factorysamples:Bass/Beer_Flt_A#2.wav"));
			keyToPath.put("c64Bass",			("factorysamples:Bass/C64_Bass_A2.wav"));
			keyToPath.put("doep44",				("factorysamples:Bass/Doepfer_G#2.wav"));
			keyToPath.put("dong",				("factorysamples:Bass/Dong_F2.wav"));
			keyToPath.put("FltModBass_C3",		("factorysamples:Bass/FltModBass_C3.wav"));
			keyToPath.put("guit1",				("factorysamples:Bass/Guitar_Riff.wav"));
			keyToPath.put("moba1",				("factorysamples:Bass/Modular_Bass_B2.wav"));
			keyToPath.put("shortbass",			("factorysamples:Bass/Short_Bass_F2.wav"));
			keyToPath.put("unibass",			("factorysamples:Bass/Unison_Bass_C3.wav"));
		}
		
		// Lead
		{
			keyToPath.put("DstFltSaw2_C3",		("factorysamples:Lead/DstFltSaw2_C3.wav"));
			keyToPath.put("NylonGuit_C5",		("factorysamples:Lead/NylonGuit_C5.wav"));
		}
		
		// Pad
		{
			keyToPath.put("BigStr_chrd_minor_lo_C4",("factorysamples:Pad/BigStr_chrd_minor_lo_C4.wav"));
		}
		
		// Synth FX
		{
			// The folder name contains a space, and values are stored as is, with no escaping.
			keyToPath.put("atmo1",				("factorysamples:Synth FX/Atmosphere.wav"));
			keyToPath.put("hitacid",			("factorysamples:Synth FX/Acid_Hit.wav"));
			keyToPath.put("modular1",			("factorysamples:Synth FX/NordModular_1.wav"));
			keyToPath.put("modular22",			("factorysamples:Synth FX/NordModular_2.wav"));
			keyToPath.put("modular26",			("factorysamples:Synth FX/NordModular_3.wav"));
			keyToPath.put("NL3_SHT",			("factorysamples:Synth FX/NordLead3_Shot.wav"));
		}

		// Vocals
		{
			keyToPath.put("aBreak",				("factorysamples:Vocals/A Break.wav"));
			keyToPath.put("coldPsyc",			("factorysamples:Vocals/Cold Psych.wav"));
			keyToPath.put("comeOn",				("factorysamples:Vocals/Come on.wav"));
			keyToPath.put("establish",			("factorysamples:Vocals/Establishment.wav"));
			keyToPath.put("trMonitr",			("factorysamples:Vocals/Monitoring.wav"));
			keyToPath.put("simAndNot",			("factorysamples:Vocals/Simpson and not.wav"));
		}
		
		// Internal
		{
			// Both internal entries lie under "factorysamples:Internal/", the prefix that
			// isInternalSample tests for.
			keyToPath.put("nullSample",			("factorysamples:Internal/-.wav"));
			keyToPath.put("metronome",			("factorysamples:Internal/Metronome.wav"));
		}
	}


	/**
	 * Assigned once in the static block at the end of the class. The getters hand out these same
	 * shared instances, so a change to their fields is seen by every caller.
	 */
	private static final SampleInfo metronomeSample;
	private static final SampleInfo rs909Sample;
	private static final SampleInfo nullSample;
	
	/**
	 * Checks only the prefix, case-sensitively. A null argument throws NullPointerException, which
	 * createSample reaches when a short key is missing from keyToPath.
	 */
	public static boolean isFactorySample(String sample) {
		return sample.startsWith("factorysamples:");
	}

	private static String resolvePath(String sample) {
		if (!isFactorySample(sample)) {
			// Paths starting with "/" are kept as given; only relative ones get the preset folder
			// in front.
			if (!sample.startsWith("/")) {
				(AudioSession.presetFile.getAbsolutePath() + "/").replaceAll("\\\\", "/");
				// Uses the string form of presetFile. For example, "Kits/kick.wav" becomes
				// presetFile + "/Kits/kick.wav".
				sample = AudioSession.presetFile + "/" + sample;
			}
		}
		// Factory paths come back unchanged, still carrying the "factorysamples:" prefix; they are
		// not mapped to a file location here.
		return sample;
	}
	
	/**
	 * Liefert den Samplepfad relativ zum Presets-Basisordner bzw. ohne die bekannten
	 * Speicherkarten-Präfixe; andere Pfade bleiben (mit "/" als Trenner) unverändert.
	 */
	public static String toRelativePath(String path) {
		// Backslashes become "/" and a trailing "/" is added, so only a whole folder prefix
		// matches. For example, a preset folder C:\data\presets gives "C:/data/presets/".
		String psf = (AudioSession.presetFile.getAbsolutePath() + "/").replaceAll("\\\\", "/");
		String p = path.replaceAll("\\\\", "/");
		// Branches are tried in order, and at most one prefix is stripped. The preset folder is
		// checked before the storage-card prefixes, so a preset folder lying under /mnt/sdcard/
		// yields a path relative to the preset folder, not to the card.
		if (p.indexOf(psf) == 0) {
			p = p.substring(psf.length());
		} else if (p.indexOf("/mnt/sdcard/") == 0) {
			// For example, "/mnt/sdcard/Samples/a.wav" becomes "Samples/a.wav" when the preset
			// folder is not its prefix.
			p = p.substring("/mnt/sdcard/".length());
		} else if (p.indexOf("/storage/sdcard0/") == 0) {
			p = p.substring("/storage/sdcard0/".length());
		} else if (p.indexOf("/storage/emulated/0/") == 0) {
			p = p.substring("/storage/emulated/0/".length());
		}
		// With no matching prefix, the result is the input with forward slashes only; for example,
		// "D:\x\a.wav" gives "D:/x/a.wav".
		return p;
	}

	/**
	 * Accepts either a short key from keyToPath or a path. An id counts as a key only if it has no
	 * dot, so any path passed here must contain a dot, usually in its extension.
	 */
	public static SampleInfo createSample(String sampleId) {
		// For example, "909rs" is replaced by "factorysamples:TR-909/909 RS.wav", and from then on
		// sampleId holds that full path, not the key. An unknown key makes get return null, and
		// resolvePath then throws NullPointerException.
		if (sampleId.indexOf('.') == -1) {
			// abstracted sample
			sampleId = (String) keyToPath.get(sampleId);
		}
		SampleInfo sample = new SampleInfo();
		// For a factory path, path equals the id; for a relative path, it gains the preset folder
		// in front.
		sample.path = resolvePath(sampleId);
		// Stores the looked-up or given id before resolution, so a relative id stays relative
		// while path carries the preset folder.
		sample.sampleId = sampleId;
		// Derived from the resolved path, which for factory samples still has the
		// "factorysamples:" prefix.
		sample.name = SoundFolders.getBaseName(sample.path);
		return sample;
	}
	
	/**
	 * The reverse of createSample: the caller supplies a full path, which is kept unchanged as
	 * path. No keyToPath lookup happens, even when the argument has no dot.
	 */
	public static SampleInfo createSampleFromPath(String sampleId) {
		SampleInfo sample = new SampleInfo();
		sample.path = sampleId;
		// The id is the shortened form from toRelativePath, so a sample under the preset folder
		// gets an id relative to that folder.
		sample.sampleId = toRelativePath(sampleId);
		sample.name = SoundFolders.getBaseName(sample.path);
		return sample;
	}
	
	/**
	 * Returns the shared instance built at class load, never a fresh copy.
	 */
	public static SampleInfo getMetronomeSample() {
		return metronomeSample;
	}

	public static SampleInfo getRs909Sample() {
		return rs909Sample;
	}
	
	public static boolean isInternalSample(String path) {
		// Returns false for null and, whatever the path, whenever AudioSession.busy is set at the
		// time of the call.
		return (path != null && !AudioSession.busy && path.startsWith("factorysamples:Internal/"));
	}
	
	static {
		// These ids contain a dot, so createSample skips the keyToPath lookup, and resolvePath
		// leaves factory paths alone. Building them therefore needs neither the map nor
		// AudioSession.presetFile.
		metronomeSample = createSample("factorysamples:Internal/Metronome.wav");
		rs909Sample = createSample("factorysamples:TR-909/909 RS.wav");
		nullSample = createSample("factorysamples:Internal/-.wav");
	}

}
