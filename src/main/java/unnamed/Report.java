/*
 * Contract for collecting an import's lines and warnings, an optional message log and a summary.
 */
package unnamed;

/**
 * The report of an import.
 */
public interface Report {

  void addLine(String line);

  void addWarning(String warning);

  /**
   * @return the levelled messages, or null when the report keeps none
   */
  ReportLog getLog();

  String getSummary();
}
