/*
 * Lists raw survey formats and tells whether a file has one of their suffixes.
 */
package unnamed;

import java.io.File;

/**
 * The raw survey formats: MSZ is a text file with one point a line, {@code name x y z}.
 */
public enum RawFormat {
  MSZ(new FileFormat(".msz"));

  private final FileFormat format;

  RawFormat(final FileFormat format) {
    this.format = format;
  }

  public FileFormat getFormat() {
    return this.format;
  }

  /**
   * @return true for a file with a raw format's suffix
   */
  public static boolean isSupported(final File file) {
    final FileFormat format = FileFormat.fromPath(file.toPath());
    for (final RawFormat raw : RawFormat.values()) {
      // fromPath returns shared instances, so identity works: 'a.xml' maps to X_FORMAT and an
      // unknown suffix to null, both giving false.
      if (raw.format == format) {
        return true;
      }
    }
    return false;
  }
}
