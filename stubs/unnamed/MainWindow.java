package unnamed;

import java.util.function.Function;

import javax.swing.JFrame;

/**
 * Stand-in for the host's main window. Without a display there is none: getInstance() gives
 * null and withInstance() the default.
 */
public class MainWindow {

	private static MainWindow instance;
	private JFrame frame;

	public static MainWindow getInstance() {
		return instance;
	}

	public static <R> R withInstance(Function<? super MainWindow, ? extends R> fn, R dflt) {
		return instance == null ? dflt : fn.apply(instance);
	}

	public JFrame getFrame() {
		return frame;
	}
}
