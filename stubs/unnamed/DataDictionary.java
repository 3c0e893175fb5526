/*
 * Gives fixed answers: transform returns the position unchanged in either direction,
 * isUnrestricted is always false, and the temp folder is java.io.tmpdir.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import geometry.Vector3;

/**
 * Stand-in for the host's data dictionary of a site: its entry, its base folder and the
 * registry of listed paths. The stand-in's site has the program's own axes, so transform gives
 * the position as it is, and the dictionary is restricted.
 */
public class DataDictionary {

	private final Entry entry;
	private final Path baseDirectory;
	private final PathRegistry pathRegistry = new PathRegistry();

	public DataDictionary(int entryId, Path baseDirectory) {
		this.entry = new Entry(entryId);
		this.baseDirectory = baseDirectory;
	}

	public Entry getEntry() {
		return entry;
	}

	public Path getBaseDirectory() {
		return baseDirectory;
	}

	public Path getTempDirectory() {
		return Paths.get(System.getProperty("java.io.tmpdir"));
	}

	public Vector3 transform(Vector3 position, boolean toSite) {
		return position;
	}

	public boolean isUnrestricted() {
		return false;
	}

	public PathRegistry getPathRegistry() {
		return pathRegistry;
	}

	/**
	 * The dictionary's entry.
	 */
	public static class Entry {
		private final int id;

		public Entry(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/**
	 * The labels of the listed paths.
	 */
	public static class PathRegistry {
		final Map<Path, String> labels = new HashMap<>();

		public void register(Path path, String label) {
			labels.put(path, label);
		}
	}
}
