/*
 * JUnit tests of DefaultCommandHandler and the static CommandHandler against a recording
 * CommandHost. They cover starting the host, routing commands, the filter pattern, opening from
 * the command line, submissions, mode reloads, path lookup in the layer tree and asynchronous file
 * loads. startHost rebuilds the application, host and current handler before each test. These,
 * like FilterSettings.pattern, are static and would otherwise carry over between tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandHandlerTest {

	@TempDir
	Path dir;

	private CommandHost host;
	private DefaultCommandHandler handler;

	@BeforeEach
	void startHost() {
		Application.init(false, "test");
		// Ties the start parallelism to CommandHandler.version, so
		// openCommandStartsHostWithParallelism has a known value to expect.
		CommandHandler.parallelism = CommandHandler.version;
		host = new CommandHost();
		CommandHandler.setHost(host);
		handler = new DefaultCommandHandler();
		Handler.setCurrent(handler);
		handler.attach(new HostFrame());
		// Cleared so that a pattern left by another test cannot change the filter or load results.
		FilterSettings.pattern = null;
	}

	private static Map<String, String> args(String key, String value) {
		Map<String, String> args = new HashMap<>();
		args.put(key, value);
		return args;
	}

	@Test
	void openCommandStartsHostWithParallelism() throws Exception {
		assertTrue(handler.handleCommand(args("file", "a"), new ValueMap()));
		// The host may start on another thread, so the test polls up to 100 times at 50 ms, about
		// five seconds in all.
		for (int i = 0; i < 100 && !host.isRunning(); i++) {
			Thread.sleep(50);
		}
		assertTrue(host.isRunning());
		assertEquals(CommandHandler.version, host.parallelism);
		assertEquals(1, handler.actions.size());
	}

	@Test
	void setParallelismStartsStoppedHost() {
		CommandHandler.setParallelism(4);
		assertTrue(host.isRunning());
		assertEquals(4, host.parallelism);
	}

	@Test
	void attachPutsPanelIntoView() {
		HostFrame frame = new HostFrame();
		handler.attach(frame);
		assertNotNull(frame.getView().content);
	}

	@Test
	void unknownCommandFallsThroughToBaseHandler() {
		// An empty key with an unknown value is no handler command, so it reaches BaseHandler,
		// which records it and returns false.
		Map<String, String> command = args("", "unknown");
		assertFalse(handler.handleCommand(command, new ValueMap()));
		assertEquals(List.of(command), handler.unhandled);
	}

	@Test
	void filterCommandSetsPatternAndRejectsBadOne() {
		assertTrue(handler.runNamed("", 0, args("", "P.*"), null));
		assertEquals("P.*", FilterSettings.pattern.pattern());
		// "(" does not compile as a regex, so runNamed returns false and the earlier pattern
		// stays.
		assertFalse(handler.runNamed("", 0, args("", "("), null));
		assertEquals("P.*", FilterSettings.pattern.pattern());
	}

	@Test
	void commandLineOpensNamedShape() {
		handler.runCommandLine(new String[] { "site/shape.shp" });
		assertEquals(List.of("site/shape.shp"), AppContext.getSession().openedShapes);
		assertEquals(List.of("site/shape.shp"), handler.getImageGenerator().rendered);
		assertEquals(1, handler.applied.size());
	}

	@Test
	void submitGoesToCurrentHandlersHostOrStaticHost() {
		Map<String, String> first = args("a", "1");
		// The command goes through the current handler's host; after setCurrent(null) it goes
		// through the static host, which is the same object here, hence one list.
		CommandHandler.submit(first, null);
		assertEquals(List.of(first), host.submitted);

		Handler.setCurrent(null);
		Map<String, String> second = args("b", "2");
		CommandHandler.submit(second, null);
		assertEquals(List.of(first, second), host.submitted);
	}

	@Test
	void reloadSendsModeToHost() {
		handler.setMode(true, false);
		handler.reload();
		// setMode(true, false) is expected to arrive as one update with showAttributes true and
		// visible false.
		assertEquals(List.of(Map.of("showAttributes", "true", "visible", "false")), host.updates);
	}

	@Test
	void resolvesNestedEntryAndNodeOfItem() {
		TreeContent root = AppContext.getApplication().getLayerTree().getRoot();
		TreeContent folder = new TreeContent("a", null);
		root.addChild(folder);
		ModelItem item = new ModelItem("c");
		item.addNode(new ModelNode("n", "layer"));
		folder.addChild(item.getContent());

		// Folder a has no child b yet, and still "a/b/c" is expected to find c together with its
		// single node n.
		Selection selected = handler.resolve("a/b/c", root);
		assertSame(item, selected.item);
		assertEquals("n", selected.node.getName());

		// Relative to folder, c is the item and n names its node, while x matches nothing.
		Selection node = handler.resolve("c/x/n", folder);
		assertSame(item, node.item);
		assertEquals("n", node.node.getName());
		// c lies under a, not directly under root, so a lone "c" finds no item.
		assertNull(handler.resolve("c", root).item);

		TreeContent sub = new TreeContent("b", null);
		folder.addChild(sub);
		ModelItem deep = new ModelItem("d");
		sub.addChild(deep.getContent());
		assertSame(deep, handler.resolve("a/b/d", root).item);
	}

	@Test
	void loadFileFillsModelItemAndFindsItByKey() throws Exception {
		FilterSettings.pattern = Pattern.compile("P.*");
		File file = Files.write(dir.resolve("doc.txt"), List.of("P1", "Q2")).toFile();
		// Takes a snapshot of live threads before the load, so the threads the load starts can be
		// found afterwards.
		Set<Thread> before = Thread.getAllStackTraces().keySet();

		assertTrue(handler.loadFile(file, "key", "name", null, null, null).get(10, TimeUnit.SECONDS));
		// the load's own thread ends with the load
		Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
		started.removeAll(before);
		// Each new thread gets 5 s to end; a thread that is still alive fails the test with its
		// name.
		for (Thread thread : started) {
			thread.join(5000);
			assertFalse(thread.isAlive(), thread.getName());
		}
		LoadEntry entry = handler.entries.get("key");
		assertEquals(LoadState.OK, entry.state);
		List<ModelNode> nodes = new ArrayList<>();
		// P1 and Q2 both become nodes despite the P.* pattern, and the first node gets one
		// annotation.
		entry.item.forEachNode(nodes::add);
		assertEquals(2, nodes.size());
		assertEquals(1, nodes.get(0).annotations.size());
		assertNotNull(AppContext.getApplication().getLayerTree().getRoot().getChildren().get(0).getItem());

		Application app = AppContext.getApplication();
		// A fresh handler finds the same item by key through the application, not through its own
		// entries.
		assertSame(entry.item, new DefaultCommandHandler().findModelItem("key", null, app));
	}

	@Test
	void loadOfMissingFileEndsInError() throws Exception {
		FilterSettings.pattern = Pattern.compile(".*");
		File missing = dir.resolve("none.txt").toFile();

		assertFalse(handler.loadFile(missing, "gone", "name", null, null, null).get(10, TimeUnit.SECONDS));
		assertNull(handler.entries.get("gone"));
	}
}
