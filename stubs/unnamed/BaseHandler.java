/*
 * Records calls instead of acting on them: handleCommand always returns false, runAction runs the
 * action at once, schedule ignores its type, and getView needs attach first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the host's base handler. It records the commands it was left, the actions run
 * (each is run at once), the shapes shown and the loads scheduled, and attaches to a frame.
 */
public class BaseHandler extends Handler {

	final List<Map<String, String>> unhandled = new ArrayList<>();
	final List<String> actions = new ArrayList<>();
	final List<ValueMap> applied = new ArrayList<>();
	final List<ShapeFile> shown = new ArrayList<>();
	final List<ValueMap> scheduled = new ArrayList<>();
	private final ImageGenerator imageGenerator = new ImageGenerator();
	private final ValueMap config = new ValueMap();
	private HostFrame frame;

	/**
	 * @return false: the stand-in handles no command itself
	 */
	public boolean handleCommand(Map<String, String> args, ValueMap options) {
		unhandled.add(args);
		return false;
	}

	public void attach(HostFrame frame) {
		this.frame = frame;
	}

	public HostFrame.View getView() {
		return frame.getView();
	}

	public void runAction(Consumer<ActionArg> action, TextValue label) {
		actions.add(label.toString());
		action.accept(new ActionArg());
	}

	public ImageGenerator getImageGenerator() {
		return imageGenerator;
	}

	public ShapeFile createShape(ModelNode node, Object style, boolean visible, boolean temporary) {
		return new ShapeFile(node.getName());
	}

	public void showShape(ShapeFile shape, boolean zoom, boolean select) {
		shown.add(shape);
	}

	public ValueMap getConfig() {
		return config;
	}

	public void schedule(ValueMap options, ActionType type) {
		scheduled.add(options);
	}

	/**
	 * What an action is run with: it records the values applied.
	 */
	public class ActionArg {
		public void apply(ValueMap values) {
			applied.add(values);
		}
	}
}
