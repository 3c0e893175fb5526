package unnamed;

/**
 * Stand-in for the host's model store: it holds the one open document.
 */
public class ModelStore {

	private final ModelItem document;

	public ModelStore(ModelItem document) {
		this.document = document;
	}

	public ModelItem findItem(HandlerSettings settings) {
		return document;
	}
}
