/*
 * Singleton that turns arbitrary names into text usable as a file name.
 */
package unnamed;

/**
 * Turns names such as URLs into safe file names.
 */
public enum FileNaming {
	INSTANCE;

	/**
	 * @return the name with each character that a file name can't hold replaced by '_'
	 */
	public String toFileName(String name, boolean lowerCase) {
		String fileName = name.replaceAll("[^A-Za-z0-9._-]", "_");
		return lowerCase ? fileName.toLowerCase() : fileName;
	}
}
