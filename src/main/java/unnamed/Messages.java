/*
 * Formats a message with MessageFormat, filling {0}, {1} and so on from the arguments.
 */
package unnamed;

import java.text.MessageFormat;

/**
 * Formats messages.
 */
public final class Messages {

  private Messages() {
  }

  public static String get(String message, Object... args) {
    return MessageFormat.format(message, args);
  }
}
