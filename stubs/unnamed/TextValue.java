package unnamed;

/**
 * Stand-in for the host's displayed text.
 */
public class TextValue {

	private final String text;

	public TextValue(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
