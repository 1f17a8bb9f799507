/*
 * Holds a sample's pitch, gain, key and velocity ranges and loop markers, with tests for which of
 * them are set, a field-by-field copy and equality.
 */
package com.jalvilix.audio.format;

/**
 * Instrument metadata of a sample: pitch, gain, key and velocity ranges and loop markers.
 * Fields are read directly (no getters).
 */
public class InstrumentInfo
{
  public int pitchOffset;
  public int pitchFine;
  public byte gain;
  public byte lowNote = -1;     // lower key range
  public byte highNote = -1;    // upper key range
  public byte lowVelocity = -1; // lower velocity range
  public byte highVelocity = -1;// upper velocity range

  // loop markers; -1 means unset
  public int loopMarker = -1;
  public int loopStart = -1;
  public int loopEnd = -1;

  public boolean hasKeyRange()
  {
    // Unset notes are -1, so the lowNote test alone rejects an unset range, and a reversed range
    // such as 60..50 fails too.
    return (lowNote>=0) && (highNote<=127) && (highNote>=lowNote);
  }

  public boolean hasVelocityRange()
  {
    // Velocity ranges start at 1, so a low velocity of 0 counts as unset, unlike lowNote.
    return (lowVelocity>=1) && (highVelocity<=127) && (highVelocity>=lowVelocity);
  }

  public boolean hasAnyMapping()
  {
    // Only a positive pitchOffset counts, while any nonzero pitchFine or gain does.
    return hasKeyRange() || hasVelocityRange()
        || (pitchOffset>0) || (pitchFine!=0) || (gain!=0);
  }

  public boolean hasLoop()
  {
    // loopEnd must lie strictly after loopStart, so a zero-length loop reports false.
    return (loopMarker>=0) && (loopStart>=0) && (loopEnd>loopStart);
  }

  public void copyFrom( InstrumentInfo other )
  {
    // Copies the ten primitive fields only, so later changes to either object do not affect the
    // other.
    pitchOffset  = other.pitchOffset;
    pitchFine    = other.pitchFine;
    gain         = other.gain;
    lowNote      = other.lowNote;
    highNote     = other.highNote;
    lowVelocity  = other.lowVelocity;
    highVelocity = other.highVelocity;
    loopMarker   = other.loopMarker;
    loopStart    = other.loopStart;
    loopEnd      = other.loopEnd;
  }

  @Override
  public boolean equals( Object other )
  {
    boolean eq = false;

    if((other!=null) && (other instanceof InstrumentInfo))
    {
      if(this==other)
        eq = true;
      else
      {
        InstrumentInfo info = (InstrumentInfo) other;

        // All ten fields must match, loop markers included, for two infos to be equal.
        if(   (pitchOffset==info.pitchOffset)
           && (pitchFine==info.pitchFine)
           && (gain==info.gain)
           && (lowNote==info.lowNote)
           && (highNote==info.highNote)
           && (lowVelocity==info.lowVelocity)
           && (highVelocity==info.highVelocity)
           && (loopMarker==info.loopMarker)
           && (loopStart==info.loopStart)
           && (loopEnd==info.loopEnd) )
          eq = true;
      }
    }

    return eq;
  }

  @Override
  public String toString()
  {
    StringBuffer info = new StringBuffer();

    // Emits each field under a short tag, in declaration order.
    info.append( "rn:"+pitchOffset );
    info.append( ", ftn:"+pitchFine );
    info.append( ", gn:"+gain );
    info.append( ", ln:"+lowNote );
    info.append( ", hn:"+highNote );
    info.append( ", lv:"+lowVelocity );
    info.append( ", hv:"+highVelocity );
    info.append( ", slm:"+loopMarker );
    info.append( ", sls:"+loopStart );
    info.append( ", sle:"+loopEnd );

    return info.toString();
  }

}
