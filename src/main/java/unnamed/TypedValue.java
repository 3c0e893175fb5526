/*
 * Pairs a raw setting string with a target class and turns it into a path that is resolved lazily.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Supplier;

/**
 * A settings value read as a path.
 */
public class TypedValue {

  private final String value;
  private final Class<?> type;

  public TypedValue(String value, Class<?> type) {
    this.value = value;
    this.type = type;
  }

  /**
   * @return the value with its setting references resolved, as a path; a relative one lies
   *         in the dictionary's base directory
   */
  public Supplier<Path> resolve(ValueMap settings, DataDictionary dictionary) {
    // Nothing is resolved until get is called, so the settings and base folder are read at that
    // moment, not when resolve is called.
    return () -> {
      Path path = Paths.get(SettingsUtil.resolveString(settings, false, dictionary, this.value));
      if (!path.isAbsolute() && dictionary != null && dictionary.getBaseDirectory() != null) {
        path = dictionary.getBaseDirectory().resolve(path);
      }
      // Class.cast throws ClassCastException when type is neither Path nor a supertype of the
      // path's class.
      return (Path) this.type.cast(path);
    };
  }
}
