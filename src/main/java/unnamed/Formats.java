/*
 * Holds the shared XML format and a rule for folder names, and tells which format needs no axis
 * change.
 */
package unnamed;

import java.io.File;

/**
 * The output formats and their rules.
 */
public final class Formats {

  /** The points as XML. */
  public static final FileFormat X_FORMAT = new FileFormat(".xml");

  /** A name that can stand for a folder: not blank and not an existing file. */
  public static final NameRule DIRECTORY_NAME = name -> !name.isBlank() && !new File(name).isFile();

  private Formats() {
  }

  /**
   * @return true for a format whose axes need no change, the X format only
   */
  public static boolean isAligned(final FileFormat format) {
    // FileFormat keeps Object equality, so only the X_FORMAT instance itself gives true.
    return X_FORMAT.equals(format);
  }

  /**
   * A rule that a name must follow.
   */
  public interface NameRule {
    boolean matches(String name);
  }
}
