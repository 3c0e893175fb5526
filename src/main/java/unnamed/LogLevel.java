/*
 * Levels with the int values that ReportLog stores and matches when saving.
 */
package unnamed;

/**
 * The level of a report message.
 */
public enum LogLevel {
  INFO(1), ERROR(2);

  private final int value;

  LogLevel(final int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
