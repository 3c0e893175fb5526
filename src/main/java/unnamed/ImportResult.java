/*
 * Counts imported files and failures as an import proceeds.
 */
package unnamed;

/**
 * Counts the files imported and the failures.
 */
public class ImportResult {

  private int successes;
  private int failures;

  public ImportResult() {
    this(0, 0);
  }

  public ImportResult(final int successes, final int failures) {
    this.successes = successes;
    this.failures = failures;
  }

  public boolean isSuccess() {
    // Success means no failures, so an import of nothing also succeeds.
    return this.failures == 0;
  }

  public void addSuccess() {
    this.successes++;
  }

  public void addFailure() {
    this.failures++;
  }

  public void addFailures(final int count) {
    this.failures += count;
  }

  @Override
  public String toString() {
    // For 3 and 1 this reads '3 imported, 1 failed'.
    return this.successes + " imported, " + this.failures + " failed";
  }
}
