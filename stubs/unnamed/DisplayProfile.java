package unnamed;

/**
 * Stand-in for the host's display profiles.
 */
public enum DisplayProfile {
	DEFAULT, DISPLAY_NEAREST_SITE_LOCAL_AREAS;

	public int code() {
		return ordinal();
	}
}
