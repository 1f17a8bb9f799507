package com.jalvilix.audio.engine;

/**
 * Unchecked like MemoryException; callers need not declare or catch it.
 */
public class SampleLoadException
        extends RuntimeException
{
  /**
   * Constructs an SampleLoadException with the specified message. The error message string s can
   * later be retrieved by the java.lang.Throwable.getMessage() method of class java.lang.Throwable.
   *
   * @param s - the detail message.
   */
  public SampleLoadException(String s)
  {
    super(s);
  }
}
