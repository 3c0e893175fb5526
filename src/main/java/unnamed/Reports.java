/*
 * Holds one shared report without a log, for callers that have read nothing.
 */
package unnamed;

/**
 * Shared reports.
 */
public final class Reports {

  /** A report that keeps no log, for an importer that has read nothing. */
  public static final Report EMPTY = new DefaultReport(false);

  private Reports() {
  }
}
