/*
 * One shared instance holds the switch for saving changes automatically, set through setEnabled.
 */
package unnamed;

/**
 * Whether changes are saved on their own.
 */
public final class AutoSave {

  public static final AutoSave instance = new AutoSave();

  private boolean enabled;

  public void setEnabled(boolean value) {
    this.enabled = value;
  }
}
