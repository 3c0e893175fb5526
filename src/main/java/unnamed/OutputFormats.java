/*
 * Single value whose supports check accepts only a path that is an existing folder.
 */
package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Where the output of a folder import may go.
 */
public enum OutputFormats {
  DEFAULT;

  /**
   * @return true for a folder
   */
  public boolean supports(final Path path) {
    return Files.isDirectory(path);
  }
}
