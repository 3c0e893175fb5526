package unnamed;

/**
 * Stand-in for the host's metadata request for a loaded entry.
 */
public class MetadataTask {

	final String key;
	final LoadEntry entry;

	public MetadataTask(BaseHandler handler, String key, LoadEntry entry) {
		this.key = key;
		this.entry = entry;
	}
}
