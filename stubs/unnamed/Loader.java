package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the host's document loader: each line of the file becomes a node of the
 * target's model item, on a layer named after the file.
 */
public class Loader {

	public boolean background;

	public Loader(BaseHandler handler, ProgressTask task) {
	}

	public ModelItem load(LoadRequest request) throws IOException {
		ModelItem item = request.target.getItem();
		for (String line : Files.readAllLines(request.file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isBlank()) {
				item.addNode(new ModelNode(line.trim(), request.file.getName()));
			}
		}
		return item;
	}
}
