/*
 * Checks that a file is given and exists, treating null as absent.
 */
package unnamed;

import java.io.File;

/**
 * File checks.
 */
public final class FileChecks {

  private FileChecks() {
  }

  public static boolean exists(final File file) {
    return file != null && file.exists();
  }
}
