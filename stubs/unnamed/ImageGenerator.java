package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's renderer: it records each document it was asked to render.
 */
public class ImageGenerator {

	final List<Object> rendered = new ArrayList<>();

	public boolean render(Object document, Object bounds, Object transform, boolean wait) {
		rendered.add(document);
		return true;
	}
}
