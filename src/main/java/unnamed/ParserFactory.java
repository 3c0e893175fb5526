/*
 * Checks a survey file's suffix and builds its parser.
 */
package unnamed;

import java.nio.file.Path;

/**
 * Makes the parser for a survey file.
 */
public final class ParserFactory {

  private ParserFactory() {
  }

  /**
   * @throws ReadException for a file that is not in a raw format
   */
  public static SurveyParser create(final Path path, final Report report) throws ReadException {
    if (!RawFormat.isSupported(path.toFile())) {
      throw new ReadException("not a raw survey file: " + path, null);
    }
    // Past the check, fromPath is known to return a raw format, never null.
    return new SurveyParser(path, FileFormat.fromPath(path), report);
  }
}
