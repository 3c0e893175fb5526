/*
 * Unchecked error whose message names the missing path.
 */
package unnamed;

import java.nio.file.Path;

/**
 * A path that is needed and missing.
 */
public class MissingPathException extends RuntimeException {

  public MissingPathException(final Path path) {
    super("missing path: " + path);
  }
}
