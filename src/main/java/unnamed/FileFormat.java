/*
 * Describes a format by its file suffix and finds the known format for a file name.
 */
package unnamed;

import java.nio.file.Path;
import java.util.List;

/**
 * A survey file format, known by the suffix of its files.
 */
public class FileFormat {

  private final String suffix;

  FileFormat(final String suffix) {
    this.suffix = suffix;
  }

  public String getSuffix() {
    return this.suffix;
  }

  /**
   * @return the known format whose suffix the file name ends with, else null
   */
  public static FileFormat fromPath(final Path path) {
    // The name is lowercased before matching, so 'Site.MSZ' finds the '.msz' format; the first
    // match in list order wins, and the shared instance itself is returned.
    final String name = path.getFileName().toString().toLowerCase();
    for (final FileFormat format : List.of(Formats.X_FORMAT, RawFormat.MSZ.getFormat())) {
      if (name.endsWith(format.suffix)) {
        return format;
      }
    }
    return null;
  }
}
