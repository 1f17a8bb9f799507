package com.jalvilix.audio.engine;

/**
 * Extends RuntimeException, so methods may throw it without a throws clause.
 */
public class MemoryException
        extends RuntimeException
{
  /**
   * Constructs an MemoryException with the specified message. The error message string s can later
   * be retrieved by the java.lang.Throwable.getMessage() method of class java.lang.Throwable.
   *
   * @param s - the detail message.
   */
  public MemoryException(String s)
  {
    super(s);
  }
}
