/*
 * Prints a prompt and blocks until the input stream yields a line end or its end.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Prompts on the console.
 */
public final class ConsolePrompt {

  private ConsolePrompt() {
  }

  /**
   * Print the prompt and wait for the end of a line or of the input.
   */
  public static void waitForEnter(final InputStream in, final String prompt) {
    System.out.println(prompt);
    try {
      int c;
      do {
        // Reads one byte at a time, so a '\r' before the '\n' is simply consumed; a read error is
        // logged and the wait ends.
        c = in.read();
      } while (c != -1 && c != '\n');
    } catch (final IOException e) {
      AppLog.logger.error(AppLog.stackTrace(e));
    }
  }
}
