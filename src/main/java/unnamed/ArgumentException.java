/*
 * Unchecked error carrying the message for a command-line argument that can't be used.
 */
package unnamed;

/**
 * A command-line argument that can't be used.
 */
public class ArgumentException extends IllegalArgumentException {

  public ArgumentException(final String message) {
    super(message);
  }
}
