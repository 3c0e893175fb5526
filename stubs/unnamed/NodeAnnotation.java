package unnamed;

/**
 * Stand-in for the host's node annotation: it holds its node and text.
 */
public class NodeAnnotation {

	ModelNode node;
	TextValue text;

	public void set(ModelNode node, TextValue text) {
		this.node = node;
		this.text = text;
	}
}
