/*
 * Holds file browser rows as parallel arrays indexed by row position: label, value, header flag,
 * highlight flag and check flag. The length given to the constructor is the fixed capacity, and
 * count marks how many slots add has filled.
 */
package com.jalvilix.gstompercommon.filebrowser;

public class FileEntryList 
{ public String labels[];
  public String values[];
  public boolean headers[];
  public boolean highlighted[];
  public boolean checked[];
  public int count;
  
  public FileEntryList(int length)
  { labels = new String[length];
    values = new String[length];
    headers = new boolean[length];
    highlighted = new boolean[length];
    checked = new boolean[length];
  }

  /**
   * Adds a row that is neither checked nor highlighted.
   */
  void add(String aLabel, String aValue, boolean aIsHeader)
  { add(aLabel, aValue, aIsHeader, false, false);
  }
  
  /**
   * Writes slot count in every array and then advances count; adding more rows than the
   * constructor length throws ArrayIndexOutOfBoundsException.
   */
  void add(String aLabel, String aValue, boolean aIsHeader, boolean aIsChecked, boolean aIsHighlighted)
  { labels[count] = aLabel;
    values[count] = aValue;
    headers[count] = aIsHeader;
    highlighted[count] = aIsHighlighted;
    checked[count] = aIsChecked;
    count++;
  }
}
