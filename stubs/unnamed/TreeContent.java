package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's tree of layers: a named entry with its model item and children. Its
 * attributes are its item's properties.
 */
public class TreeContent {

	private final String name;
	private final ModelItem item;
	private final List<TreeContent> children = new CopyOnWriteArrayList<>();

	public TreeContent(String name, ModelItem item) {
		this.name = name;
		this.item = item;
	}

	public ModelItem getItem() {
		return item;
	}

	public List<TreeContent> getChildren() {
		return children;
	}

	public void addChild(TreeContent child) {
		children.add(child);
	}

	public Object getAttribute(String key) {
		return item == null ? null : item.getProperty(key);
	}

	/**
	 * @return the first child of that name, its case ignored when asked; null if none
	 */
	public TreeContent findChild(String childName, Boolean ignoreCase) {
		for (TreeContent child : children) {
			if (Boolean.TRUE.equals(ignoreCase) ? child.name.equalsIgnoreCase(childName) : child.name.equals(childName)) {
				return child;
			}
		}
		return null;
	}
}
