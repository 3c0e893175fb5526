/*
 * Static holder of the current application and one shared navigator; getSession needs
 * setApplication to have been called first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's context: the current application, the registered classes and the
 * navigator, which records what was selected and opened.
 */
public class AppContext {

	private static final AppContext INSTANCE = new AppContext();
	private static final Navigator navigator = new Navigator();
	private static Application application;

	final List<Class<?>> registered = new ArrayList<>();

	static void setApplication(Application app) {
		application = app;
	}

	public static Application getApplication() {
		return application;
	}

	public static WorkSession getSession() {
		return application.getSession();
	}

	public static ModelNode getSelectedNode() {
		return navigator.selectedNode;
	}

	public static Navigator getNavigator() {
		return navigator;
	}

	public static AppContext get() {
		return INSTANCE;
	}

	public void register(Class<?> type) {
		registered.add(type);
	}

	/**
	 * Records the selected node and item and the opened session items.
	 */
	public static class Navigator {
		ModelNode selectedNode;
		ModelItem selectedItem;
		final List<SessionItem> opened = new ArrayList<>();

		public void selectNode(ModelNode node) {
			selectedNode = node;
		}

		public void selectItem(ModelItem item) {
			selectedItem = item;
		}

		public void open(SessionItem item) {
			opened.add(item);
		}
	}
}
