/*
 * Holds one process-wide switch for applying settings, changed through setEnabled.
 */
package unnamed;

/**
 * Whether settings are applied.
 */
public final class ApplySettings {

  private static boolean enabled;

  private ApplySettings() {
  }

  public static void setEnabled(boolean value) {
    enabled = value;
  }
}
