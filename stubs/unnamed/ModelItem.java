package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for an item of the host's model: it has an id, nodes, its tree content and
 * properties, and records the changes it was told of.
 */
public class ModelItem {

	private static long nextId = 1;

	private final long id;
	private final TreeContent content;
	private final List<ModelNode> nodes = new CopyOnWriteArrayList<>();
	private final Map<String, Object> properties = new HashMap<>();
	final List<String> changes = new CopyOnWriteArrayList<>();

	public ModelItem(String name) {
		synchronized (ModelItem.class) {
			id = nextId++;
		}
		content = new TreeContent(name, this);
	}

	public long getId() {
		return id;
	}

	public TreeContent getContent() {
		return content;
	}

	public void addNode(ModelNode node) {
		nodes.add(node);
	}

	public void forEachNode(Consumer<? super ModelNode> action) {
		nodes.forEach(action);
	}

	/**
	 * @return the first node, or null
	 */
	public ModelNode getNode() {
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void notifyChange(ChangeType type, boolean immediate, ChangeField field) {
		changes.add(type + " " + field);
	}
}
