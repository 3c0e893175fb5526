/*
 * Holds the settings for one DataDictionary and decides which names are allowed. The constructor
 * fills in defaults, ensureLoaded then parses a config file once, and parsing sends each line to
 * one of three places: the settings map, the allowed or blocked name lists, or the name-to-value
 * map, depending on which section is open. isAllowed and lookup later test names against those
 * lists with wildcard matching. The list of paths lives in the settings under pathListKey, and
 * addPath can append to it and write the config file. All keys and messages come from a string
 * table built when the class loads.
 */
package unnamed;

import annotation.Nullable;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SettingsManager
{
  private static final String applyKey;
  private static final String proxyEnabledKey;
  private static final String debugKey;
  private static final String cacheKey;
  private static final String firstRunKey;
  private static final String saveKey;
  private static final String allowedKey;
  private static final String pathListKey;
  @Deprecated
  private static final String legacyKey;
  private static final String backupPathKey;
  private static final String tokenKey;
  private static final String labelKey;
  private static final String nameKey;
  private static final List<String> hiddenKeys;
  public static final String localeKey;
  private ValueMap settings = new ValueMap();
  private List<String> allowedNames = new ArrayList<>(50);
  private List<String> blockedNames = new ArrayList<>(50);
  private ValueMap nameValues = new ValueMap();
  public static final String configFileName;
  public static final String versionKey;
  /**
   * Instance initializers run after the static block, so the string table is already filled when
   * this default is read.
   */
  private String selectedValue = str[27];
  private DataDictionary dictionary;
  private boolean loadFailed;
  private Boolean loadResult;
  private static String keySuffix;
  static final Pattern splitPattern;
  static final Pattern sanitizePattern;
  static final Pattern escapePattern;
  static final Pattern wildcardPattern;
  static final String separatorKey;
  /**
   * Table of 98 strings; every slot starts as an empty string, so slots that decoding does not
   * reach are never null.
   */
  private static final String[] str;

  /**
   * str must be assigned before any key field reads it. The second decodeBlock call resumes at the
   * slot index returned by the first.
   */
  static
  {
    String[] decoded = new String[98];
    Arrays.fill(decoded, "");
    int count = decodeBlock(decoded, 0, "", 13, 35);
    decodeBlock(decoded, count, "", 22, 21);
    str = decoded;
    localeKey = str[12];
    debugKey = str[57];
    cacheKey = str[39];
    saveKey = str[92];
    configFileName = str[50];
    tokenKey = str[45];
    proxyEnabledKey = str[48];
    allowedKey = str[58];
    pathListKey = str[59];
    versionKey = str[30];
    applyKey = str[43];
    separatorKey = str[36];
    nameKey = str[17];
    backupPathKey = str[68];
    labelKey = str[42];
    legacyKey = str[60];
    firstRunKey = str[77];
    hiddenKeys = Arrays.asList(str[6]);
    keySuffix = str[74];
    splitPattern = Pattern.compile("", Pattern.LITERAL | Pattern.MULTILINE);
    sanitizePattern = Pattern.compile(str[10]);
    escapePattern = Pattern.compile(str[85]);
    wildcardPattern = Pattern.compile(str[29]);
  }

  // Unpacks a block of length-prefixed, xor-encoded strings into the string table.
  private static int decodeBlock(String[] out, int count, String data, int firstLength, int key)
  {
    // Format: the first chunk is firstLength characters long, and every later chunk is preceded by
    // one character whose code is that chunk's length. substring throws if a length runs past the
    // end of data.
    int length = data.length();
    int chunkLength = firstLength;
    int position = 0;
    while (position < length) {
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        // The mask cycles through seven values by position within the chunk and is combined with
        // key. XOR undoes itself, so applying the same masks reverses the encoding.
        switch (index % 7)
        {
        case 0:
          mask = 105;
          break;
        case 1:
          mask = 59;
          break;
        case 2:
          mask = 1;
          break;
        case 3:
          mask = 94;
          break;
        case 4:
          mask = 109;
          break;
        case 5:
          mask = 56;
          break;
        default:
          mask = 122;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      // Returns the next free slot, so a following block can continue from there.
      out[count++] = new String(chars).intern();
      position += chunkLength;
      if (position >= length) {
        return count;
      }
      chunkLength = data.charAt(position);
      position++;
    }
    return count;
  }

  public boolean isSet(String key)
  {
    // The flag is stored under the key plus keySuffix and must be a String. It counts only if it
    // parses as true (case-insensitive). A missing flag means the key is not locked.
    String flag = (String) this.settings.getRaw(key + keySuffix);
    return (flag != null) && Boolean.parseBoolean(flag);
  }

  public void put(Object key, Object value, boolean force)
  {
    String keyString = key.toString();
    // A key that is locked ignores non-forced writes. Writing an equal value is silent; a
    // different value is logged, and the old value is kept.
    if (!force && isSet(keyString)) {
      if (SettingsUtil.getAsString(this.settings, keyString).equals(value.toString())) {
        return;
      }
      if (AppLog.logger != null) {
        AppLog.logger.error(str[67] + keyString + str[19] + value.toString() + "");
        return;
      }
      System.err.println(str[47] + keyString + str[2] + value.toString() + "");
      return;
    }
    // When the marker matches, a lock flag is stored beside the key and the first character is
    // dropped from the value, so later non-forced puts go through the branch above.
    if (value.toString().startsWith("")) {
      this.settings.put(keyString + keySuffix, str[73]);
      value = value.toString().substring(1);
    }

    // Unless the marker branch rewrote it, the original object is stored, so Booleans and lists
    // from applyDefaults keep their types.
    this.settings.put(keyString, value);
  }

  public SettingsManager(DataDictionary dictionary) {
    this.dictionary = dictionary;
    // Defaults go into the map before any file is parsed. Without them, parseFile would warn about
    // every ordinary key, because it warns only for keys the map does not yet contain.
    applyDefaults();
  }

  public void applyDefaults()
  {
    // All defaults are written without force, so calling this again leaves locked keys unchanged.
    put(str[7], str[95], false);
    put(str[69], str[66], false);
    put(str[18], str[66], false);
    put(str[16], false, false);
    put(str[14], new ArrayList(), false);
    put(str[35], str[20], false);
    put(str[33], str[53], false);
    put(str[13], str[40], false);
    put(str[89], str[34], false);
    put(str[91], "", false);
    put(str[8], true, false);
    put(str[23], true, false);
    put(str[46], false, false);
  }

  public boolean ensureLoaded(boolean useGlobal) {
    // The file is read only on the first call and the outcome is cached. The useGlobal value
    // passed on later calls has no effect.
    if (this.loadResult == null) this.loadResult = loadFile(this.dictionary, useGlobal);
    return CollectionUtil.isTrue(this.loadResult);
  }

  private boolean loadFile(DataDictionary dictionary, boolean useGlobal)
  {
    // If findConfigPath throws, the user sees a dialog and parsing continues with this placeholder
    // path.
    Path path = Path.of("");
    try {
      path = findConfigPath(dictionary, useGlobal);
    } catch (Exception exception) {
      String message = Messages.get(str[96]) + dictionary;
      String title = Messages.get(str[4]);
      // With no main window the frame is null, and JOptionPane then shows the dialog without a
      // parent.
      JFrame frame = MainWindow.getInstance() == null ? null : MainWindow.getInstance().getFrame();
      JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
      if (AppLog.logger != null) AppLog.logger.error(message);
    }
    // useGlobal is passed on as parseFile's force flag, so values read from the global file
    // overwrite locked keys.
    if (!parseFile(useGlobal, path))
      return false;
    // These globals are set from the settings even when no file was parsed, in which case the
    // defaults apply.
    ApplySettings.setEnabled(this.settings.getBoolean(applyKey, false));
    ProxySettings.enabled = this.settings.getBoolean(proxyEnabledKey, false);
    boolean save = this.settings.getBoolean(saveKey, false);
    AutoSave.instance.setEnabled(save);
    return !CollectionUtil.isMissing(path);
  }

  private boolean parseFile(boolean force, Path path)
  {
    // Declared outside the try so the catch block can report the failing line and its number.
    String line = null;
    int lineNumber = 0;
    if (CollectionUtil.isMissing(path)) return true;
    try
    {
      try (BufferedReader reader = new BufferedReader(new FileReader(path.toFile())))
      {
        boolean inListSection = false;
        boolean inNameSection = false;
        while ((line = reader.readLine()) != null) {
          lineNumber++;
          line = line.trim();
          if (line.isEmpty()) continue;
          if (line.startsWith("")) continue;
          // The first part is the key. A second part, if present, becomes the value after
          // StringUtil.splitFirst; the optional third part is used only as a path label.
          String[] parts = line.split(str[55]);
          if (parts.length == 0) continue;
          String key = parts[0].trim();
          String value;
          if (parts.length == 1) {
            value = "";
          } else {
            String[] split = StringUtil.splitFirst(parts[1], str[56], true);
            if (!split[1].isEmpty()) {
              parts[1] = split[1];
            }
            value = parts[1].trim();
          }

          // opens a section
          if (key.equals(str[88])) {
            // The two sections exclude each other. Opening one while the other is open is logged
            // and ignored, and the parser's state stays the same.
            if (value.equals(str[72]) && !inNameSection) {
              inListSection = true;
              continue;
            }
            if (value.equals(str[44]) && !inListSection) {
              inNameSection = true;
              continue;
            }
            if (AppLog.logger != null) AppLog.logger.error(str[21]);
            continue;
          }

          // closes a section
          if (key.equals(str[51])) {
            // A section closes only if the close value names it and the other section is not open.
            // Anything else is logged and skipped.
            if (value.equals(str[61]) && !inNameSection) {
              inListSection = false;
              continue;
            }
            if (value.equals(str[71]) && !inListSection) {
              inNameSection = false;
              continue;
            }
            if (AppLog.logger != null) AppLog.logger.error(str[78]);
            continue;
          }

          if (key.equals(pathListKey)) {
            if (inListSection || inNameSection) {
              if (AppLog.logger != null) AppLog.logger.error(str[32]);
              continue;
            }
            // The value is resolved against the settings read so far, so the result can depend on
            // lines earlier in the file. Passing null content means parsing never writes the file.
            Path listedPath = new TypedValue(value, Path.class).resolve(this.settings, this.dictionary).get();
            String label = parts.length >= 3 ? parts[2].trim() : null;
            addPath(listedPath, null, label);
            continue;
          }

          if (key.equals(str[9]) || key.equals(backupPathKey) || key.equals(tokenKey) || key.equals(labelKey)
              || key.equals(nameKey)) {
            if (inListSection || inNameSection) {
              if (AppLog.logger != null) AppLog.logger.error(key + str[22]);
              continue;
            }
            value = value.replaceAll("", "");
            put(key, value, force);
            continue;
          }

          if (key.equals(str[31])) {
            if (inListSection || inNameSection) {
              if (AppLog.logger != null) AppLog.logger.error(str[75]);
              continue;
            }
            // Recorded before put, so getSelected returns the file's value even if put refuses to
            // change a locked key.
            this.selectedValue = value;
            put(key, value, force);
            continue;
          }

          if (key.equals(str[11])) {
            if (inListSection || inNameSection) {
              if (AppLog.logger != null) AppLog.logger.error(str[65]);
              continue;
            }
            put(str[11], value, force);
            continue;
          }

          // A key in this section becomes a name pattern. It goes to the allowed list when the
          // first token of its value, lowercased, equals str[79], and to the blocked list
          // otherwise.
          if (inListSection) {
            String[] tokens = value.split("");
            if (tokens.length <= 0)
              continue;
            if (tokens[0].trim().toLowerCase().equals(str[79]))
              this.allowedNames.add(key);
            else
              this.blockedNames.add(key);
            continue;
          }

          if (inNameSection) {
            String[] tokens = value.split("");
            if (tokens.length <= 0)
              continue;
            // Only entries whose first token matches str[86] are kept, and the whole value is
            // stored, not just that token.
            if (tokens[0].trim().toLowerCase().equals(str[86]))
              this.nameValues.put(key, value);
            continue;
          }

          if (key.startsWith("")) {
            key = key.substring(1);
          } else if (hiddenKeys.contains(key)) {
            if (AppLog.logger != null) AppLog.logger.info(str[80] + key + str[49] + value);
          } else if (!this.settings.containsKey(key)) {
            if (AppLog.logger != null) AppLog.logger.warn(str[37] + key + str[70] + value);
          }
          put(key, value, force);
        }
      }
      return true;
    }
    catch (Exception exception)
    {
      // Any exception stops parsing. Settings already stored from earlier lines stay in the map.
      String message = Messages.get(str[97]) + path + "\n" + str[83] + lineNumber + str[1] + line + "";
      String title = Messages.get(str[24]);
      Component component = MainWindow.withInstance(MainWindow::getFrame, null);
      JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
      if (AppLog.logger != null) {
        AppLog.logger.error(str[25] + path + str[26] + lineNumber + str[63] + line + "");
        AppLog.logger.error(AppLog.stackTrace(exception));
      }
      return false;
    }
  }

  public boolean writeFile(@Nullable String content) {
    if (content == null) return false;
    // Always writes to the local config file. Because findConfigPath returns null when that file
    // does not exist, this never creates a new config file.
    Path path = findConfigPath(this.dictionary, false);
    if (path == null) return false;
    FileUtil.write(path, content, true);
    return true;
  }

  @Nullable
  private Path findConfigPath(@Nullable DataDictionary dictionary, boolean useGlobal)
  {
    if (dictionary == null) return null;
    Path configPath;
    // Local lookup uses the dictionary's base directory, and global lookup uses the directory from
    // SettingsUtil. In both cases the file must already exist, or null is returned.
    if (!useGlobal)
    {
      Path directory = dictionary.getBaseDirectory();
      if (CollectionUtil.isMissing(directory)) return null;
      configPath = directory.resolve(str[94]);
      if (configPath.toFile().exists()) {
        if (AppLog.logger != null) {
          AppLog.logger.info(str[3] + configPath);
        }
        return configPath;
      }
      if (AppLog.logger != null) AppLog.logger.error(str[84] + configPath);
      return null;
    }

    String directory = SettingsUtil.getInstance().getDirectory();

    configPath = Paths.get(directory, str[28]);
    if (configPath.toFile().exists()) {
      System.out.println(str[62] + configPath);
      return configPath;
    }
    return null;
  }

  public boolean isAllowed(String name)
  {
    // Precedence: an unrestricted dictionary allows everything; otherwise the blocked list wins
    // over the allowed list, and a name on neither list gets the default. For example, a name that
    // matches both lists returns false.
    if (this.dictionary.isUnrestricted()) return true;
    boolean allowed = true;
    if (this.settings.containsKey(allowedKey))
      allowed = Boolean.parseBoolean(this.settings.getString(allowedKey, str[52]));
    if (matchesAny(name, this.blockedNames)) return false;
    if (matchesAny(name, this.allowedNames)) return true;
    return allowed;
  }

  private static boolean matchesAny(String text, Iterable<String> patterns)
  {
    for (String pattern : patterns) {
      if (matchesPattern(pattern, text)) {
        return true;
      }
    }
    return false;
  }

  static boolean matchesPattern(String pattern, String text)
  {
    if ("".equals(pattern)) return true;
    // Patterns without wildcards need an exact match. A marker at both ends means a substring
    // test, a leading marker a suffix test and a trailing marker a prefix test, each recursing if
    // wildcards remain.
    if (hasWildcard(pattern))
    {
      if (pattern.startsWith("") && pattern.endsWith("")) {
        String inner = pattern.substring(1, pattern.length() - 1);
        if (hasWildcard(inner)) return matchesPattern(inner, text);
        return text.contains(inner);
      }
      if (pattern.startsWith("")) {
        String suffix = pattern.substring(1);
        if (hasWildcard(suffix)) return matchesPattern(suffix, text);
        return text.endsWith(suffix);
      }
      if (pattern.endsWith("")) {
        String prefix = pattern.substring(0, pattern.length() - 1);
        if (hasWildcard(prefix)) return matchesPattern(prefix, text);
        return text.startsWith(prefix);
      }
      if (pattern.contains("")) {
        String[] pieces = splitPattern.split(pattern);
        // One piece means the marker sat at one end, so a shared start or end is enough. With two
        // pieces, the first is matched against the text's leading characters and the second
        // against its trailing characters, each of the same length as the piece.
        switch (pieces.length)
        {
        case 1:
          if ((pattern.startsWith(pieces[0])) && (text.startsWith(pieces[0])))
            return true;
          if ((pattern.endsWith(pieces[0])) && (text.endsWith(pieces[0]))) return true;
          return false;
        case 2:
          if (pattern.length() <= text.length()) {
            if ((matchesPattern(pieces[0], text.substring(0, pieces[0].length()))) && (matchesPattern(pieces[1], text.substring(text.length() - pieces[1].length())))) return true;
            return false;
          }
          return false;
        default:
          // For more than two pieces, the warning is logged and the method falls through to the
          // comparison below.
          AppLog.logger.warn(str[5] + pattern + str[64]);
        }
      }

      // The comparison goes position by position, so lengths must be equal. For example, pattern
      // ab+? accepts ab7x but rejects abx7 and ab7.
      if (text.length() != pattern.length()) return false;

      for (int index = 0; index < text.length(); index++) {
        char expected = pattern.charAt(index);
        char actual = text.charAt(index);
        switch (expected)
        {
        case '+':
          // '+' stands for a single digit
          if ((actual < '0') || (actual > '9')) return false;
          break;
        case '?':
          // '?' stands for any single character
          break;
        default:
          if (actual != expected) return false;
        }
      }
      return true;
    }
    return text.equals(pattern);
  }

  static Pattern toPattern(String text)
  {
    // The three rewrites run in order, and each sees the output of the previous one. The result is
    // wrapped in prefix and suffix strings from the table and compiled in multiline mode.
    String escaped = escapePattern.matcher(text).replaceAll(str[76]);
    String expanded = wildcardPattern.matcher(escaped).replaceAll(str[15]);
    String sanitized = sanitizePattern.matcher(expanded).replaceAll(str[41]);
    return Pattern.compile(str[82] + sanitized + str[87], Pattern.MULTILINE);
  }

  private static boolean hasWildcard(String text)
  {
    return (text.contains("")) || (text.contains("")) || (text.contains(""));
  }

  public String lookup(String name)
  {
    // The first matching entry in the map's iteration order wins. If nothing matches, the fallback
    // from the table is returned.
    for (Map.Entry<Object, Object> entry : this.nameValues.entries()) {
      if (matchesPattern(entry.getKey().toString(), name)) {
        return entry.getValue().toString();
      }
    }
    return str[93];
  }

  public boolean isListed(@Nullable Path path)
  {
    for (Path listedPath : getPaths()) {
      // Compares with Path.equals, so a null argument never matches a non-null entry.
      if (listedPath.equals(path)) {
        return true;
      }
    }
    return false;
  }

  public List<Path> getPaths()
  {
    return this.settings.getList(pathListKey, Path.class);
  }

  @Nullable
  public Path getFirstPath() {
    List<Path> paths = getPaths();
    if (paths.isEmpty()) return null;
    return paths.get(0);
  }

  public AddResult addPath(@Nullable Path path, @Nullable String content, @Nullable String label) {
    // Duplicates are logged and skipped before anything is registered.
    if (isListed(path)) {
      AppLog.logger.error(str[90], path);
      return AddResult.SKIP;
    }
    // The path is registered and appended before the optional write. On FAIL, the path therefore
    // stays in the list.
    this.dictionary.getPathRegistry().register(path, label);
    this.settings.getList(pathListKey, Path.class).add(path);
    if (content != null)
      return writeFile(content) ? AddResult.SUCCESS : AddResult.FAIL;
    return AddResult.SUCCESS;
  }

  public Object getSelected() {
    return this.selectedValue;
  }

  public Path getPathFor(ViewContext view) {
    // Returns null whenever the feature is disabled, without reading the settings.
    if (!Feature.DEMOL_VIEW.isEnabled()) {
      return null;
    }
    return SettingsUtil.getPath(this.settings, localeKey, false, view);
  }

  public String getNameFor(ViewContext view) {
    // The stored name, or the default from the table, is resolved for the given view before it is
    // returned.
    String name = this.settings.getString(nameKey, str[0]);
    return SettingsUtil.resolveString(this.settings, false, view, name);
  }

  public String getLabel() {
    return this.settings.getString(labelKey, str[81]);
  }

  public String getToken() {
    return this.settings.getString(tokenKey, str[38]);
  }

  public Path getBackupPath(ViewContext view) {
    return SettingsUtil.getPath(this.settings, backupPathKey, false, view);
  }

  public boolean isFirstRun() {
    return this.settings.getBoolean(firstRunKey, true);
  }

  public boolean isAutoSave() {
    return this.settings.getBoolean(cacheKey, true);
  }

  public boolean isDebug() {
    return this.settings.getBoolean(debugKey, false);
  }

  public List<String> getNames() {
    // The stored string becomes a single read-only element; it is not split.
    return Collections.unmodifiableList(Arrays.asList(this.settings.getString(str[54], "")));
  }

  public String getLocation(String name) {
    // Unlike getNameFor, this resolves against the dictionary instead of a view, with the flag set
    // to true.
    return SettingsUtil.resolveString(this.settings, true, this.dictionary, name);
  }
}
