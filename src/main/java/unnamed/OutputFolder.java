/*
 * Names the program's output folder and, through one shared instance, deletes everything inside a
 * folder while keeping the folder itself.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The program's own output folder.
 */
public final class OutputFolder {

  /** The folder's name. */
  public static final String NAME = "survey-import-output";

  private static final OutputFolder INSTANCE = new OutputFolder();

  private OutputFolder() {
  }

  public static OutputFolder getInstance() {
    return INSTANCE;
  }

  /**
   * Empty the folder, if it exists.
   */
  public void clear(final File dir) {
    if (!dir.isDirectory()) {
      return;
    }
    final Path root = dir.toPath();
    try (Stream<Path> walk = Files.walk(root)) {
      // Reverse path order puts deeper entries ahead of their parents, so each folder is already
      // empty when its turn comes; the root is filtered out and kept.
      walk.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(root)).forEach(p -> p.toFile().delete());
    } catch (final IOException e) {
      AppLog.logger.error(AppLog.stackTrace(e));
    }
  }
}
