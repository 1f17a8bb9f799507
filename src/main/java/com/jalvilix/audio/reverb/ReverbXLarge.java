/*
 * ReverbBase with scale 5000, so time position 100 gives a 5000 ms decay.
 */
package com.jalvilix.audio.reverb;

public class ReverbXLarge extends ReverbBase
{
    public ReverbXLarge()
    {
        super(5000);
        displayName = "Reverb (X-Large)";
    }
}
