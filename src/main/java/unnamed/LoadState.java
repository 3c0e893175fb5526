/*
 * Lists load states and keeps two process-wide int flags: flag starts at 0 and setFlag changes it,
 * while altFlag stays 1.
 */
package unnamed;

/**
 * The state of a load, and the load flags.
 */
public enum LoadState {
	LOADING, OK, ERROR;

	private static int flag = 0;

	private static int altFlag = 1;

	/**
	 * @return the load flag, 0 in normal running
	 */
	public static int flag() {
		return flag;
	}

	/**
	 * @return the other load flag, not 0 in normal running
	 */
	public static int altFlag() {
		return altFlag;
	}

	public static void setFlag(int value) {
		flag = value;
	}
}
