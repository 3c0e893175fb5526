/*
 * Holds one process-wide pattern, null until some code assigns it.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * The filter that loaded labels are matched against.
 */
public final class FilterSettings {

	public static Pattern pattern;

	private FilterSettings() {
	}
}
