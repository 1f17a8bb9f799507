/*
 * Plain data for one theme: name, version, an outdoor flag, a background color and optional image,
 * and three-entry color arrays for the header and the normal, pressed, focused, disabled and
 * selected looks. It also holds padding, spacing and six line colors. PresetLibrary fills these
 * fields by parsing its text form and writes them back out in the same order.
 */
package com.jalvilix.gstompercommon.preset;

public class Preset
{
    public String name;
    public int version;
    
    public boolean outdoor;
    
    public String backgroundImage;
    public int backgroundColor;
    
    /** Size 3 */
    public int [] headerColors = new int [3];
    
    /** Size 3 */
    public int [] normalColors = new int [3];
    
    /** Size 3 */
    public int [] pressedColors = new int [3];
    
    /** Size 3 */
    public int [] focusedColors = new int [3];
    
    /** Size 3 */
    public int [] disabledColors = new int [3];
    
    /** Size 3 */
    public int [] selectedColors = new int [3];
    
    public int padding;
    public int spacing;

    /** Size 6 */
    public int [] lineColors = new int [6];

    /**
     * Compares every field except name, so two presets with equal values but different names are
     * equal; a null backgroundImage matches only another null.
     */
    @Override
    public boolean equals (Object object)
    {
        boolean result = false;

        if ((object != null) && (object instanceof Preset))
        {
            Preset other = (Preset) object;
            result = (this.version == other.version) &&
                     (this.outdoor == other.outdoor) &&
                     this.backgroundColor == other.backgroundColor &&
                     ((this.backgroundImage == null && other.backgroundImage == null) ||
                      (this.backgroundImage != null && other.backgroundImage != null && this.backgroundImage.equals (other.backgroundImage))) &&
                     java.util.Arrays.equals (this.headerColors, other.headerColors) &&
                     this.padding == other.padding &&
                     this.spacing == other.spacing &&
                     java.util.Arrays.equals (this.lineColors, other.lineColors) &&
                     java.util.Arrays.equals (this.normalColors, other.normalColors) &&
                     java.util.Arrays.equals (this.pressedColors, other.pressedColors) &&
                     java.util.Arrays.equals (this.focusedColors, other.focusedColors) &&
                     java.util.Arrays.equals (this.disabledColors, other.disabledColors) &&
                     java.util.Arrays.equals (this.selectedColors, other.selectedColors);
        }

        return result;
    }

    /**
     * Returns the ||-separated text form built by PresetLibrary.serialize.
     */
    @Override
    public String toString ()
    {
        return PresetLibrary.serialize (this);
    }
}
