/*
 * Deletes a path if present; a missing path is no error, and an IOException, such as for a
 * non-empty folder, is logged.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Path helpers.
 */
public final class PathUtil {

	private PathUtil() {
	}

	public static void delete(Path path) {
		try {
			Files.deleteIfExists(path);
		} catch (IOException e) {
			AppLog.LOG.error(AppLog.stackTrace(e));
		}
	}
}
