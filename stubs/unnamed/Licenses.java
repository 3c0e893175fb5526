package unnamed;

/**
 * Stand-in for the licence server. It always refuses.
 */
public final class Licenses {

	private Licenses() {
	}

	public static boolean isLicensed(Feature feature, Product product) {
		return false;
	}

	public static boolean isAvailable(AppContext context, Feature feature) {
		return false;
	}
}
