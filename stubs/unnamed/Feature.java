package unnamed;

/**
 * Stand-in for the licensed features; each asks the licence server.
 */
public enum Feature {
	DEMOL_VIEW, ALL_FORMATS_IO;

	public boolean isEnabled() {
		return Licenses.isLicensed(this, Product.VIRTUAL_SURVEY);
	}
}
