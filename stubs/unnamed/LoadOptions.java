package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's load options: it holds what it is set to.
 */
public class LoadOptions {

	final Map<String, Boolean> values = new HashMap<>();

	public void setSimplify(boolean value) {
		values.put("simplify", value);
	}

	public void setKeepAttributes(boolean value) {
		values.put("keepAttributes", value);
	}

	public void setClip(boolean value) {
		values.put("clip", value);
	}

	public void setMergeParts(boolean value) {
		values.put("mergeParts", value);
	}

	public void setSort(boolean value) {
		values.put("sort", value);
	}
}
