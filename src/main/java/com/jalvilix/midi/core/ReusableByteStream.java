/*
 * A ByteArrayOutputStream that starts on a fixed buffer of the given size, 1024 by default. On
 * reset it empties the stream and drops any larger buffer that writes grew, going back to the
 * fixed one, so the storage is reused.
 */
package com.jalvilix.midi.core;

import java.io.ByteArrayOutputStream;

public class ReusableByteStream extends ByteArrayOutputStream 
{
  // buffer
  private final byte[] fixedBuffer;

  public ReusableByteStream(int limit)
  { super(limit);

    fixedBuffer = new byte[limit];
    buf = fixedBuffer;
  }

  public ReusableByteStream()
  { this(1024);
  }

  @Override
  public synchronized void reset() 
  { super.reset();

    if (buf.length > fixedBuffer.length)
    { buf = fixedBuffer;
    }
  }
}
