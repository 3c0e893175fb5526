/*
 * Collects report lines and warnings in memory; the optional log holds the same two lists, so
 * saving it writes whatever lines and warnings were added before or after it was made.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A report that keeps its lines, its warnings and, when asked, a log of levelled messages.
 */
public class DefaultReport implements Report {

  private final List<String> lines = new ArrayList<>();
  private final List<String> warnings = new ArrayList<>();
  private final ReportLog log;

  public DefaultReport(final boolean withLog) {
    this.log = withLog ? new ReportLog(this.lines, this.warnings) : null;
  }

  @Override
  public void addLine(final String line) {
    this.lines.add(line);
  }

  @Override
  public void addWarning(final String warning) {
    this.warnings.add(warning);
  }

  @Override
  public ReportLog getLog() {
    return this.log;
  }

  @Override
  public String getSummary() {
    // Without a log the message count is 0: two lines and one warning give '2 lines, 1 warnings, 0
    // messages'.
    final int messages = this.log == null ? 0 : this.log.size();
    return this.lines.size() + " lines, " + this.warnings.size() + " warnings, " + messages + " messages";
  }
}
