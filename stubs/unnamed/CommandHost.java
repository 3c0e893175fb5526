/*
 * Only records calls: start sets running, and submit ignores the results callback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the outside host that runs the handler's work. It records whether and with what
 * parallelism it was started, and what was submitted and updated.
 */
public class CommandHost {

	private volatile boolean running;
	volatile int parallelism;
	boolean activated;
	final List<Map<String, String>> submitted = new ArrayList<>();
	final List<Map<String, String>> updates = new ArrayList<>();

	public boolean isRunning() {
		return running;
	}

	public void start(int parallelism) {
		this.parallelism = parallelism;
		running = true;
	}

	public void activate() {
		activated = true;
	}

	public void submit(Map<String, String> args, Consumer<Map<String, String>> results) {
		submitted.add(args);
	}

	public void update(Map<String, String> options) {
		updates.add(options);
	}
}
