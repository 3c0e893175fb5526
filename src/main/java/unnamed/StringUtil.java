/*
 * Splits text once, at the first occurrence of the separator, and can trim both parts.
 */
package unnamed;

/**
 * String helpers.
 */
public final class StringUtil {

  private StringUtil() {
  }

  /**
   * Split the text at the first separator.
   *
   * @return the part before and the part after it; the whole text and "" when it is absent
   */
  public static String[] splitFirst(String text, String separator, boolean trim) {
    // The first match wins, so "a=b=c" split at "=" gives "a" and "b=c".
    int index = text.indexOf(separator);
    String[] parts = index < 0 ? new String[] { text, "" }
        : new String[] { text.substring(0, index), text.substring(index + separator.length()) };
    if (trim) {
      parts[0] = parts[0].trim();
      parts[1] = parts[1].trim();
    }
    return parts;
  }
}
