/*
 * Checked error for an unreadable survey file, with an optional cause.
 */
package unnamed;

/**
 * A survey file that can't be read.
 */
public class ReadException extends Exception {

  public ReadException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
