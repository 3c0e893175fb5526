package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Vector3;

/**
 * Stand-in for the host's 3D site views: each holds its shape and profile, and its controller
 * records the moves asked of it. Without a display none is open unless one is made.
 */
public class SiteView {

	private static final List<SiteView> views = new ArrayList<>();

	public DisplayProfile profile;
	private final ShapeFile shape;
	private final Controller controller = new Controller();

	public SiteView(ShapeFile shape) {
		this.shape = shape;
		views.add(this);
	}

	public static SiteView getActive() {
		return views.isEmpty() ? null : views.get(views.size() - 1);
	}

	public static SiteView[] getAll() {
		return views.toArray(new SiteView[0]);
	}

	public ShapeFile getShape() {
		return shape;
	}

	public Controller getController() {
		return controller;
	}

	/**
	 * A view's camera.
	 */
	public static class Camera {
	}

	/**
	 * A view's controller.
	 */
	public static class Controller {
		private final Camera camera = new Camera();
		private final LayerPanel layerPanel = new LayerPanel();
		final List<Vector3> moves = new ArrayList<>();

		public Camera getCamera(Object view) {
			return camera;
		}

		public void moveTo(Camera camera, Object target, Vector3 position, DataDictionary dictionary, boolean animate,
				boolean notify) {
			moves.add(position);
		}

		public LayerPanel getLayerPanel() {
			return layerPanel;
		}
	}
}
