/*
 * Reads settings from a ValueMap as strings or paths, expanding ${key} references in values
 * against the same settings; one shared instance also gives the user's home folder.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads typed values from settings.
 */
public final class SettingsUtil {

  private static final SettingsUtil INSTANCE = new SettingsUtil();

  /**
   * Group 1 is the key, everything up to the first '}'.
   */
  private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]*)\\}");

  private SettingsUtil() {
  }

  public static SettingsUtil getInstance() {
    return INSTANCE;
  }

  /**
   * @return the folder of the settings that all projects share: the user's home
   */
  public String getDirectory() {
    return System.getProperty("user.home");
  }

  public static String getAsString(ValueMap settings, String key) {
    return settings.getString(key, null);
  }

  /**
   * @return the setting as a path, its folder made when asked; null when it is not set
   */
  public static Path getPath(ValueMap settings, String key, boolean create, ViewContext view) {
    String value = settings.getString(key, null);
    if (value == null) {
      return null;
    }
    // References to unset keys resolve to nothing here.
    Path path = Paths.get(resolveString(settings, false, view, value));
    if (create) {
      try {
        Files.createDirectories(path);
      } catch (IOException e) {
        // A failure to make the folder is only logged; the path is still returned.
        AppLog.logger.error(AppLog.stackTrace(e));
      }
    }
    return path;
  }

  /**
   * Replace each ${key} in the text by that setting's value; an unknown key is kept as it is
   * when asked, else it is dropped.
   */
  public static String resolveString(ValueMap settings, boolean keepUnknown, Object context, String text) {
    if (text == null) {
      return null;
    }
    Matcher matcher = REFERENCE.matcher(text);
    StringBuilder out = new StringBuilder();
    while (matcher.find()) {
      // With dir set to '/data', '${dir}/out/${x}' gives '/data/out/', or '/data/out/${x}' when
      // keeping unknowns; a replaced value isn't scanned again.
      String value = settings.getString(matcher.group(1), keepUnknown ? matcher.group() : "");
      // quoteReplacement stops a '$' or '\' in a value from being read as a group reference.
      matcher.appendReplacement(out, Matcher.quoteReplacement(value));
    }
    matcher.appendTail(out);
    return out.toString();
  }
}
