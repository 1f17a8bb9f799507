/*
 * Holds a text and a length limit. toString passes the text through TextEllipsizer with "..." as
 * the marker, and it does so again on each call.
 */
package com.jalvilix.gstompercommon.filebrowser;

import com.jalvilix.time.TextEllipsizer;

public class TruncatedLabel 
{ int maxLength;
  String text;
  
  public TruncatedLabel(String aText, int aMaxLength)
  { maxLength = aMaxLength;
    text = aText;
  }
  
  @Override
  public String toString()
  { return TextEllipsizer.ellipsize(text, maxLength, "...");
  }
}
