package unnamed;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's load request: the file, its target and the settings asked for.
 */
public class LoadRequest {

	final File file;
	TreeContent target;
	Locator locator;
	LoadOptions options = new LoadOptions();
	final Map<String, Object> settings = new HashMap<>();

	public LoadRequest(BaseHandler handler, File file) {
		this.file = file;
	}

	public void setLocator(Locator locator) {
		this.locator = locator;
	}

	public void setTarget(TreeContent target) {
		this.target = target;
	}

	public void setColor(Color color) {
		settings.put("color", color);
	}

	public void setReplace(boolean value) {
		settings.put("replace", value);
	}

	public void setVisible(boolean value) {
		settings.put("visible", value);
	}

	public void setStorage(boolean external, boolean embedded, boolean object) {
		settings.put("storage", List.of(external, embedded, object));
	}

	public void setValidate(boolean value) {
		settings.put("validate", value);
	}

	public void setStrict(boolean value) {
		settings.put("strict", value);
	}

	public void setMerge(boolean value) {
		settings.put("merge", value);
	}

	public void setReport(boolean value) {
		settings.put("report", value);
	}

	public void setPersistent(boolean value) {
		settings.put("persistent", value);
	}

	public void setNotify(boolean value) {
		settings.put("notify", value);
	}

	public LoadOptions getOptions() {
		return options;
	}

	public void setOptions(LoadOptions options) {
		this.options = options;
	}
}
