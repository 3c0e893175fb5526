package unnamed;

/**
 * Stand-in for the host's source locator.
 */
public class Locator {

	boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
