/*
 * A checked exception for an output that cannot be written, keeping the underlying cause;
 * SurveyParser.write throws it.
 */
package unnamed;

/**
 * An output file that can't be written.
 */
public class WriteException extends Exception {

  public WriteException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
