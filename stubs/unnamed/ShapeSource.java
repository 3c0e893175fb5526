package unnamed;

/**
 * Stand-in for the source of a shape file: it holds its document.
 */
public class ShapeSource {

	private final Object document;

	public ShapeSource(Object document) {
		this.document = document;
	}

	public Object getDocument() {
		return document;
	}
}
