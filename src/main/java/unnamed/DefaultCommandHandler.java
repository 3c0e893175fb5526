/*
 * Fills in the host's hooks with simple behaviour: an empty panel, paths split on '/', each
 * URL-valued argument opened as a resource, one settings object, and the mode that setMode stores
 * for fillOptions.
 */
package unnamed;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import resources.Resource;

/**
 * The command handler that the host loads.
 */
public class DefaultCommandHandler extends CommandHandler {

	private final HandlerSettings settings = new HandlerSettings();
	private boolean showAttributes;
	private boolean visible;

	@Override
	protected Component getPanel() {
		return new JPanel();
	}

	/**
	 * Split an entry path at each '/'.
	 */
	@Override
	protected String[] splitPath(String fname) {
		// String.split drops trailing empty parts but keeps leading ones: 'a/b/' gives [a, b],
		// '/a' gives ['', a].
		return fname.split("/");
	}

	/**
	 * @return each argument value that is a URL, opened as a resource
	 */
	@Override
	protected Map<String, Resource> loadDocuments(Map<String, String> args) {
		Map<String, Resource> resources = new HashMap<>();
		for (String value : args.values()) {
			try {
				// Keyed by the argument value, so two arguments with the same URL leave one entry,
				// the later one; values that aren't URLs are skipped.
				resources.put(value, new Resource(new URL(value)));
			} catch (MalformedURLException e) {
				// not a URL
			}
		}
		return resources;
	}

	@Override
	protected HandlerSettings getSettings() {
		return settings;
	}

	/**
	 * Put the mode that {@link #setMode} stored.
	 */
	@Override
	protected void fillOptions(ValueMap options) {
		// Both values are false until setMode is called.
		options.put("showAttributes", showAttributes);
		options.put("visible", visible);
	}

	@Override
	public void setMode(boolean showAttributes, boolean visible) {
		this.showAttributes = showAttributes;
		this.visible = visible;
	}
}
