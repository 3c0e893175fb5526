package unnamed;

/**
 * Stand-in for the host's handler registry: it holds the current handler.
 */
public class Handler {

	private static Handler current;

	public static Handler current() {
		return current;
	}

	public static void setCurrent(Handler handler) {
		current = handler;
	}
}
