/*
 * Each instance builds its own document, tree, session and store; init ignores headless.
 */
package unnamed;

import java.nio.file.Paths;

/**
 * Stand-in for the host application: it holds one open document, its layer tree, work session
 * and model store. {@link #init} makes a new one the current application.
 */
public class Application {

	private final ModelStore modelStore;
	private final LayerTree layerTree;
	private final WorkSession session;

	public Application(String name) {
		ModelItem document = new ModelItem(name);
		modelStore = new ModelStore(document);
		layerTree = new LayerTree(document.getContent());
		session = new WorkSession(name, new DataDictionary(0, Paths.get(System.getProperty("user.dir"))));
	}

	public static void init(boolean headless, String name) {
		AppContext.setApplication(new Application(name));
	}

	public LayerTree getLayerTree() {
		return layerTree;
	}

	public WorkSession getSession() {
		return session;
	}

	public ModelStore getModelStore() {
		return modelStore;
	}
}
