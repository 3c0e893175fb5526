package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a node of the host's model: a name (also its label) on a layer; it keeps its
 * annotations and records its changes. The stand-in's nodes carry no properties.
 */
public class ModelNode {

	private final String name;
	private final Layer layer;
	final List<NodeAnnotation> annotations = new CopyOnWriteArrayList<>();
	final List<ChangeType> changes = new CopyOnWriteArrayList<>();
	boolean complete;

	public ModelNode(String name, String layerPath) {
		this.name = name;
		this.layer = new Layer(layerPath);
	}

	public Object getProperty(String key) {
		return null;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return name;
	}

	public Layer getLayer() {
		return layer;
	}

	public void setComplete(boolean complete, boolean notify) {
		this.complete = complete;
	}

	public void notifyChange(ChangeType type, boolean immediate) {
		changes.add(type);
	}

	public void addAnnotation(NodeAnnotation annotation) {
		annotations.add(annotation);
	}

	/**
	 * The layer a node lies on.
	 */
	public static class Layer {
		private final String path;

		public Layer(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}
}
