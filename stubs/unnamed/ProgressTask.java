package unnamed;

/**
 * Stand-in for the host's progress task: it records a failure.
 */
public class ProgressTask {

	final String title;
	String failure;

	public ProgressTask(boolean cancellable, String title) {
		this.title = title;
	}

	public void fail(String message) {
		failure = message;
	}
}
