package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's work session: it opens shape files by name and records them, makes
 * session items and records the loads asked of it.
 */
public class WorkSession {

	public static final String FILE_NAME = "session.xml";

	private final String name;
	private final DataDictionary dictionary;
	final List<String> openedShapes = new ArrayList<>();
	final List<SessionLoader> loads = new ArrayList<>();

	public WorkSession(String name, DataDictionary dictionary) {
		this.name = name;
		this.dictionary = dictionary;
	}

	public String getName() {
		return name;
	}

	public DataDictionary getDictionary() {
		return dictionary;
	}

	public SessionItem createItem(String itemName) {
		return new SessionItem(itemName);
	}

	public ShapeFile openShape(String shapeName) {
		openedShapes.add(shapeName);
		return new ShapeFile(shapeName);
	}

	public void load(SessionLoader loader) {
		loads.add(loader);
	}
}
