/*
 * Reads the build version from the Implementation-Version entry of the package's manifest, with a
 * fixed text when that entry is absent.
 */
package unnamed;

/**
 * What build this is.
 */
public final class BuildInfo {

  private BuildInfo() {
  }

  /**
   * @return the version the jar's manifest gives, "unknown" when run from classes
   */
  public static String getVersion() {
    final String version = BuildInfo.class.getPackage().getImplementationVersion();
    return version != null ? version : "unknown";
  }
}
