/*
 * Holds one static int array, a zeroed pair at first; mark stores the caller's array itself, not a
 * copy.
 */
package unnamed;

/**
 * The current synchronisation marker.
 */
public final class SyncMarker {

	private static int[] current = new int[2];

	private SyncMarker() {
	}

	public static void mark(int[] marker) {
		current = marker;
	}

	public static int[] current() {
		return current;
	}
}
