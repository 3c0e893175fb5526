package unnamed;

/**
 * Stand-in for an item of the host's work session: a name.
 */
public class SessionItem {

	private final String name;

	public SessionItem(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
