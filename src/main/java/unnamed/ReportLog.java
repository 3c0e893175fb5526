/*
 * Stores levelled messages beside the lines and warnings lists of its report, which it shares
 * rather than copies, and writes all three to a text file in that order.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The levelled messages of a report; saved with the report's lines and warnings.
 */
public class ReportLog {

  private final List<String> lines;
  private final List<String> warnings;
  private final List<Map.Entry<Integer, String>> messages = new ArrayList<>();

  /**
   * Package-private, so DefaultReport passes in its own lists.
   */
  ReportLog(final List<String> lines, final List<String> warnings) {
    this.lines = lines;
    this.warnings = warnings;
  }

  public void add(final int level, final String message) {
    this.messages.add(Map.entry(level, message));
  }

  public int count(final int level) {
    return this.getMessages(level).size();
  }

  public List<String> getMessages(final int level) {
    final List<String> found = new ArrayList<>();
    for (final Map.Entry<Integer, String> message : this.messages) {
      // The key unboxes to int for the comparison; messages keep their insertion order.
      if (message.getKey() == level) {
        found.add(message.getValue());
      }
    }
    return found;
  }

  int size() {
    return this.messages.size();
  }

  /**
   * Write the report's lines, its warnings and the messages to the file.
   */
  public void save(final String path) {
    final List<String> out = new ArrayList<>(this.lines);
    for (final String warning : this.warnings) {
      out.add("WARNING " + warning);
    }
    for (final Map.Entry<Integer, String> message : this.messages) {
      // A message is written with the matching level's name, so add(2, "bad") saves 'ERROR bad'; a
      // level with no LogLevel value is left out.
      for (final LogLevel level : LogLevel.values()) {
        if (level.getValue() == message.getKey()) {
          out.add(level.name() + " " + message.getValue());
        }
      }
    }
    try {
      // Files.write uses UTF-8 and creates or truncates the file; a failure is logged, not thrown.
      Files.write(Paths.get(path), out);
    } catch (final IOException e) {
      AppLog.logger.error(AppLog.stackTrace(e));
    }
  }
}
