package unnamed;

import java.awt.Component;

/**
 * Stand-in for the host's frame: its view holds the content put into it.
 */
public class HostFrame {

	private final View view = new View();

	public View getView() {
		return view;
	}

	/**
	 * The frame's view.
	 */
	public static class View {
		Component content;
		boolean inFront;

		public void setContent(Component content) {
			this.content = content;
		}

		public void toFront() {
			inFront = true;
		}
	}
}
