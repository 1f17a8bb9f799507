/*
 * Maps numeric folder types to file extensions, display labels, storage locations and name
 * filters, and builds sorted listings of folder contents. Paths are either filesystem paths or
 * pseudo-paths whose prefix ends in ':'; isUserPath tells them apart, and joinPath, getParentPath,
 * getFileName and getBaseName build or split both kinds. Each save method writes to dstPath +
 * ".tmp" and then calls replaceWithBackup, which clears old "_BAK" copies, backs up or deletes the
 * current plain and embedded variants, and renames the temporary file into place. Load methods
 * wrap the path in a StreamOpener and ByteSource, then stamp the base name and full path onto the
 * result.
 */
package com.jalvilix.audio.library;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.session.io.AssetFiles;
import com.jalvilix.audio.session.io.SessionState;
import com.jalvilix.util.ProgressListener;
import com.jalvilix.time.ByteSource;
import com.jalvilix.time.DataModel;
import com.jalvilix.time.FileCopier;
import com.jalvilix.time.UiLocale;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public final class SoundFolders {
	/**
	 * Shared comparator that sorts entry names case-insensitively; listings also fall back to it
	 * when a folder has no usable order file.
	 */
	public static final Comparator nameComparator = new NameComparator();
	/**
	 * Holds each type index from 0 to 16 in ascending order; index 17, which listings use for
	 * sub-folders, is not in it.
	 */
	public static final int[] folderTypeIndices = new int[] {
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16
	};

	public static String getFileExtension(int folderIndex) {
		return getFileExtension(folderIndex, false);
	}

	/**
	 * The embedded flag appends "e" to project formats, so type 0 gives ".gsp" or ".gspe"; the WAV
	 * and MIDI types ignore the flag. Any index without a case here throws RuntimeException.
	 */
	public static String getFileExtension(int folderIndex, boolean embedded) {
		switch(folderIndex) {
			case 0:	// Pattern
				return embedded ? ".gspe" : ".gsp";
			case 1:	// Pattern set
				return embedded ? ".gsse" : ".gss";
			case 2:	// Sound set
				return embedded ? ".gsne" : ".gsn";
			case 3:	// Synth preset
				return embedded ? ".gsye" : ".gsy";
			case 6:	// Synth pattern
				return embedded ? ".vape" : ".vap";
			case 7:	// Rhythm pattern
				return embedded ? ".rype" : ".ryp";
			case 8:	// Audio file
				return ".wav";
			case 9:	// Bounced track
				return ".wav";
			case 10:	// Bounced sample
				return ".wav";
			case 11:	// Factory synth preset
				return embedded ? ".gsye" : ".gsy";
			case 12:	// Factory sound set
				return embedded ? ".gsne" : ".gsn";
			case 13:	// Init synth preset
				return embedded ? ".gsye" : ".gsy";
			case 14:	// MIDI File
				return ".mid";
			case 16:	// USER Sample
				return ".wav";
			default:
				throw new RuntimeException("ERROR: Unsupported folder type: " + folderIndex);
		}
	}
	
	public static String getFolderName(int folderIndex) {
		return getFolderName(folderIndex, false);
	}

	/**
	 * Labels use non-breaking spaces and hyphens (U+00A0, U+2011), so text layout never splits a
	 * label across lines. Several types share one label: 2 and 12 both give "Sound Set", and 4, 5,
	 * 16 and 18 give "Sample" whatever the embedded flag is.
	 */
	public static String getFolderName(int folderIndex, boolean embedded) {
		switch(folderIndex) {
		case 0:
			return embedded ? "Pattern\u00A0(Embedded\u00A0Samples)" : "Pattern";
		case 1:
			return embedded ? "Pattern\u00A0Set\u00A0(Embedded\u00A0Samples)" : "Pattern\u00A0Set";
		case 2:
		case 12:
			return embedded ? "Sound\u00A0Set\u00A0(Embedded\u00A0Samples)" : "Sound\u00A0Set";
		case 3:
		case 11:
		case 13:
			return embedded ? "VA\u2011Beast\u00A0Preset\u00A0(Embedded\u00A0Samples)" : "VA\u2011Beast\u00A0Preset";
		case 4:
		case 16:
		case 5:
		case 18:
			return "Sample";
		case 6:
			return embedded ? "Pattern\u00A0(Embedded\u00A0Samples)" : "Pattern";
		case 7:
			return embedded ? "Pattern\u00A0(Embedded\u00A0Samples)" : "Pattern";
		case 8:
			return "Audio\u00A0File";
		case 9:
			return "Bounced\u00A0Track";
		case 10:
			return "Bounced\u00A0Sample";
		case 15:
			return "Generic\u00A0VA\u2011Beast\u00A0Preset";
		case 14:
			return "MIDI\u00A0File";
		default:
			throw new RuntimeException("ERROR: Unsupported folder type: " + folderIndex);
		}
	}

	/**
	 * Factory and init types resolve to pseudo-paths ending in ':' instead of directories. Types
	 * 5, 15 and 16 share the user samples directory, and 9 and 10 are sub-folders of it, joined as
	 * that directory plus "/bounced_tracks" or "/bounced_samples".
	 */
	public static String getFolderPath(int folderIndex) {
		switch(folderIndex) {
		case 0:
			return StorageDirs.getPatternsDir().getAbsolutePath();
		case 1:
			return StorageDirs.getPatternSetsDir().getAbsolutePath();
		case 2:
			return StorageDirs.getSoundSetsDir().getAbsolutePath();
		case 3:
			return StorageDirs.getSynthPresetsDir().getAbsolutePath();
		// This pseudo-path fails isUserPath, so listFolderEntries lists it through AssetFiles
		// rather than java.io.File.
		case 4:
			return "factorysamples:";
		case 5:
		case 16:
			return StorageDirs.getUserSamplesDir().getAbsolutePath();
		case 6:
			return StorageDirs.getSynthPatternsDir().getAbsolutePath();
		case 7:
			return StorageDirs.getRhythmPatternsDir().getAbsolutePath();
		case 8:
			return StorageDirs.getExportDir().getAbsolutePath();
		case 9:
			return joinPath(StorageDirs.getUserSamplesDir().getAbsolutePath(), "bounced_tracks");
		case 10:
			return joinPath(StorageDirs.getUserSamplesDir().getAbsolutePath(), "bounced_samples");
		case 11:
			return "factorysynthpresets:";
		case 12:
			return "factorysoundsets:";
		case 13:
			return "initsynthpresets:";
		case 14:
			return StorageDirs.getMidiExportDir().getAbsolutePath();
		case 15:
			return StorageDirs.getUserSamplesDir().getAbsolutePath();
		default:
			throw new RuntimeException("ERROR: Unsupported folder type: " + folderIndex);
		}
	}
	
	/**
	 * Matching is case-insensitive, because each name is lowercased with UiLocale.locale first, so
	 * "KICK.WAV" counts as a sample. Project formats accept both the plain and the embedded
	 * extension.
	 */
	public static boolean isFileOfType(String fileName, int folderIndex) {
		switch(folderIndex) {
			case 0:	// Pattern
				return fileName.toLowerCase(UiLocale.locale).endsWith(".gsp") || fileName.toLowerCase(UiLocale.locale).endsWith(".gspe");
			case 1:	// Pattern set
				return fileName.toLowerCase(UiLocale.locale).endsWith(".gss") || fileName.toLowerCase(UiLocale.locale).endsWith(".gsse");
			case 2:	// Sound set
			case 12:	// Factory sound set
				return fileName.toLowerCase(UiLocale.locale).endsWith(".gsn") || fileName.toLowerCase(UiLocale.locale).endsWith(".gsne");
			case 3:	// Synth preset
			case 11:	// Factory synth preset
			case 13:	// Init synth preset
				return fileName.toLowerCase(UiLocale.locale).endsWith(".gsy") || fileName.toLowerCase(UiLocale.locale).endsWith(".gsye");
			case 4:	// Factory sample
			// Types 4 and 5 also accept AIFF, while 16 and the bounce types accept only ".wav".
			case 5:	// Sample
				return fileName.toLowerCase(UiLocale.locale).endsWith(".wav") || fileName.toLowerCase(UiLocale.locale).endsWith(".aif")
						|| fileName.toLowerCase(UiLocale.locale).endsWith(".aiff");
			case 6:	// Synth pattern
				return fileName.toLowerCase(UiLocale.locale).endsWith(".vap") || fileName.toLowerCase(UiLocale.locale).endsWith(".vape");
			case 7:	// Rhythm pattern
				return fileName.toLowerCase(UiLocale.locale).endsWith(".ryp") || fileName.toLowerCase(UiLocale.locale).endsWith(".rype");
			case 8:	// Audio file
			case 9:	// Bounced track
			case 10:	// Bounced sample
				return fileName.toLowerCase(UiLocale.locale).endsWith(".wav");
			case 14:	// MIDI file
				return fileName.toLowerCase(UiLocale.locale).endsWith(".mid");
			case 15:	// Generic Synth preset
				return fileName.toLowerCase(UiLocale.locale).endsWith(".sfz");
			case 16:	// USER Sample
				return fileName.toLowerCase(UiLocale.locale).endsWith(".wav");
			default:
				throw new RuntimeException("ERROR: Unsupported folder type: " + folderIndex);
		}
	}
	
	/**
	 * A parent ending in ':' or equal to "/" is joined directly: "factorysamples:" + "kick.wav"
	 * gives "factorysamples:kick.wav", "/" + "x" gives "/x", and "/a" + "x" gives "/a/x".
	 */
	public static String joinPath(String parentPath, String fileName) {
		return parentPath.endsWith(":") || parentPath.equals("/")
				? parentPath + fileName : parentPath + "/" + fileName;
	}

	/**
	 * Any path without one of these prefixes, including a relative one, is treated as a filesystem
	 * path.
	 */
	public static boolean isUserPath(String path) {
		return !path.startsWith("assets:") && !path.startsWith("factorysamples:")
				&& !path.startsWith("factorysoundsets:") && !path.startsWith("factorysynthpresets:")
				&& !path.startsWith("initsynthpresets:");
	}

	// Returns null if the order file is missing, unreadable or empty
	private static ArrayList readOrderFile(String parentPath) {
		ArrayList result = null;
		DataInputStream is = null;
		BufferedReader reader = null;
		try {
			// The order file sits inside the listed folder and is opened through AssetFiles for
			// both kinds of folder.
			String path = joinPath(parentPath, "_order.txt");
			is = AssetFiles.openStream(path);
			ArrayList orderArray = null;
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			orderArray = new ArrayList();
			// Each line becomes one name after trimming, and blank lines stay as empty names.
			// OrderedNameComparator matches with indexOf, which uses equals, so names must match
			// entries exactly, including case and, in filesystem folders, the extension.
			while((line = reader.readLine()) != null) {
				orderArray.add(line.trim());
			}
			// A file with no lines leaves result null, which callers treat like a missing file,
			// falling back to plain name sorting.
			if(orderArray.size() != 0) {
				result = orderArray;
			}
		} catch(Exception e) {
			
		} finally {
			// The reader is closed before the stream it wraps; an IOException from either close is
			// ignored.
			try {
				if(reader != null) {
					reader.close();
				}
				if(is != null) {
					is.close();
				}
			} catch(IOException ioe) {
			}
		}
		return result;
	}

	/**
	 * Filesystem folders go through listFiles with extensions kept; pseudo-path folders are listed
	 * through AssetFiles and filtered here by the same rules. folderIndex 17 selects sub-folders,
	 * and any other index selects files of that type. With useOrder, names listed in the folder's
	 * "_order.txt" come first in file order, and the rest follow by case-insensitive name.
	 */
	public static String[] listFolderEntries(String parentPath, int folderIndex, boolean useOrder) {
		final String[] useEntries;
		if(isUserPath(parentPath)) {
			useEntries = listFiles(new File(parentPath), folderIndex, useOrder, true);
		} else {
			String[] entries = AssetFiles.list(parentPath);
			// Only this branch can return null; the filesystem branch returns an empty array for
			// an unreadable folder.
			if(entries == null) {
				useEntries = null;
			} else {
				ArrayList entryList = new ArrayList(entries.length);
				for(String entry : entries) {
					switch(folderIndex) {
						case 17:	// Sub folders
							String path = joinPath(parentPath, entry);
							// The directory check needs the joined full path, because entries are
							// bare names.
							if(AssetFiles.isDirectory(path)) {
								entryList.add(entry);
							}
							break;
						default:
							if(SoundFolders.isFileOfType(entry, folderIndex)) {
								entryList.add(entry);
							}
					}
				}
				useEntries = (String[]) entryList.toArray(new String[entryList.size()]);
				// An empty list is not sorted, so no order file is read for it.
				if(useEntries.length > 0) {
					if(useOrder) {
						ArrayList order = readOrderFile(parentPath);
						Comparator c = order != null ? new OrderedNameComparator(order) : SoundFolders.nameComparator;
						Arrays.sort(useEntries, c);
					} else {
						Arrays.sort(useEntries, SoundFolders.nameComparator);
					}
				}
			}
		}
		return useEntries;
	}

	/**
	 * Sorts by case-insensitive name and never reads an order file.
	 */
	public static String[] listFolderEntries(String parentPath, int folderIndex) {
		return listFolderEntries(parentPath, folderIndex, false);
	}

	private static String[] listFiles(File parent, int folderIndex, boolean useOrder, boolean includeExtension) {
		// File.listFiles returns null when the path is not a readable directory, so that case
		// becomes an empty listing.
		File[] entries = parent.listFiles();
		if(entries == null) {
			entries = new File[0];
		}
		ArrayList entryList = new ArrayList(entries.length);
		for(File entry : entries) {
			String fileName = entry.getName();
			switch(folderIndex) {
				case 17:	// Sub folders
					if(entry.isDirectory()) {
						entryList.add(fileName);
					}
					break;
				default:
					// isFile keeps out directories whose names happen to end in a matching
					// extension.
					if(entry.isFile() && SoundFolders.isFileOfType(fileName, folderIndex)) {
						if(includeExtension) {
							entryList.add(fileName);
						} else {
							// Cuts at the last dot, so "kick.01.wav" becomes "kick.01"; every name
							// that reaches this line ends in a matched extension, so the dot
							// exists.
							entryList.add(fileName.substring(0, fileName.lastIndexOf(".")));
						}
					}
			}
		}
		String[] files = (String[])entryList.toArray(new String[entryList.size()]);
		if(files.length > 0) {
			if(useOrder) {
				ArrayList order = readOrderFile(parent.getAbsolutePath());
				Comparator c = order != null ? new OrderedNameComparator(order) : SoundFolders.nameComparator;
				Arrays.sort(files, c);
			} else {
				Arrays.sort(files, SoundFolders.nameComparator);
			}
		}
		return files;
	}

	/**
	 * "/a/b/c.gsp" gives "/a/b", "/x" gives "/", "factorysamples:kick.wav" gives
	 * "factorysamples:", and a name with neither '/' nor ':' gives "" because lastIndexOf returns
	 * -1.
	 */
	public static String getParentPath(String path) {
		int slashIndex = path.lastIndexOf('/');
		if(slashIndex > 0) {
			return path.substring(0, slashIndex);
		} else if(slashIndex == 0) {
			return "/";
		} else {
			int colonIndex = path.lastIndexOf(':');
			return path.substring(0, colonIndex + 1);
		}
	}
	
	/**
	 * Takes the text after the last '/', or after the last ':' when there is no slash;
	 * "initsynthpresets:Pad.gsy" gives "Pad.gsy", and a bare name comes back unchanged.
	 */
	public static String getFileName(String path) {
		String fileName;
		int slashIndex = path.lastIndexOf('/');
		if(slashIndex >= 0) {
			fileName = path.substring(slashIndex + 1);
		} else {
			int colonIndex = path.lastIndexOf(':');
			fileName = path.substring(colonIndex + 1);
		}
		return fileName;
	}

	/**
	 * Works like getFileName but also drops everything from the last dot, so "/p/Kit.gsne" gives
	 * "Kit"; a name without a dot keeps its full length.
	 */
	public static String getBaseName(String path) {
		String baseName;
		int slashIndex = path.lastIndexOf('/');
		if(slashIndex >= 0) {
			int dotIndex = path.lastIndexOf('.');
			int dotEnd = dotIndex >= 0 ? dotIndex : path.length();
			baseName = path.substring(slashIndex + 1, dotEnd);
		} else {
			int colonIndex = path.lastIndexOf(':');
			int dotIndex = path.lastIndexOf('.');
			int dotEnd = dotIndex >= 0 ? dotIndex : path.length();
			baseName = path.substring(colonIndex + 1, dotEnd);
		}
		return baseName;
	}

	/**
	 * Returns the text from the last dot onward, e.g. ".gspe"; for a path with no dot,
	 * substring(-1) throws StringIndexOutOfBoundsException.
	 */
	public static String getExtension(String path) {
		return path.substring(path.lastIndexOf('.'));
	}

	/**
	 * A trailing "e" on the extension marks the embedded variant, so "/p/x.gspe" and "/p/x.gsp"
	 * both yield the pair "/p/x.gsp" and "/p/x.gspe", with "_BAK" added to each when addBak is
	 * set. The result holds only the paths that exist, plain variant first, or is null when
	 * neither exists.
	 */
	private static String[] findVariantPaths(String path, boolean addBak) {
		String path1, path2;
		if(getExtension(path).endsWith("e")) {	// embedded
			path1 = path.substring(0, path.length() - 1);	// non-embedded
			path2 = path;
		} else {
			path1 = path;
			path2 = path + "e";
		}		
		if(addBak) {
			path1 += "_BAK";
			path2 += "_BAK";
		}
		boolean exists1 = new File(path1).exists();
		boolean exists2 = new File(path2).exists();
		final String[] variantPaths;
		if(exists1 && exists2) {
			variantPaths = new String[] { path1, path2 };
		} else if(exists1) {
			variantPaths = new String[] { path1 };
		} else if(exists2) {
			variantPaths = new String[] { path2 };
		} else {
			variantPaths = null;
		}
		return variantPaths;
	}
	
	/**
	 * True when the plain or the embedded variant of the path exists on disk.
	 */
	public static boolean hasVariantFiles(String path) {
		return findVariantPaths(path, false) != null;
	}
	
	/**
	 * Old backups are deleted first, so renaming the current files to "_BAK" has a free target.
	 * Backups are cleared only when a current variant exists, and every existing variant is moved
	 * or removed, so saving "x.gspe" also clears a plain "x.gsp". The temporary file is renamed
	 * last.
	 */
	static void replaceWithBackup(String srcPath, String dstPath) {
		final String[] paths = SoundFolders.findVariantPaths(dstPath, false);
		final String[] bakPaths = SoundFolders.findVariantPaths(dstPath, true);
		if(paths != null) {
			if(bakPaths != null) {
				for(String bakPath : bakPaths) {
					FileCopier.delete(bakPath, false);
				}
			}
			// keepBackups is a shared static switch, read on every replace.
			if(keepBackups) {
				for(String path1 : paths) {
					FileCopier.renameFile(path1, path1 + "_BAK");
				}
			} else {
				for(String path1 : paths) {
					FileCopier.delete(path1, false);
				}
			}
		}
		FileCopier.renameFile(srcPath, dstPath);
	}

	public static boolean checkExists = true;
	public static boolean keepBackups = true;

	public static final void saveSample(AudioSourceGroup rg, String dstPath, boolean embed, ProgressListener pl) {
		// The write goes to a ".tmp" sibling, and the existing file at dstPath is replaced only
		// after saveProject returns.
		final String tmpSrcPath = dstPath + ".tmp";
		ProjectStorage.saveProject(rg, DataModel.openOutputStream(tmpSrcPath, false), dstPath, embed, pl);
		// Saves under the temp directory leave the label and name unchanged.
		if(!dstPath.startsWith(StorageDirs.getTempDir().getAbsolutePath())) {
			rg.label = SoundFolders.getBaseName(dstPath);
			rg.name = dstPath;
		}
		replaceWithBackup(tmpSrcPath, dstPath);
	}

	public static AudioSourceGroup loadSample(final String srcPath, ProgressListener pl) {
		final AudioSourceGroup rg = ProjectStorage.loadProject(new ByteSource(new AssetStreamOpener(srcPath)),
				srcPath, SoundFolders.getBaseName(srcPath), pl);
		// Label and name are overwritten with the base name and full path, e.g. "/p/Drums.gsp"
		// gives label "Drums".
		rg.label = SoundFolders.getBaseName(srcPath);
		rg.name = srcPath;
		return rg;
	}

	public static final void saveSampleAs(AudioSourceGroup rg, String dstPath, boolean embed, ProgressListener pl) {
		final String tmpSrcPath = dstPath + ".tmp";
		// Follows the same temp-file sequence as saveSample, but saveRawProject gets no
		// destination path, and description and unit are updated instead.
		ProjectStorage.saveRawProject(rg, DataModel.openOutputStream(tmpSrcPath, false), embed, pl);
		if(!dstPath.startsWith(StorageDirs.getTempDir().getAbsolutePath())) {
			rg.description = SoundFolders.getBaseName(dstPath);
			rg.unit = dstPath;
		}
		replaceWithBackup(tmpSrcPath, dstPath);
	}

	public static AudioSourceGroup loadSampleAs(final String srcPath, ProgressListener pl) {
		final AudioSourceGroup rg = ProjectStorage.loadLegacyProject(new ByteSource(new FileStreamOpener(srcPath)),
				srcPath, SoundFolders.getBaseName(srcPath), pl);
		// The legacy loader's result gets the base name as description and the full path as unit.
		rg.description = SoundFolders.getBaseName(srcPath);
		rg.unit = srcPath;
		return rg;
	}

	public static final void saveSampleData(SongData song, String dstPath, boolean embed, ProgressListener pl) {
		final String tmpSrcPath = dstPath + ".tmp";
		// Follows the same temp-file and replace sequence, storing the base name and path in the
		// song header.
		ProjectStorage.saveKit(song, DataModel.openOutputStream(tmpSrcPath, false), embed, pl);
		if(!dstPath.startsWith(StorageDirs.getTempDir().getAbsolutePath())) {
			song.header.presetName = SoundFolders.getBaseName(dstPath);
			song.header.presetAlias = dstPath;
		}
		replaceWithBackup(tmpSrcPath, dstPath);
	}

	public static SongData loadSampleData(final String srcPath, boolean mixKit, boolean streaming, ProgressListener pl) {
		final SongData song = ProjectStorage.loadKit(
				new ByteSource(new CacheStreamOpener(srcPath)), srcPath, mixKit, streaming, pl);
		// Header names come from the loaded path, overriding whatever the kit data carried.
		song.header.presetName = SoundFolders.getBaseName(srcPath);
		song.header.presetAlias = srcPath;
		return song;
	}

	public static SongData loadSampleDataPair(final String kitPath, final String srcPath,
			boolean mixKit, boolean streaming, ProgressListener pl) {
		// The kit at srcPath is read first with no progress listener; then the SFZ file at kitPath
		// is applied to the same SongData with pl, and the header names come from kitPath, not
		// srcPath.
		final SongData song = ProjectStorage.loadKit(
				new ByteSource(new SourceStreamOpener(srcPath)), srcPath, mixKit, streaming, null);
		SfzLoader.loadSfz(new ByteSource(new ProjectStreamOpener(kitPath)), song, kitPath, mixKit, pl);
		song.header.presetName = SoundFolders.getBaseName(kitPath);
		song.header.presetAlias = kitPath;
		return song;
	}

	public static void saveSampleInfo(SfzInstrument song, String dstPath, boolean embed, ProgressListener pl) {
		final String tmpSrcPath = dstPath + ".tmp";
		ProjectStorage.saveSong(song, DataModel.openOutputStream(tmpSrcPath, false), dstPath, embed, pl);
		if(!dstPath.startsWith(StorageDirs.getTempDir().getAbsolutePath())) {
			// This save records its name and path in shared SessionState fields rather than on the
			// saved object.
			SessionState.instrumentName = SoundFolders.getBaseName(dstPath);
			SessionState.instrumentPath = dstPath;
		}
		replaceWithBackup(tmpSrcPath, dstPath);
	}

	public static SfzInstrument loadSampleInfo(final String srcPath, ProgressListener pl) {
		final SfzInstrument song = ProjectStorage.loadSong(new ByteSource(new UrlStreamOpener(srcPath)),
				srcPath, SoundFolders.getBaseName(srcPath), pl, true);
		// Name and description are overwritten with the base name and full path after loading.
		song.name = SoundFolders.getBaseName(srcPath);
		song.description = srcPath;
		return song;
	}
}
