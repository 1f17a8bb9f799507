/*
 * Resolves and creates the storage folders under the session's project directory, creating each on
 * request and replacing a plain file that sits where a folder should be. Every public getter goes
 * through getDataDir and then ensureDir or ensureTempSubDir, so each call checks the filesystem
 * again. It also manages a per-id temp area whose audio editor folder holds numbered files 0, 1,
 * 2, and so on, plus .mrk markers. The search and delete helpers walk that sequence from 0 and
 * stop at the first missing number, so the numbering has to stay free of gaps.
 */
package com.jalvilix.audio.library;

import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.time.FileCopier;
import com.jalvilix.timing.Sleeper;
import java.io.File;

public final class StorageDirs {


    /**
     * Returns AudioSession.projectFile after making sure it exists as a directory, and throws if
     * it is unset or cannot be created. If mkdirs fails, the folder is checked once more after a
     * 200 ms pause, so a folder that appears in the meantime is accepted.
     */
    public static final File getDataDir() {
        File dir = AudioSession.projectFile;

        if (dir == null) {
            throw new RuntimeException("Error: The dataDir is not defined!");
        }

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Sleeper.sleep(200L);
                if (!dir.exists()) {
                    String path = dir != null ? dir.getAbsolutePath() : "<null>";
                    throw new StorageException("ERROR: could not create dataDir '"+path+"'");
                }
            }
        } else if (!dir.isDirectory()) {
            if (!dir.delete()) {
                throw new RuntimeException("Error: There is a file with the dataDirName which cannot be deleted!");
            }
            // After the blocking file is deleted, the recursive call creates the folder in its
            // place.
            dir = getDataDir();
        }

        return dir;
    }//getDataDir()


    /**
     * Builds the folder path by plain string joining, so path may contain slashes, as in
     * temp/<id>; mkdirs then creates any missing parents.
     */
    private static final File ensureDir(String path) {
        File dir = new File(getDataDir().getAbsolutePath() + "/" + path);

        if (!dir.exists()) {
            if (!dir.mkdirs()) {

                Sleeper.sleep(200L);

                if (!dir.exists()) {
                    throw new StorageException("ERROR: could not create " + path);
                }
            }
        } else if (!dir.isDirectory()) {
            if (!dir.delete()) {
                throw new RuntimeException("Error: There is a file named '" + path + "' which cannot be deleted!");
            }
            dir = ensureDir(path);
        }

        return dir;
    }//ensureDir(.)


    /**
     * Creates an empty .nomedia file in the folder if it is missing. Any failure is swallowed, so
     * callers get the folder whether or not the marker exists.
     */
    private static final void ensureNoMedia(File d) {
        File f = new File(d.getAbsolutePath()+"/.nomedia");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (Exception ex) {
            }
        }
    }//ensureNoMedia(.)


    public static final File getPatternsDir() {
        return ensureDir("patterns");
    }

    public static final File getRhythmPatternsDir() {
        return ensureDir("rhythmpatterns");
    }

    public static final File getSynthPatternsDir() {
        return ensureDir("synthpatterns");
    }

    public static final File getPatternSetsDir() {
        return ensureDir("patternsets");
    }

    public static final File getSoundSetsDir() {
        return ensureDir("soundsets");
    }

    public static final File getSynthPresetsDir() {
        return ensureDir("synthpresets");
    }

    public static final File getSpSynthPresetsDir() {
        return ensureDir("spsynthpresets");
    }

    public static final File getTempDir() {
        return ensureDir("temp");
    }

    public static final File getTempSubDir(String id) {
        return ensureDir("temp/"+id);
    }

    /**
     * Follows the same create-or-replace rules as ensureDir, but is rooted at the temp folder for
     * id.
     */
    private static final File ensureTempSubDir(String id, String path) {
        File f=getTempSubDir(id);
        f=new File(f.getAbsolutePath()+"/"+path);
        if (!f.exists()) {
            if (!f.mkdirs()) {

                Sleeper.sleep(200L);

                if (!f.exists()) {
                    throw new StorageException("ERROR: could not create temp: " + path);
                }
            }
        } else if (!f.isDirectory()) {
            if (!f.delete()) {
                throw new RuntimeException("Error: There is a file named temp:'" + path + "' which cannot be deleted!");
            }
            f = ensureTempSubDir(id, path);
        }

        return f;
    }//ensureTempSubDir(.)

    public static final File getAutosaveDir(String id) {
        return ensureTempSubDir(id, "autosave");
    }

    public static final File getAudioEditorDir(String id) {
        return ensureTempSubDir(id, "audioeditor");
    }

    /**
     * Returns the first unused numbered path in the audio editor folder, using the extension
     * SoundFolders gives for code 16. For example, if 0 and 1 exist, it returns ...2<ext>. When a
     * taken name equals autoSaveFile, every file numbered after it is deleted first. With
     * autoSaveFile at index 1, files 2 and up are removed, and the result is ...2<ext>.
     */
    public static String newTempFilePath(String id, String autoSaveFile) {
        String filePath=getAudioEditorDir(id).getAbsolutePath()+"/";
        String extension = SoundFolders.getFileExtension(16);
        int i=0;
        String fileName=filePath+String.valueOf(i)+extension;
        while (true) {
            if (!new File(fileName).exists()) {
                break;
            }
            if (autoSaveFile.equals(fileName)) {
                deleteAutosavesFrom(id, i+1);
            }
            i++;
            fileName=filePath+String.valueOf(i)+extension;
        }
        return fileName;
    }

    /**
     * Steps back one entry. It returns null when current equals last or when current is not in the
     * sequence. It returns last when current is index 0, and otherwise the path numbered one
     * lower; for example, ...3<ext> gives ...2<ext>.
     */
    public static String findPreviousFile(String id, String current, String last) {
        if (current.equals(last)) {
            return null;
        } else {
            String filePath=getAudioEditorDir(id).getAbsolutePath()+"/";
            String extension = SoundFolders.getFileExtension(16);
            int idx=0;
            String fileName=filePath+String.valueOf(idx)+extension;
            while (true) {
                if (!new File(fileName).exists()) {
                    return null;
                }
                if (current.equals(fileName)) {
                    if (idx==0) {
                        return last;
                    } else {
                        fileName = filePath + String.valueOf(idx - 1) + extension;
                        return fileName;
                    }
                }
                idx++;
                fileName=filePath+String.valueOf(idx)+extension;
            }
        }
    }

    /**
     * Steps forward one entry. If current equals oriFile and file 0 exists, it returns file 0.
     * Otherwise it returns the entry after the one matching current, or null when current is the
     * last existing entry or is absent.
     */
    public static String findNextFile(String id, String current, String oriFile) {
        String filePath=getAudioEditorDir(id).getAbsolutePath()+"/";
        String extension = SoundFolders.getFileExtension(16);
        int idx=0;
        String fileName=filePath+String.valueOf(idx)+extension;

        int oriIdx=-1;
        while (true) {
            if (!new File(fileName).exists()) {
                return null;
            }

            if (idx==0) {
                if (current.equals(oriFile)) {
                    return fileName;
                }
                if (current.equals(fileName)) {
                    oriIdx=idx;
                }
            } else if (oriIdx>=0) {
                return fileName;
            } else {
                if (current.equals(fileName)) {
                    oriIdx = idx;
                }
            }

            idx++;
            fileName=filePath+String.valueOf(idx)+extension;
        }
    }

    /**
     * Removes the whole numbered sequence and its markers, then the separate orig.mrk marker.
     */
    public static void clearAutosave(String id) {
        deleteAutosavesFrom(id, 0);
        String filePath=getAudioEditorDir(id).getAbsolutePath()+"/";
        String fileName = filePath+"orig.mrk";
        if (new File(fileName).exists()) {
            FileCopier.delete(fileName, false);
        }
    }

    /**
     * Deletes each n.mrk marker and n<ext> file from oldestFileIndex upward, stopping at the first
     * index with no <ext> file. For example, with 0 to 2 present and index 1, it deletes 1.mrk,
     * 1<ext>, 2.mrk and 2<ext>, then 3.mrk if present, and returns.
     */
    public static void deleteAutosavesFrom(String id, int oldestFileIndex) {
        String filePath=getAudioEditorDir(id).getAbsolutePath()+"/";
        String extension = SoundFolders.getFileExtension(16);
        int idx=oldestFileIndex;
        String fileName=filePath+String.valueOf(idx)+".mrk";

        while (true) {
            if (new File(fileName).exists()) {
                FileCopier.delete(fileName, false);
            }

            fileName=filePath+String.valueOf(idx)+extension;
            if (!new File(fileName).exists()) {
                return;
            }
            FileCopier.delete(fileName, false);
            idx++;
            fileName=filePath+String.valueOf(idx)+".mrk";
        }
    }

    /**
     * Deletes every entry of the audio editor folder except the two given paths; a null argument
     * spares nothing. The match is by exact string, so the paths must equal getAbsolutePath
     * output.
     */
    public static void deleteAutosavesExcept(String id, String file1, String file2) {
        String filePath=getAudioEditorDir(id).getAbsolutePath()+"/";
        File dir=new File(filePath);

        File[] files=dir.listFiles();
        for (int i=0; i<files.length; i++) {
            String fileName=files[i].getAbsolutePath();
            if ((file1==null || !fileName.equals(file1)) &&
                    (file2==null || !fileName.equals(file2))) {
                FileCopier.delete(fileName, false);
            }
        }
    }

    /**
     * Creates and returns the first missing numbered folder (0, 1, and so on) under the id's temp
     * folder.
     */
    public static final File createNumberedDir(String id) {
        String filePath=getTempSubDir(id).getAbsolutePath()+"/";
        int i=0;
        String dirName=filePath+String.valueOf(i);
        while (true) {
            File f=new File(dirName);
            if (!f.exists()) {
                f.mkdir();
                return f;
            }
            dirName=filePath+String.valueOf(++i);
        }
    }

    /**
     * Deletes every entry in the id's temp folder except the autosave folder, including the audio
     * editor folder; getAutosaveDir creates the autosave folder if it is missing.
     */
    public static void clearTempSubDirExceptAutosave(String id) {
        File dir=getTempSubDir(id);
        String autoSaveDir=getAutosaveDir(id).getAbsolutePath();
        File[] files=dir.listFiles();
        for (int i=0; i<files.length; i++) {
            String fileName=files[i].getAbsolutePath();
            if (!fileName.equals(autoSaveDir)) {
                FileCopier.delete(fileName, true);
            }
        }
    }

    /**
     * Empties the autosave folder but keeps the folder itself.
     */
    public static void clearAutosaveFiles(String id) {
        File f=getAutosaveDir(id);
        File[] files=f.listFiles();
        for (int i=0; i<files.length; i++) {
            FileCopier.delete(files[i].getAbsolutePath(), true);
        }
    }

    /**
     * Also ensures a .nomedia marker inside, as getUserSamplesDir does.
     */
    public static final File getSamplePacksDir() {
        File f=ensureDir("samplepacks");
        ensureNoMedia(f);
        return f;
    }

    public static final File getSpSoundSetsDir() {
        return ensureDir("spsoundsets");
    }


    public static final File getExportDir() {
        return ensureDir("export");
    }

    public static final File getMidiExportDir() {
        return ensureDir("midiexport");
    }

    public static final File getUserSamplesDir() {
        File f=ensureDir("usersamples");
        ensureNoMedia(f);
        return f;
    }
}//end class StorageDirs
