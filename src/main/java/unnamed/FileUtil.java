/*
 * Writes text to a file as UTF-8, logging rather than throwing on failure.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * File helpers.
 */
public final class FileUtil {

  private FileUtil() {
  }

  /**
   * Write the text to the file, at its end when appending.
   */
  public static void write(Path path, String content, boolean append) {
    try {
      // CREATE makes a missing file; an existing one is extended with APPEND or cut to empty first
      // with TRUNCATE_EXISTING.
      Files.writeString(path, content, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
          append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
    } catch (IOException e) {
      AppLog.logger.error(AppLog.stackTrace(e));
    }
  }
}
