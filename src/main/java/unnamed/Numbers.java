/*
 * Parses trimmed text, always as a Double, throwing NumberFormatException on bad text.
 */
package unnamed;

/**
 * Parses numbers.
 */
public final class Numbers {

  private Numbers() {
  }

  public static Number parse(final String text) {
    return Double.valueOf(text.trim());
  }
}
