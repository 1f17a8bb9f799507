/*
 * Handles a tap on a file-list row. Folder rows change browser.currentPath and rebuild the list;
 * file rows update browser.selections or the name field, according to browser.mode. Selections are
 * cleared first on every tap, and browser.updateButtons runs last so the buttons reflect the new
 * state.
 */
package com.jalvilix.gstompercommon.filebrowser;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvilix.audio.library.SoundFolders;

class FileListItemClickListener implements AdapterView.OnItemClickListener
{
    /** The FileBrowserDialog instance that created this listener */
    final FileBrowserDialog browser;
    
    private final ListView listView;
    
    FileListItemClickListener (FileBrowserDialog browser, ListView listView)
    {
        this.browser = browser;
        this.listView = listView;
    }

    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
        browser.selections.clear ();
        
        // headers marks folder rows; for those rows, values holds the path to open.
        if (browser.entries.headers [position])
        {
            // Click on a folder -- go there.
            if ("..".equals (browser.entries.labels [position]))
                browser.pendingSelection = SoundFolders.getFileName (browser.currentPath);

            // The .. case above must read currentPath, to record the name of the folder being
            // left, before this line replaces it.
            browser.currentPath = browser.entries.values [position];
            browser.populateList ();
        }
        else
        {
            // Click on a file -- select.
            switch (browser.mode)
            {
                case 0:
                {
                    final String selectedPath = browser.entries.values [position];
            
                    browser.selections.add (selectedPath);
                }
                break;
        
                case 1:
                {
                    final String selectedPath = browser.entries.values [position];
                
                    browser.selections.add (selectedPath);
                
                    // Mode 1 also reports the tapped path to preloadedCallback right away, before
                    // OK is pressed.
                    if (browser.selections.size () > 0)
                        browser.preloadedCallback.onItemSelected ((String) browser.selections.get (0));
                }
                break;
        
                case 2:
                    // Mode 2 copies the tapped file's label into the name field. For folder types
                    // 8, 9 and 14 it first trims a trailing _VT or _T tag followed by two digits.
                    String newFileName = browser.entries.labels [position];
                
                    switch (browser.folderType)
                    {
                        case 8:
                        case 9:
                        case 14:
                            // The last two characters are read as a number. After _VT the number
                            // must be 0 to 12 and five characters are cut; after _T it must be 0
                            // to 24 and four are cut. For example, Kick_T05 becomes Kick, while
                            // Kick_VT13 and Kick_Tab stay unchanged.
                            if (newFileName.length () > 2)
                            {
                                final String baseName = newFileName.substring (0, newFileName.length () - 2);
                                final String suffix = newFileName.substring (newFileName.length () - 2);
                        
                                try 
                                {
                                    if (baseName.endsWith ("_VT") == true)
                                    {
                                        // parseInt accepts a sign, so a suffix such as -1 parses
                                        // but then fails the range check.
                                        final int value = Integer.parseInt (suffix);
                                
                                        if (value >= 0 && value <= 12)
                                            newFileName = newFileName.substring (0, newFileName.length () - 5);
                                    }
                                    else
                                    {
                                        if (baseName.endsWith ("_T") == true)
                                        {
                                            final int value = Integer.parseInt (suffix);
                                    
                                            if (value >= 0 && value <= 24)
                                                newFileName = newFileName.substring (0, newFileName.length () - 4);
                                        }
                                    }
                                }
                                catch (NumberFormatException e) 
                                { 
                                    // It's ok.
                                }
                            }
                            break;
                        default:
                            break;
                    }
                
                    browser.nameEdit.setText (newFileName);
                    break;
        
                case 3:
                {
                    final ListView list = listView;                 // The list view
                    // Mode 3 rebuilds selections from every checked position, since they were just
                    // cleared. After each tap the list therefore mirrors the ListView's checked
                    // set.
                    final SparseBooleanArray checks = list.getCheckedItemPositions ();     // Which items are checked
                
                    // For each item, if it's checked, add it to the selections:
                    for (int ix = 0; ix < browser.entries.labels.length; ++ix)
                    {
                        if (checks.get (ix) == true)
                        {
                            browser.selections.add (browser.entries.values [ix]);
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    
        // Runs after folder navigation as well, not only after file taps.
        browser.updateButtons ();
    }
}
