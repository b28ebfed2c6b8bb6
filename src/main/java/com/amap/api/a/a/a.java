/*
 * Static guard helpers that either hand back a non-null argument or throw a NullPointerException,
 * IllegalStateException or IllegalArgumentException whose message comes from the caller.
 */
package com.amap.api.a.a;

public final class a {
  /**
   * Throwing here also stops creation through reflection.
   */
  private a() {
    throw new AssertionError("Uninstantiable");
  }

  public static <T> T a(T value) {
    if (value == null)
      throw new NullPointerException("null reference");
    return value;
  }

  public static <T> T a(T value, Object message) {
    if (value == null)
      throw new NullPointerException(String.valueOf(message));
    return value;
  }

  public static void a(boolean condition, Object message) {
    if (!condition)
      throw new IllegalStateException(String.valueOf(message));
  }

  /**
   * The format string is only evaluated when the check fails.
   */
  public static void a(boolean condition, String format, Object[] args) {
    if (!condition)
      throw new IllegalArgumentException(String.format(format, args));
  }
}
