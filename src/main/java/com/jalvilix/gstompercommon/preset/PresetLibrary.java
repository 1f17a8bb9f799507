/*
 * Builds the built-in themes once, in the static initializer, and converts Preset objects to and
 * from a single text line. Each built-in is written into that line format by create and read back
 * by parse. The field order is name, version, outdoor flag, background color, image, three header
 * colors, three rounds of the five state colors, padding, spacing and six line colors. getAll
 * hands out a copy of the built-in array, and indexOf finds a preset in it by value.
 */
package com.jalvilix.gstompercommon.preset;

import com.jalvilix.gstompercommon.DrawableCache;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Built-in presets and their serialized string form
 */
public final class PresetLibrary
{
    /** Built-in presets. */
    public static final Preset [] PRESETS;
    
    /**
     * Runs once when the class loads. The order of the adds fixes each preset's position, which is
     * what indexOf returns, so reordering or inserting changes those numbers.
     */
    static
    {
        ArrayList <Preset> presets = new ArrayList <Preset> ();
        
        // Arguments are positional and follow create's parameter list; after the six color arrays
        // come padding (255 here), spacing, then lineColors. ARGB ints above 0x7FFFFFFF are
        // negative in Java, so 0xFF000000 is stored and written as -16777216.
        presets.add (create ("Default",
                             1,
                             false, // indoor
                             0xFF000000, // backgroundColor ARGB
                             DrawableCache.defaultBackground, // backgroundImage
                             new int [] { 0x59FFFFFF, 0x73FFA15C, 0xFF8E8E8E }, // headerColors ARGB
                             new int [] { 0xFFC1E9FF, 0xFF000000, 0xFFC1E9FF }, // normalColors ARGB
                             new int [] { 0xFFF38681, 0xFF000000, 0xFFF38681 }, // pressedColors ARGB
                             new int [] { 0xFF48E4A2, 0xFF000000, 0xFF48E4A2 }, // focusedColors ARGB
                             new int [] { 0xFF7D7E83, 0xFF000000, 0xFF627792 }, // disabledColors ARGB
                             new int [] { 0xFF3F3F3F, 0xFF111111, 0xFF3F3F3F }, // selectedColors ARGB
                             255,
                             0xFF000000,
                             new int [] { 0xFF333333, 0xFF000000, 0xFF131313, 0xFF242424, 0xFF131313, 0xFF1E1E1E })); // lineColors ARGB
        
        presets.add (create ("Brighter",
                             1,
                             false, // indoor
                             0xFF080808,
                             DrawableCache.defaultBackground,
                             new int [] { 0x61FFFFFF, 0x7BFFA15C, 0xFF969696 },
                             new int [] { 0xFFC1E9FF, 0xFF000000, 0xFFC1E9FF },
                             new int [] { 0xFFF38681, 0xFF000000, 0xFFF38681 },
                             new int [] { 0xFF48E4A2, 0xFF000000, 0xFF48E4A2 },
                             new int [] { 0xFF828388, 0xFF000000, 0xFF627792 },
                             new int [] { 0xFF3F3F3F, 0xFF111111, 0xFF3F3F3F },
                             255,
                             0xFF060606,
                             new int [] { 0xFF333333, 0xFF000000, 0xFF131313, 0xFF242424, 0xFF131313, 0xFF1E1E1E }));

        presets.add (create ("Even Brighter",
                             1,
                             false, // indoor
                             0xFF0D0D0D,
                             DrawableCache.defaultBackground,
                             new int [] { 0x66FFFFFF, 0x80FFA15C, 0xFF9B9B9B },
                             new int [] { 0xFFC1E9FF, 0xFF000000, 0xFFC1E9FF },
                             new int [] { 0xFFF38681, 0xFF000000, 0xFFF38681 },
                             new int [] { 0xFF48E4A2, 0xFF000000, 0xFF48E4A2 },
                             new int [] { 0xFF828388, 0xFF000000, 0xFF627792 },
                             new int [] { 0xFF3F3F3F, 0xFF111111, 0xFF3F3F3F },
                             255,
                             0xFF060606,
                             new int [] { 0xFF333333, 0xFF000000, 0xFF131313, 0xFF242424, 0xFF131313, 0xFF1E1E1E }));

        presets.add (create ("Blue",
                             1,
                             false, // indoor
                             0xFF000311,
                             DrawableCache.defaultBackground,
                             new int [] { 0xFF8090B1, 0xFFD8AB5C, 0xFF8E919F },
                             new int [] { 0xFFC1E9FF, 0xFF000000, 0xFFC1E9FF },
                             new int [] { 0xFFF38681, 0xFF000000, 0xFFF38681 },
                             new int [] { 0xFF48E4A2, 0xFF000000, 0xFF48E4A2 },
                             new int [] { 0xFF58699B, 0xFF000000, 0xFF8090B1 },
                             new int [] { 0xFF3F3F3F, 0xFF111111, 0xFF3F3F3F },
                             255,
                             0xFF000000,
                             new int [] { 0xFF333333, 0xFF000000, 0xFF131313, 0xFF242424, 0xFF131313, 0xFF1E1E1E }));

        presets.add (create ("Red",
                             1,
                             false, // indoor
                             0xFF130000,
                             DrawableCache.defaultBackground,
                             new int [] { 0xFFBB5C5C, 0xFFD8AB5C, 0xFFA18E8E },
                             new int [] { 0xFFC1E9FF, 0xFF000000, 0xFFC1E9FF },
                             new int [] { 0xFFF38681, 0xFF000000, 0xFFF38681 },
                             new int [] { 0xFF48E4A2, 0xFF000000, 0xFF48E4A2 },
                             new int [] { 0xFF9B5858, 0xFF000000, 0xFFBB5C5C },
                             new int [] { 0xFF3F3F3F, 0xFF111111, 0xFF3F3F3F },
                             255,
                             0xFF000000,
                             new int [] { 0xFF333333, 0xFF000000, 0xFF131313, 0xFF242424, 0xFF131313, 0xFF1E1E1E }));

        // The only built-in with outdoor set to true; it is written as 1, and parse reads 1 back
        // as true.
        presets.add (create ("Ultra Bright Outdoor",
                             1,
                             true, // outdoor
                             0xFF000000,
                             DrawableCache.defaultBackground,
                             new int [] { 0x59000000, 0xA3000000, 0xFF000000 },
                             new int [] { 0xFF03331C, 0xFFFFFFFF, 0xFF03331C },
                             new int [] { 0xFF6B0A68, 0xFFFFFFFF, 0xFF6B0A68 },
                             new int [] { 0xFF4E921F, 0xFFFFFFFF, 0xFF4E921F },
                             new int [] { 0xFF7C8180, 0xFFFFFFFF, 0xFF62897D },
                             new int [] { 0xFF9C9F9E, 0xFFDCDCDC, 0xFF9C9F9E },
                             255,
                             0xFF000000,
                             new int [] { 0xFF000000, 0xFFDCDCDC, 0xFFCCCCCC, 0xFFC6C6C6, 0xFFECECEC, 0xFFDCDCDC }));
        
        // The literal NULL is the text form's marker for no image, so after the round trip through
        // parse this preset has a null backgroundImage.
        presets.add (create ("Max Performance",
                             1,
                             false, // indoor
                             0xFF000000,
                             "NULL", // background
                             new int [] { 0xFF747474, 0xFF906646, 0xFFFFFFFF },
                             new int [] { 0xFFC1E9FF, 0xFF000000, 0xFFC1E9FF },
                             new int [] { 0xFFF38681, 0xFF000000, 0xFFF38681 },
                             new int [] { 0xFF48E4A2, 0xFF000000, 0xFF48E4A2 },
                             new int [] { 0xFF7D7E83, 0xFF000000, 0xFF627792 },
                             new int [] { 0xFF3F3F3F, 0xFF111111, 0xFF3F3F3F },
                             255,
                             0xFF000000,
                             new int [] { 0xFF333333, 0xFF000000, 0xFF131313, 0xFF242424, 0xFF131313, 0xFF1E1E1E }));

        // Fixes the list into the public array; its length is the number of create calls above,
        // seven.
        PRESETS = presets.toArray  (new Preset [presets.size ()]);
    }
    
    /**
     * Reads one ||-separated line into a new Preset. It returns null for null input, and for any
     * line that is short of fields or has a non-numeric number field; the exception is printed and
     * swallowed. Tokens beyond the 31 it reads are ignored.
     */
    private static Preset parse (String value)
    {
        Preset preset = null;
        
        if (value != null)
        {
            try
            {
                preset = new Preset ();
                
                // StringTokenizer treats its second argument as a set of single delimiter
                // characters and skips empty tokens, so every | splits and || acts as one
                // separator. An empty field therefore vanishes. With an empty name the version
                // lands in the name slot, every later field shifts by one, the 30 remaining tokens
                // run out, and the result is null. Text fields must not contain |.
                StringTokenizer strtab = new StringTokenizer (value, "||");
                
                preset.name = strtab.nextToken ();
                // Integer.valueOf parses signed decimal, matching String.valueOf in serialize, so
                // negative ARGB values round-trip.
                preset.version = Integer.valueOf (strtab.nextToken ());
                // Only 1 means outdoor; 0 or any other integer gives false.
                preset.outdoor = Integer.valueOf (strtab.nextToken ()) == 1;
                preset.backgroundColor = Integer.valueOf (strtab.nextToken ());
                
                String tempString = strtab.nextToken ();
                
                // Maps the NULL marker back to null so the image round-trips with serialize.
                if ("NULL".equals (tempString))
                    preset.backgroundImage = null;
                else
                    preset.backgroundImage = tempString;

                for (int ix = 0; ix < 3; ++ix)
                    preset.headerColors [ix] = Integer.valueOf (strtab.nextToken ());

                // The five state arrays are read index by index: the line holds normal[0],
                // pressed[0], focused[0], disabled[0] and selected[0], then all the [1] entries,
                // then the [2] entries. serialize and create must keep this interleaving.
                for (int ix = 0; ix < 3; ++ix)
                {
                    preset.normalColors [ix] = Integer.valueOf (strtab.nextToken ());
                    preset.pressedColors [ix] = Integer.valueOf (strtab.nextToken ());
                    preset.focusedColors [ix] = Integer.valueOf (strtab.nextToken ());
                    preset.disabledColors [ix] = Integer.valueOf (strtab.nextToken ());
                    preset.selectedColors [ix] = Integer.valueOf (strtab.nextToken ());
                }
                
                preset.padding = Integer.valueOf (strtab.nextToken ());
                preset.spacing = Integer.valueOf (strtab.nextToken ());
                
                // Line colors are tokens 26 to 31.
                for (int ix = 0; ix < 6; ++ix)
                    preset.lineColors [ix] = Integer.valueOf (strtab.nextToken ());
            }
            catch (RuntimeException e)
            {
                // Catches NoSuchElementException from a short line and NumberFormatException from
                // a bad number; the partly filled Preset is dropped by returning null.
                e.printStackTrace ();
                preset = null;
            }
        }
        
        return preset;
    }
    
    /**
     * Serialize a Preset to a string.
     * 
     * @param result
     *            The Preset to be serialized
     * @return The serialized Preset as a string
     */
    static String serialize (Preset result)
    {
        // Writes the fields in exactly the order parse reads them; a null Preset gives null. A
        // null backgroundImage becomes NULL. The name is appended as is, so a null name is written
        // as the text null.
        String outString = null;
        
        if (result == null)
        {
            outString = null;
        }
        else
        {
            StringBuffer strBuf = new StringBuffer ();
            
            strBuf.append (result.name);
            strBuf.append ("||");
            strBuf.append (String.valueOf (result.version));
            strBuf.append ("||");
            // Booleans become 1 or 0 to match the integer check in parse.
            strBuf.append (result.outdoor ? "1" : "0");
            strBuf.append ("||");
            strBuf.append (String.valueOf (result.backgroundColor));
            strBuf.append ("||");
            
            if (result.backgroundImage == null)
                strBuf.append ("NULL");
            else
                strBuf.append (result.backgroundImage);
            
            for (int ix = 0; ix < 3; ++ix)
            {
                strBuf.append ("||");
                strBuf.append (String.valueOf (result.headerColors [ix]));
            }

            // Uses the same index-by-index interleaving of the five state arrays that parse
            // expects.
            for (int ix = 0; ix < 3; ++ix)
            {
                strBuf.append ("||");
                strBuf.append (String.valueOf (result.normalColors [ix]));
                strBuf.append ("||");
                strBuf.append (String.valueOf (result.pressedColors [ix]));
                strBuf.append ("||");
                strBuf.append (String.valueOf (result.focusedColors [ix]));
                strBuf.append ("||");
                strBuf.append (String.valueOf (result.disabledColors [ix]));
                strBuf.append ("||");
                strBuf.append (String.valueOf (result.selectedColors [ix]));
            }
            
            strBuf.append ("||");
            strBuf.append (String.valueOf (result.padding));
            strBuf.append ("||");
            strBuf.append (String.valueOf (result.spacing));
            
            // The loops read fixed counts of 3 and 6, so shorter arrays throw
            // ArrayIndexOutOfBoundsException.
            for (int ix = 0; ix < 6; ++ix)
            {
                strBuf.append ("||");
                strBuf.append (String.valueOf (result.lineColors [ix]));
            }
            
            outString = strBuf.toString ();
        }
        
        return outString;
    }

    /**
     * Builds the same text serialize would for these values and returns parse's result. Every
     * built-in therefore goes through the same reader, and comes back null if its text does not
     * parse.
     */
    private static final Preset create (String name,
                                        int version,
                                        boolean outdoor,
                                        int backgroundColor,
                                        String backgroundImage,
                                        int [] headerColors,
                                        int [] normalColors,
                                        int [] pressedColors,
                                        int [] focusedColors,
                                        int [] disabledColors,
                                        int [] selectedColors,
                                        int padding,
                                        int spacing,
                                        int [] lineColors)
    {
        StringBuffer strBuf = new StringBuffer ();
        
        strBuf.append (name);
        strBuf.append ("||");
        strBuf.append (String.valueOf (version));
        strBuf.append ("||");
        strBuf.append (outdoor ? "1" : "0");
        strBuf.append ("||");
        strBuf.append (String.valueOf (backgroundColor));
        strBuf.append ("||");
        // Unlike serialize, the image is appended with no NULL check, so a caller passes the
        // literal NULL for no image, as Max Performance does.
        strBuf.append (backgroundImage);
        
        for (int ix = 0; ix < 3; ++ix)
        {
            strBuf.append ("||");
            strBuf.append (String.valueOf (headerColors [ix]));
        }

        for (int ix = 0; ix < 3; ++ix)
        {
            strBuf.append ("||");
            strBuf.append (String.valueOf (normalColors [ix]));
            strBuf.append ("||");
            strBuf.append (String.valueOf (pressedColors [ix]));
            strBuf.append ("||");
            strBuf.append (String.valueOf (focusedColors [ix]));
            strBuf.append ("||");
            strBuf.append (String.valueOf (disabledColors [ix]));
            strBuf.append ("||");
            strBuf.append (String.valueOf (selectedColors [ix]));
        }

        strBuf.append ("||");
        strBuf.append (String.valueOf (padding));
        strBuf.append ("||");
        strBuf.append (String.valueOf (spacing));
        
        for (int ix = 0; ix < 6; ++ix)
        {
            strBuf.append ("||");
            strBuf.append (String.valueOf (lineColors [ix]));
        }

        // The resulting Preset gets its values copied into its own arrays, so the int arrays
        // passed in are not kept.
        return parse (strBuf.toString ());
    }

    /**
     * Get all Presets in the library
     * 
     * @return all Presets
     */
    public static final Preset [] getAll ()
    {
        // Returns a new array on every call, holding the same Preset objects as PRESETS.
        // Reordering the returned array is harmless, but changing a preset's fields changes the
        // built-in.
        ArrayList <Preset> presets;
        
        presets = new ArrayList <Preset> ();
        
        DataInputStream dataStream = null;
        BufferedReader bufferedReader = null;

        try
        {
            for (Preset preset: PRESETS)
                presets.add (preset);
        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                if (bufferedReader != null)
                    bufferedReader.close ();
                
                if (dataStream != null)
                    dataStream.close ();
            }
            catch (IOException e)
            {
            }
        }
        
        return presets.toArray (new Preset [presets.size ()]);
    }

    /**
     * Returns the position of the first built-in equal to preset under Preset.equals, which
     * ignores the name, or -1 when none matches. preset must not be null, since equals is called
     * on it. Example: a copy of Blue renamed to Mine still returns 3.
     */
    public static int indexOf (Preset preset)
    {
        int ix;
        
        Preset [] presets = getAll ();
        
        for (ix = 0; ix < presets.length; ++ix)
        {
            if (preset.equals (presets [ix]) == true)
                break;
        }
        
        // When no match breaks the loop, ix ends at the length, which becomes -1.
        return (ix < presets.length) ? ix : -1;
    }
}
