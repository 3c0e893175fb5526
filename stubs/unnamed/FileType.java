package unnamed;

/**
 * Stand-in for the host's document file types.
 */
public enum FileType {
	STANDARD(".xml");

	private final String extension;

	FileType(String extension) {
		this.extension = extension;
	}

	public String extension() {
		return extension;
	}
}
