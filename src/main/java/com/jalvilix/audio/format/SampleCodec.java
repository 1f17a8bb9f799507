package com.jalvilix.audio.format;

/**
 * Stateless conversion between raw sample bytes and float / short sample values.
 * Each decode combines N bytes per channel, optionally interprets IEEE float, and scales
 * to {@code [-1, 1]}; each encode is the inverse for the 32/24/16/8 PCM depths.
 */
public final class SampleCodec
{
  /**
   * Scales a full 64-bit signed integer into [-1, 1).
   */
  private static final double DIV_64_DOUBLE = 1.0842021724855044E-19; // 1/2^63
  private static final float MUL_32_FLOAT  = 4.656613E-10f;           // 1/2^31
  private static final float MUL_24        = 1.192093E-7f;            // 1/2^23
  /**
   * 16-bit and 8-bit scale by the positive maximum, so the most negative code slightly exceeds -1.
   */
  private static final float MUL_16        = 3.051851E-5f;            // 1/(2^15 - 1)
  private static final float MUL_8         = 0.007874016f;            // 1/127
  private static final float MUL_32_INT    = 2.1474836E9f;            // 2^31
  private static final float MUL_S_24      = 8388607.0f;              // 2^23 - 1
  private static final float MUL_S_16      = 32767.0f;                // 2^15 - 1
  private static final float MUL_S_8       = 127.0f;                  // 2^7 - 1

  // ---- bytes -> float [-1, 1] ---------------------------------------------------

  /** {@code ieee} selects IEEE-754 double; otherwise signed two's-complement /2^63. */
  public static float decodeFloat64( byte b1, byte b2, byte b3, byte b4, byte b5, byte b6, byte b7, byte b8,
                                     boolean bigEndian, boolean ieee )
  {
    long v;
    // The top byte is sign-extended without masking so the result keeps the sample sign; the lower
    // bytes are masked to stop sign bits spreading.
    if(bigEndian) // MSB first
      v = (((long) b1) << 56) | (((long)(b2&255)) << 48) | (((long)(b3&255)) << 40) | (((long)(b4&255)) << 32)
        | (((long)(b5&255)) << 24) | (((long)(b6&255))  << 16) | (((long)(b7&255)) <<  8) | ((long)(b8&255));
    else // LSB first
      v = ((long)(b1&255)) | (((long)(b2&255)) <<  8) | (((long)(b3&255)) << 16) | (((long)(b4&255)) << 24)
        | (((long)(b5&255)) << 32) | (((long)(b6&255)) << 40) | (((long)(b7&255)) << 48) | (((long) b8) << 56);
    // IEEE doubles are narrowed to float, losing precision beyond float range.
    return ieee ? ((float) Double.longBitsToDouble( v )) : ((float)( (double) v * DIV_64_DOUBLE ));
  }

  public static float decodeFloat32( byte b1, byte b2, byte b3, byte b4, boolean bigEndian, boolean ieee )
  {
    int v;
    if(bigEndian) // MSB first
      v = ((b1) << 24) | ((b2&255) << 16) | ((b3&255) <<  8) | (b4&255);
    else // LSB first
      v = (b1&255) | ((b2&255) << 8) | ((b3&255) << 16) | ((b4) << 24);
    return ieee ? Float.intBitsToFloat( v ) : ((float) v * MUL_32_FLOAT);
  }

  /** 24-bit PCM (always signed). */
  public static float decodeFloat24( byte b1, byte b2, byte b3, boolean bigEndian )
  {
    float f;
    if(bigEndian) // MSB first
      f = (((int) b1) << 16) | ((b2&255) <<  8) | (b3&255);
    else // LSB first
      f = (b1&255) | ((b2&255) <<  8) | (((int) b3) << 16);
    return f * MUL_24;
  }

  /** Signed 16-bit PCM. */
  public static float decodeFloat16( byte b1, byte b2, boolean bigEndian )
  {
    int s;
    if(bigEndian) // MSB first
      s = (((int) b1) << 8) | (b2&255);
    else // LSB first
      s = (b1&255) | (((int) b2) << 8);
    return s * MUL_16;
  }

  /** {@code signed} selects Java signedness; otherwise unsigned, offset by 127. */
  public static float decodeFloat8( byte b, boolean signed )
  {
    // Unsigned bytes are shifted down by 127, as encode8 writes them, so byte 127 decodes as 0;
    // byte 255 is held at 127 instead of wrapping.
    int s = signed ? b : Math.min((b & 255) - 127, 127);
    return s * MUL_8;
  }

  // ---- bytes -> short -----------------------------------------------------------

  /** {@code ieee} selects IEEE-754 double; otherwise signed two's-complement /2^63. */
  public static short toShort64( byte b1, byte b2, byte b3, byte b4, byte b5, byte b6, byte b7, byte b8,
                                 boolean bigEndian, boolean ieee )
  {
    long v;
    if(bigEndian) // MSB first
      v = (((long) b1) << 56) | (((long)(b2&255)) << 48) | (((long)(b3&255)) << 40) | (((long)(b4&255)) << 32)
        | (((long)(b5&255)) << 24) | (((long)(b6&255))  << 16) | (((long)(b7&255)) <<  8) | ((long)(b8&255));
    else // LSB first
      v = ((long)(b1&255)) | (((long)(b2&255)) <<  8) | (((long)(b3&255)) << 16) | (((long)(b4&255)) << 24)
        | (((long)(b5&255)) << 32) | (((long)(b6&255)) << 40) | (((long)(b7&255)) << 48) | (((long) b8) << 56);
    return ieee ? ((short)( Double.longBitsToDouble( v ) * MUL_S_16 )) : ((short)( ( (double) v * DIV_64_DOUBLE ) * MUL_S_16 ));
  }

  public static short toShort32( byte b1, byte b2, byte b3, byte b4, boolean bigEndian, boolean ieee )
  {
    int v;
    if(bigEndian) // MSB first
      v = ((b1) << 24) | ((b2&255) << 16) | ((b3&255) <<  8) | (b4&255);
    else // LSB first
      v = (b1&255) | ((b2&255) << 8) | ((b3&255) << 16) | ((b4) << 24);
    return ieee ? ((short)( Float.intBitsToFloat( v ) * MUL_S_16 )) : ((short)(( ((float) v * MUL_32_FLOAT) * MUL_S_16 )));
  }

  /** 24-bit PCM (always signed). */
  public static short toShort24( byte b1, byte b2, byte b3, boolean bigEndian )
  {
    float f;
    if(bigEndian) // MSB first
      f = (((int) b1) << 16) | ((b2&255) <<  8) | (b3&255);
    else // LSB first
      f = (b1&255) | ((b2&255) <<  8) | (((int) b3) << 16);
    return (short)(( f * MUL_24 ) * MUL_S_16 );
  }

  /** Signed 16-bit PCM. */
  public static short toShort16( byte b1, byte b2, boolean bigEndian )
  {
    int s;
    if(bigEndian) // MSB first
      s = (((int) b1) << 8) | (b2&255);
    else // LSB first
      s = (b1&255) | (((int) b2) << 8);
    // Already 16-bit; returned as is, with no scaling.
    return (short) s;
  }

  /** {@code signed} selects Java signedness; otherwise unsigned, offset by 127. */
  public static short toShort8( byte b, boolean signed )
  {
    int s = signed ? b : Math.min((b & 255) - 127, 127);
    // Scaled through float to the 16-bit range: 127 becomes 32767.
    return (short)(( s * MUL_8 ) * MUL_S_16 );
  }

  // ---- float -> bytes PCM -------------------------------------------------------

  public static int encodeFloat32( float f, boolean ieee, byte[] out, int o )
  {
    // little endian
    int v = ieee ? Float.floatToIntBits( f ) : (int)( f * MUL_32_INT );
    out[o++] = (byte)( v & 255 );
    out[o++] = (byte)( (v >> 8) & 255 );
    out[o++] = (byte)( (v >> 16) & 255 );
    out[o++] = (byte)( (v >> 24) & 255 );
    return o; // new offset
  }

  public static int encode24( float f, byte[] out, int o )
  {
    // little endian
    int v = (int) ( f * MUL_S_24 );
    out[o++] = (byte)( v & 255 );
    out[o++] = (byte)( (v >> 8) & 255 );
    out[o++] = (byte)( (v >> 16) & 255 );
    return o; // new offset
  }

  public static int encode16( float f, byte[] out, int o )
  {
    // Little endian, low byte first; out-of-range input wraps in the same way.
    int v = (int)( f * MUL_S_16 );
    out[o++] = (byte)( v & 255 );
    out[o++] = (byte)( (v >> 8) & 255 );
    return o; // new offset
  }

  public static int encode8( float f, byte[] out, int o )
  {
    // Offset to unsigned: 0.0 becomes 127, 1.0 becomes 254.
    out[o++] = (byte)(( f * MUL_S_8 ) + 127 );
    return o; // new offset
  }

}
