/*
 * Holds a loaded file's fixed name and key, plus content, item and state fields that stay null
 * until assigned.
 */
package unnamed;

/**
 * A file loaded into the model, under its key.
 */
public class LoadEntry {

	public final String name;
	public final String key;
	public TreeContent content;
	public ModelItem item;
	public LoadState state;

	public LoadEntry(String name, String key) {
		this.name = name;
		this.key = key;
	}
}
