package unnamed;

/**
 * Stand-in for the host's load monitor: it records how the load ended.
 */
public class LoadMonitor {

	final LoadRequest request;
	String outcome;

	public LoadMonitor(LoadRequest request) {
		this.request = request;
	}

	public void complete() {
		outcome = "complete";
	}

	public void fail(String message) {
		outcome = message;
	}
}
