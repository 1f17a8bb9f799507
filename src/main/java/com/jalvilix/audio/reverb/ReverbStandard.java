/*
 * ReverbBase with scale 2000, so time position 100 gives a 2000 ms decay.
 */
package com.jalvilix.audio.reverb;

public class ReverbStandard extends ReverbBase
{
    public ReverbStandard()
    {
        super(2000);
        displayName = "Reverb";
    }
}
