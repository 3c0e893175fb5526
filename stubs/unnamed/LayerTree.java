package unnamed;

import java.awt.Color;

/**
 * Stand-in for the host's layer tree: a new layer is a new model item whose content is added
 * under the root.
 */
public class LayerTree {

	private final TreeContent root;

	public LayerTree(TreeContent root) {
		this.root = root;
	}

	public TreeContent getRoot() {
		return root;
	}

	public TreeContent addLayer(String name, int position, long documentId, Object style) {
		ModelItem item = new ModelItem(name);
		root.addChild(item.getContent());
		return item.getContent();
	}

	public static void setColor(ModelItem item, Color color, boolean notify) {
		item.setProperty("color", color, notify);
	}
}
