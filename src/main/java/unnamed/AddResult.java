/*
 * Names the three outcomes of adding a listed path: skipped, done or failed.
 */
package unnamed;

/**
 * The outcome of adding a listed path.
 */
public enum AddResult {
  SKIP, SUCCESS, FAIL
}
