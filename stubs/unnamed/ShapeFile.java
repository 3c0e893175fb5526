package unnamed;

import geometry.Vector3;

/**
 * Stand-in for a shape file of the host: its source, made from its name, and an origin. The
 * stand-in keeps no geometry, so its bounds and transform are null.
 */
public class ShapeFile {

	private final ShapeSource source;
	Vector3 origin;

	public ShapeFile(String name) {
		this.source = new ShapeSource(name);
	}

	public ShapeSource getSource() {
		return source;
	}

	public Object getBounds() {
		return null;
	}

	public Object getTransform() {
		return null;
	}

	public void setOrigin(Vector3 origin) {
		this.origin = origin;
	}
}
