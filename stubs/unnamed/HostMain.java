package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host program's part: it makes the application current, sets the command
 * host, creates the handler as the current handler and attaches it to a frame, passes its own
 * arguments to runCommandLine, then each line of standard input, as space-separated key=value
 * pairs, to handleCommand, and prints the result and what the stand-ins recorded.
 */
public final class HostMain {

	private HostMain() {
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		Application.init(false, "host");
		CommandHost host = new CommandHost();
		CommandHandler.setHost(host);
		DefaultCommandHandler handler = new DefaultCommandHandler();
		Handler.setCurrent(handler);
		HostFrame frame = new HostFrame();
		handler.attach(frame);
		System.out.println("panel attached: " + (frame.getView().content != null));
		if (args.length > 0) {
			handler.runCommandLine(args);
			System.out.println("opened shapes: " + AppContext.getSession().openedShapes);
			System.out.println("rendered: " + handler.getImageGenerator().rendered);
			System.out.println("applied: " + handler.applied.size() + " action(s)");
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			Map<String, String> command = new LinkedHashMap<>();
			for (String pair : line.trim().split("\\s+")) {
				int eq = pair.indexOf('=');
				if (eq >= 0) {
					command.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			boolean result = handler.handleCommand(command, new ValueMap());
			Thread.sleep(200);
			System.out.println(command + " -> " + result);
			System.out.println("  host running: " + host.isRunning() + ", parallelism " + host.parallelism
					+ ", filter " + FilterSettings.pattern + ", actions " + handler.actions
					+ ", left to the base handler " + handler.unhandled.size());
		}
	}
}
