/*
 * openStream opens the URL again on each call.
 */
package resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the host's remote resource: a URL that can be opened.
 */
public class Resource {

	private final URL url;

	public Resource(URL url) {
		this.url = url;
	}

	public InputStream openStream() throws IOException {
		return url.openStream();
	}
}
