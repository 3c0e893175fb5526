package unnamed;

import annotations.NonNull;

import resources.Resource;

import geometry.Vector3;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * CommandHandler handles named commands and command line arguments.
 */
public abstract class CommandHandler extends BaseHandler {

	private static final String[] strings;

	static {
		// decode the string table
		String[] decoded = new String[133];
		Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0003';
		int key = 17;
		int position = -1;
		boolean lastBlock = false;
		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 48;
					break;
				case 3:
					mask = 46;
					break;
				case 4:
					mask = 32;
					break;
				case 5:
					mask = 120;
					break;
				default:
					mask = 62;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\b';
			position = -1;
			key = 61;
			lastBlock = true;
		}
		strings = decoded;
	}

	static final String NAME = strings[105];
	static final String TITLE = strings[45];

	protected static CommandHost host = null;

	public static void setHost(CommandHost host) {
		CommandHandler.host = host;
	}

	public static CommandHost getHost() {
		if (host == null)
			throw new IllegalStateException(strings[33]);
		return host;
	}

	/**
	 * Get the host implementation.
	 */
	public CommandHost getHostChecked() {
		return getHost();
	}

	public static final int version = 14779;

	/**
	 * Value passed to the host when it is started.
	 */
	protected static int parallelism = version;

	protected static final List<Pair<Map<String, String>, Consumer<Map<String, String>>>> handlers = new ArrayList<>();

	protected Map<String, LoadEntry> entries = new HashMap<>();
	protected ShapeFile[] selected = new ShapeFile[2];
	protected String label;
	protected SessionItem[] queues = new SessionItem[2];
	protected LoadEntry current;
	protected boolean active;

	@Override
	public boolean handleCommand(Map<String, String> args, ValueMap options) {
		String name = args.getOrDefault(strings[1], "");

		int flag = LoadState.flag();
		int itemCount = tryParse(args);

		if (!strings[91].equalsIgnoreCase(name)) {
			boolean done = false;
			if (strings[86].equalsIgnoreCase(name)) {
				AppLog.LOG.info(strings[31]);
				done = flag == 0;
			}
			if (!done && strings[60].equalsIgnoreCase(name)) {
				AppLog.LOG.info(args::toString);
				done = flag == 0;
			}
			if (!done) {
				AppLog.LOG.info(strings[126], args);
			}
		}

		if (strings[110].equalsIgnoreCase(name)) {
			return openFile(args, name, itemCount);
		}

		return runNamed(name, itemCount, args, options);
	}

	private boolean openFile(Map<String, String> args, String name, int itemCount) {
		runAction(c -> runNamed(name, itemCount, args, null), new TextValue(strings[95]));
		if (args.containsKey(strings[114])) {
			String value = args.get(strings[120]);
			try {
				parallelism = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				AppLog.LOG.error(strings[40], value);
			}
		}
		if (!getHost().isRunning()) {
			Runnable start = () -> {
				try {
					getHost().start(parallelism);
				} catch (Exception e) {
					AppLog.LOG.error(strings[130]);
					AppLog.LOG.error(AppLog.stackTrace(e));
				}
			};
			new Thread(start).start();
		}
		return true;
	}

	/**
	 * Attempt parsing an integer argument.
	 */
	protected static int tryParse(Map<String, String> args) {
		int itemCount = 0;
		try {
			String value = args.get(strings[121]);
			if (!CollectionUtil.isEmpty(value)) {
				itemCount = Integer.parseInt(value);
			}
		} catch (NumberFormatException nex) {
			AppLog.LOG.warn(strings[56]);
		}
		return itemCount;
	}

	/** Add the panel to the view. */
	@Override
	public void attach(HostFrame frame) {
		super.attach(frame);

		Component panel = getPanel();
		if (panel != null) {
			getView().setContent(panel);
		}
	}

	/**
	 * @return the panel representation to add to user interface
	 */
	protected abstract Component getPanel();

	/**
	 * Run the command with the given name.
	 *
	 * @param commandName the command name
	 * @param iCount      the count for numbered arguments
	 * @param args        the text arguments
	 * @param opts        the options in-out argument
	 * @return the command result
	 */
	protected boolean runNamed(String commandName, int iCount, Map<String, String> args, ValueMap opts) {
		Application app = AppContext.getApplication();
		LayerTree nt = app.getLayerTree();
		WorkSession wsl = app.getSession();

		if (commandName != null) {
			String lowerName = commandName.toLowerCase();
			if (lowerName.equals(strings[119]) || lowerName.equals(strings[103]) || lowerName.equals(strings[117])
					|| lowerName.equals(strings[106])) {
				return setFilter(args);
			} else if (lowerName.equals(strings[55]) || lowerName.equals(strings[14]) || lowerName.equals(strings[90])
					|| lowerName.equals(strings[43])) {
				return flagItem(args, app, lowerName.contains(strings[97]));
			} else if (lowerName.equals(strings[22]) || lowerName.equals(strings[72])) {
				return handleNamed(args, wsl);
			} else if (lowerName.equals(strings[42]) || lowerName.equals(strings[11]) || lowerName.equals(strings[108])) {
				return selectEntry(args, nt, commandName);
			} else if (lowerName.equals(strings[92]) || lowerName.equals(strings[25])) {
				fillOptions(opts);
				return true;
			} else if (lowerName.equals(strings[74])) {
				return handleLoad(args, wsl);
			} else if (lowerName.equals(strings[85]) || lowerName.equals(strings[109])) {
				return colorItem(args, app);
			} else if (lowerName.equals(strings[71])) {
				return handleOpen(args, wsl);
			} else if (lowerName.equals(strings[44])) {
				return handlePosition(args, opts);
			} else if (lowerName.equals(strings[36])) {
				return tryRunInternal();
			} else if (lowerName.equals(strings[13]) || lowerName.equals(strings[131])) {
				return false;
			} else if (lowerName.equals(strings[63]) || lowerName.equals(strings[26])) {
				return importDocuments(args, opts, iCount);
			} else if (lowerName.equals(strings[122])) {
				return handleUpload(args, wsl);
			}
			AppLog.LOG.info(strings[124], lowerName);
		}

		return super.handleCommand(args, opts);
	}

	private boolean handleNamed(Map<String, String> args, WorkSession wsl) {
		String name = args.get(strings[7]);
		if (wsl == null || wsl.getName() == null)
			return false;
		return wsl.getName().equals(name);
	}

	/**
	 * Takes no arguments.
	 */
	private boolean tryRunInternal() {
		try {
			SwingUtilities.invokeLater(getView()::toFront);
			getHost().activate();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean colorItem(Map<String, String> args, Application app) {
		try {
			String path = args.get(strings[87]);
			String colorText = args.get(strings[89]);
			String selector = "";
			if (args.containsKey(strings[51])) {
				selector = args.get(strings[24]);
			}

			Color c = null;
			if (colorText != null && !colorText.equals("")) {
				String[] rgb = colorText.split("");
				c = new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
			}

			ModelItem mi = findModelItem(path, selector, app);
			if (mi != null) {
				applyColor(mi, c);
			}
			return true;
		} catch (Exception ex) {
			AppLog.LOG.error(AppLog.stackTrace(ex));
			return false;
		}
	}

	private boolean setFilter(Map<String, String> args) {
		String filter = args.get(strings[28]);
		try {
			if (filter != null && !"".equals(filter)) {
				FilterSettings.pattern = Pattern.compile(filter);
			}
			return true;
		} catch (Exception e) {
			AppLog.LOG.error(strings[41], filter);
			return false;
		}
	}

	private boolean flagItem(Map<String, String> args, Application app, boolean complete) {
		try {
			String path = args.get(strings[98]);
			String selector = "";
			if (args.containsKey(strings[24])) {
				selector = args.get(strings[24]);
			}

			ModelItem mi = findModelItem(path, selector, app);
			if (mi == null)
				return false;

			applyFlag(mi, complete);

			return true;
		} catch (Exception ex) {
			AppLog.LOG.error(AppLog.stackTrace(ex));
			return false;
		}
	}

	/**
	 * Load documents from remote locations and import.
	 *
	 * @param args     the arguments
	 * @param opts     the options
	 * @param maxCount the maximum count
	 * @return true if successful
	 */
	private boolean importDocuments(Map<String, String> args, ValueMap opts, int maxCount) {
		DataDictionary dictionary = MetadataLookup.getInstance().getDictionary();
		AtomicInteger success = new AtomicInteger(0);
		int flag = LoadState.flag();
		AtomicInteger failure = new AtomicInteger(0);
		try {
			Map<String, Resource> resources = loadDocuments(args);

			for (int index = 0; (index == 0 && flag != 0) || index < maxCount; ++index) {
				String key = String.valueOf(index);
				String urlString = args.get(key + strings[93]);
				String id = args.get(key + strings[132]);
				if ("".equals(FilenameUtils.getExtension(urlString))) {
					urlString = urlString + getDefaultLocale();
				}
				String uid = args.get(key + strings[125]);
				String license = args.get(key + strings[68]);
				String parent = args.get(key + strings[48]);

				Resource resource = resources.get(urlString);
				InputStream is = resource != null ? resource.openStream() : null;

				if (is != null) {
					String fileName = FileNaming.INSTANCE.toFileName(urlString, false);
					File tempFile = dictionary.getTempDirectory().resolve(fileName).toFile();

					try (is; FileOutputStream out = new FileOutputStream(tempFile, false)) {
						IOUtils.copy(is, out);
						out.flush();
					}

					loadFile(tempFile, urlString, id, uid, license, parent).thenApply((Boolean status) -> {
						int resultFlag = LoadState.altFlag();
						AppLog.LOG.info(strings[62], status, success.get(), failure.get());
						boolean failed = true;
						if (Boolean.TRUE.equals(status)) {
							success.incrementAndGet();
							if (opts != null) {
								opts.put(key + strings[6], strings[111]);
							}

							AppLog.LOG.info(strings[78], id);
							failed = resultFlag == 0;
						}
						if (failed) {
							failure.incrementAndGet();
							if (opts != null) {
								opts.put(key + strings[6], strings[79]);
							}

							AppLog.LOG.error(strings[10], id);
						}

						PathUtil.delete(tempFile.toPath());

						return status;
					}).exceptionally(ex -> {
						AppLog.LOG.error(strings[29], id);
						AppLog.LOG.error(AppLog.stackTrace(ex));
						failure.incrementAndGet();

						if (opts != null) {
							opts.put(key + strings[101], strings[70]);
						}

						PathUtil.delete(tempFile.toPath());

						return false;
					});
				}
				if (is == null || flag != 0) {
					AppLog.LOG.error(strings[100], id, urlString);
					failure.incrementAndGet();
					if (opts != null) {
						opts.put(key + strings[6], strings[79]);
					}
				}
			}

			// wait until every document has finished loading
			if (flag != 0) {
				Thread.sleep(250L);
			}
			while (failure.get() + success.get() < maxCount) {
				Thread.sleep(250L);
			}
			AppLog.LOG.info(strings[116], success.get(), maxCount);
			return true;
		} catch (Exception e) {
			AppLog.LOG.error(AppLog.stackTrace(e));
			return false;
		}
	}

	private boolean selectEntry(Map<String, String> args, LayerTree nt, String commandName) {
		int flag = LoadState.flag();
		Boolean exact = null;
		if (!commandName.toLowerCase().equals(strings[57])) {
			exact = commandName.toLowerCase().equals(strings[38]);
		}

		String entryPath = args.get(strings[84]);
		String filePath = args.get(strings[39]);

		// alternative syntax
		if (entryPath == null) {
			entryPath = args.get(strings[24]);
		}

		if (entryPath == null) {
			return false;
		}

		TreeContent tc = nt.getRoot();
		LoadEntry entry = entries.get(filePath);
		if (entry != null && entry.content != null) {
			tc = entry.content;
		}

		Selection n = resolve(entryPath, tc);
		ModelItem mi = CollectionUtil.mapOrDefault(n, e -> e.item, null);

		ModelNode node = CollectionUtil.mapOrDefault(n, e -> e.node, null);
		ModelNode selectedNode = AppContext.getSelectedNode();
		if (selectedNode != null && entryPath.equals(selectedNode.getProperty(strings[113])) && !(exact != null && exact)) {
			node = selectedNode;
		}

		// fall back to the first node of the model item
		if (node == null && mi != null) {
			ModelNode[] first = { null };
			mi.forEachNode(folder -> {
				if (first[0] != null) {
					return;
				}
				first[0] = folder;
			});
			if (first[0] != null) {
				node = first[0];
			}
		}

		boolean selectModel = true;
		if (node != null) {
			selectModel = false;
			boolean openShape = true;
			if (exact != null) {
				AppContext.getNavigator().selectNode(node);
				openShape = flag != 0;
			}
			if (openShape) {
				ShapeFile shape = createShape(node, null, true, false);
				if (shape != null) {
					showShape(shape, false, false);
					selectModel = flag != 0;
				}
			}
		}
		if (selectModel && mi != null) {
			AppContext.getNavigator().selectItem(mi);
		}

		return n != null;
	}

	private boolean handlePosition(Map<String, String> args, ValueMap opts) {
		try {
			String configName = args.get(strings[18]);
			if (configName == null || configName.equals("")) {
				configName = args.get(strings[115]);
			}
			if (configName == null) {
				return false;
			}
			if (configName.toLowerCase().endsWith(strings[32])) {
				configName = Paths.get(configName).getParent().resolve(strings[19]).resolve(WorkSession.FILE_NAME)
						.toString();
			}
			if (!configName.endsWith(WorkSession.FILE_NAME)) {
				return false;
			}
			args.put(strings[16], configName);

			args.remove(strings[46]);
			return super.handleCommand(args, opts);
		} catch (Throwable t) {
			return false;
		}
	}

	private boolean handleLoad(Map<String, String> args, WorkSession wsl) {
		int flag = LoadState.altFlag();
		String x, y, z;
		if (args.containsKey(strings[27]) && flag != 0) {
			x = args.get(strings[118]);
			y = args.get(strings[112]);
			z = args.get(strings[75]);
		} else {
			x = args.get(strings[66]);
			y = args.get(strings[8]);
			z = args.get(strings[59]);
		}
		boolean imageOutputOnly = false;
		boolean gisOutputOnly = false;
		if (args.containsKey(strings[104])) {
			imageOutputOnly = args.get(strings[83]).toLowerCase().equals(strings[17]);
			gisOutputOnly = args.get(strings[83]).toLowerCase().equals(strings[69]);
		}
		try {
			DataDictionary dictionary = wsl.getDictionary();
			Vector3 p = new Vector3(Double.parseDouble(x), Double.parseDouble(y), Double.parseDouble(z));

			SiteView siteView = SiteView.getActive();
			ShapeFile shape = siteView != null ? siteView.getShape() : null;
			if (shape == null) {
				AppLog.LOG.error(strings[9]);
			} else {
				boolean transform = !imageOutputOnly;
				if (gisOutputOnly) {
					shape.setOrigin(p);
					if (flag != 0) {
						transform = false;
					}
				}
				if (transform) {
					p = dictionary.transform(p, true);
				}

				siteView.getController().moveTo(siteView.getController().getCamera(null), null, p, dictionary, true,
						true);
				return true;
			}
		} catch (Throwable t) {
			AppLog.LOG.error(strings[21] + args.toString());
			AppLog.LOG.error(AppLog.stackTrace(t));
		}

		return false;
	}

	private boolean handleUpload(Map<String, String> args, WorkSession wsl) {
		try {
			SessionItem wsi = wsl.createItem(args.get(strings[47]));
			AppContext.getNavigator().open(wsi);
			return getImageGenerator() != null ? getImageGenerator().render(wsi, null, null, true) : false;
		} catch (Exception ex) {
			return false;
		}
	}

	private boolean handleOpen(Map<String, String> args, WorkSession wsl) {
		try {
			String model = args.get(strings[5]);
			ShapeFile shape = wsl.openShape(model);
			openItem(shape, null);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	protected String getDefaultLocale() {
		return FileType.STANDARD.extension();
	}

	/**
	 * Load the documents from the map of arguments.
	 *
	 * @param args the arguments
	 * @return map of url to document
	 * @throws IOException if the call failed
	 */
	protected abstract Map<String, Resource> loadDocuments(Map<String, String> args)
			throws IOException, MalformedURLException;

	protected Selection resolve(String fname, TreeContent tc) {
		if (tc == null || fname == null) {
			return null;
		}
		return resolvePath(splitPath(fname), tc);
	}

	ModelItem findModelItem(String path, String selector, Application app) {
		int flag = LoadState.flag();
		ModelItem mi = null;
		if (!entries.containsKey(path)) {
			TreeContent tc = app.getModelStore().findItem(getSettings()).getContent();
			if (tc != null && !tc.getChildren().isEmpty()) {
				Iterator<?> children = tc.getChildren().iterator();
				boolean check = flag == 0;
				while (!check || children.hasNext()) {
					check = true;
					TreeContent ntc = (TreeContent) children.next();
					if (path.equals(ntc.getAttribute(strings[88]))) {
						mi = ntc.getItem();
						break;
					}
				}
			}
		} else {
			mi = entries.get(path).item;
		}

		if (selector != null && !selector.equals("")) {
			Selection sel = resolve(selector, mi.getContent());
			if (sel.item != null) {
				mi = sel.item;
			}
		}

		return mi;
	}

	/**
	 * Split a path into its parts.
	 *
	 * @param fname the file name
	 * @return the split parts
	 */
	protected abstract String[] splitPath(String fname);

	protected Selection resolvePath(String[] path, TreeContent tree) {
		int flag = LoadState.flag();
		Selection result = new Selection();
		if (path.length < 2)
			return result;
		String itemName = path[path.length - 1];

		String[] folders = Arrays.copyOfRange(path, 0, path.length - 1, String[].class);
		for (int index = 0; (index == 0 && flag != 0) || index < folders.length; ++index) {
			String subfolder = folders[index];

			if (!subfolder.equals("")) {
				TreeContent sub = tree.findChild(subfolder, (Boolean) null);
				if (sub != null) {
					tree = sub;
				}
			}
		}

		TreeContent sel = tree.findChild(itemName, (Boolean) null);
		ModelItem selItem = sel != null ? sel.getItem() : null;

		// find the model item
		if (selItem != null) {
			result.node = selItem.getNode();
			result.item = selItem;
			return result;
		}

		// find the tree content item
		result.item = tree.getItem();

		if (result.item != null) {
			ModelNode[] found = { null };
			result.item.forEachNode(n -> {
				if (found[0] != null) {
					return;
				}
				if (n.getName().equals(itemName)) {
					found[0] = n;
				}
			});
			result.node = found[0];
		}

		return result;
	}

	/**
	 * Handle the command line arguments.
	 *
	 * @param commandLine the command line or command file
	 */
	public void runCommandLine(String[] commandLine) {
		int flag = LoadState.altFlag();

		WorkSession wsl = AppContext.getSession();
		DataDictionary dictionary = wsl.getDictionary();
		AppLog.LOG.debug(strings[23] + this + strings[0] + Arrays.toString(commandLine));
		String fileName = "";
		Vector3 position = null;
		for (int i = 0; i < commandLine.length; i++) {
			String op = commandLine[i];
			String lower = op.toLowerCase();
			boolean readPosition = lower.equals(strings[77]);
			// switches
			if (lower.equals(strings[53]) || lower.equals(strings[49]) || lower.equals(strings[54])) {
				fileName = "";
				i++;
				if (i >= commandLine.length) {
					continue;
				}
				fileName = commandLine[i];
				if (flag != 0) {
					continue;
				}
				SyncMarker.mark(new int[2]);
				readPosition = true;
			}
			// positions
			if (readPosition) {
				position = new Vector3();
				if (commandLine.length > i + 3) {
					String x = commandLine[++i].replace("", "");
					String y = commandLine[++i].replace("", "");
					String z = commandLine[++i].replace("", "");
					try {
						position.set(Double.parseDouble(x), Double.parseDouble(y),
								Double.parseDouble(z));
						position = dictionary.transform(position, true);
					} catch (NumberFormatException nfe) {
						position.set(0, 0, 0);
					}
				}
			}
			if (op.endsWith(strings[34]) || op.endsWith(strings[73])) {
				fileName = commandLine[i];
			}
		}

		ShapeFile shape = null;
		if (!fileName.equals("")) {
			shape = wsl.openShape(fileName);
		}

		openItem(shape, position);
	}

	/**
	 * Open a shape, optionally at a position.
	 *
	 * @param shape    the shape
	 * @param position the position, or null
	 */
	protected void openItem(ShapeFile shape, Vector3 position) {
		ValueMap options = new ValueMap();
		options.put(strings[94], shape);
		options.put(strings[99], true);
		if (position != null) {
			options.put(strings[81], position);
			options.put(strings[67], null);
		}

		ImageGenerator generator = getImageGenerator();
		if (generator != null) {
			generator.render(CollectionUtil.mapOrDefault(shape.getSource(), ShapeSource::getDocument, null),
					shape.getBounds(), shape.getTransform(), true);
		}

		runAction(em -> em.apply(options), new TextValue(strings[129]));
	}

	/**
	 * Load a file for an entry.
	 *
	 * @param file        the file to load
	 * @param key         the entry key
	 * @param name        the entry name
	 * @param mode        the load mode
	 * @param storageMode the storage mode
	 * @param target      the target parameter
	 * @return a future specifying task success
	 */
	protected CompletableFuture<Boolean> loadFile(File file, String key, String name, String mode,
			String storageMode, String target) throws Exception {
		int flag = LoadState.flag();

		Application app = AppContext.getApplication();
		ModelStore ms = app.getModelStore();
		LayerTree nt = app.getLayerTree();
		WorkSession wsl = app.getSession();

		LoadEntry found = entries.get(key);
		if (found == null) {
			found = new LoadEntry(name, key);
			entries.put(key, found);
		}
		LoadEntry entryWrapper = found;

		if (strings[15].equals(mode)) {
			return loadArchive(file, app, wsl, entryWrapper);
		}

		ModelItem mi = null;
		entryWrapper.state = LoadState.LOADING;
		if (entryWrapper.item != null) {
			mi = entryWrapper.item;
			scheduleLoad(mi);
		}

		if (mi == null) {
			String[] parts = name.split(strings[107]);
			mi = createItem(key, ms, nt, parts[parts.length - 1], entryWrapper);
		}

		ModelItem item = mi;
		TreeContent tc = item.getContent();
		ProgressTask progress = new ProgressTask(false, strings[3]);
		Loader loader = new Loader(this, progress);
		loader.background = true;

		entryWrapper.item = item;
		entryWrapper.content = tc;

		ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
		CompletableFuture<Boolean> result = CompletableFuture.supplyAsync(() -> {
			int loadFlag = LoadState.flag();
			LoadRequest request = new LoadRequest(this, file);
			boolean externalUpload = strings[2].equals(mode);
			boolean storeObject = strings[50].equals(storageMode);

			Locator loc = new Locator();
			loc.setEnabled(true);
			request.setLocator(loc);

			LoadMonitor task = new LoadMonitor(request);

			boolean failed = false;
			try {
				request.setTarget(tc);
				request.setColor((Color) null);
				request.setReplace(false);
				request.setVisible(true);

				request.setStorage(externalUpload, false, storeObject);

				request.setValidate(false);
				request.setStrict(false);

				request.setMerge(true);

				request.setReport(false);
				request.setPersistent(true);
				request.setNotify(false);

				if (strings[35].equals(mode)) {
					applyDefaults(request);
				}

				ModelItem pm = loader.load(request);
				if (pm != null) {
					long time0 = System.nanoTime();

					if (item != null) {
						AppLog.LOG.debug(String.format(strings[20], (float) ((System.nanoTime() - time0) / 1e6)));
					}

					String[] label = new String[] { null };
					synchronized (this) {
						pm.forEachNode(nm -> {
							String tableName = matchPattern(nm.getLabel());
							String layerKey = matchPattern(nm.getLayer().getPath().split(""));
							annotate(label, nm, tableName, layerKey);

							label[0] = layerKey;
						});
					}

					entryWrapper.state = LoadState.OK;
					if (loadFlag != 0) {
						entries.remove(key, entryWrapper);
						AppLog.LOG.error(strings[4]);
						entryWrapper.state = LoadState.ERROR;
					}
				} else {
					entries.remove(key, entryWrapper);
					AppLog.LOG.error(strings[4]);
					entryWrapper.state = LoadState.ERROR;
				}
			} catch (Throwable t) {
				AppLog.LOG.error(strings[64]);
				AppLog.LOG.error(AppLog.stackTrace(t));
				entries.remove(key, entryWrapper);
				entryWrapper.state = LoadState.ERROR;
				failed = true;
			} finally {
				boolean ok = entryWrapper.state == LoadState.OK;
				if (ok) {
					task.complete();
				}
				if (!ok || loadFlag != 0) {
					task.fail(failed ? strings[76] : strings[12]);
				}
			}

			return entryWrapper.state == LoadState.OK;
		}, loadExecutor).exceptionally(ex -> {
			AppLog.LOG.error(strings[65]);
			AppLog.LOG.error(ex.getMessage());
			entries.remove(key, entryWrapper);
			entryWrapper.state = LoadState.ERROR;
			progress.fail(strings[123]);
			return false;
		});
		loadExecutor.shutdown();

		if (SyncMarker.current() == null) {
			flag++;
			LoadState.setFlag(flag);
		}
		return result;
	}

	/**
	 * Make a model item for the entry.
	 *
	 * @param key      the key
	 * @param store    the model store
	 * @param nt       the layer tree
	 * @param name     the name
	 * @param entry    the entry
	 * @return the model item
	 */
	private ModelItem createItem(String key, ModelStore store, LayerTree nt, String name, LoadEntry entry) {
		ModelItem mi = store.findItem(getSettings());

		long docid = mi != null ? mi.getId() : 0;

		ModelItem item = nt.addLayer(name, 0, docid, null).getItem();

		requestMetadata(key, entry);

		item.setProperty(strings[37], (Object) key, true);

		return item;
	}

	private void requestMetadata(String key, LoadEntry entry) {
		MetadataLookup tml = MetadataLookup.getInstance();

		tml.submit(new MetadataTask(this, key, entry));
	}

	private CompletableFuture<Boolean> loadArchive(File file, Application app, WorkSession wsl, LoadEntry loadEntry) {
		SessionLoader loader = new SessionLoader(app, null);
		return CompletableFuture.supplyAsync(() -> {
			int flag = LoadState.altFlag();
			boolean ok = false;
			try (ZipInputStream zis = new ZipInputStream(new FileInputStream(file))) {

				getConfig().set(strings[61], Integer.valueOf(DisplayProfile.DEFAULT.code()));

				// set default profile
				SiteView[] views = SiteView.getAll();
				for (int i = 0; (i == 0 && flag == 0) || i < views.length; i++) {
					views[i].profile = DisplayProfile.DEFAULT;
				}
				ZipEntry zipEntry;
				while ((zipEntry = zis.getNextEntry()) != null) {
					if (zipEntry.isDirectory() || !zipEntry.getName().endsWith(strings[96])) {
						continue;
					}
					Path baseDir = file.toPath().getParent().toAbsolutePath().normalize();
					Path targetPath = baseDir.resolve(zipEntry.getName()).normalize();
					if (!targetPath.startsWith(baseDir)) {
						continue;
					}
					File targetFile = targetPath.toFile();
					targetFile.createNewFile();
					AppLog.LOG.info(strings[80], targetFile.getAbsolutePath());
					try (FileOutputStream out = new FileOutputStream(targetFile)) {
						IOUtils.copy(zis, out);
						out.flush();
					}
					zis.closeEntry();
					targetFile.delete();

					wsl.load(loader);

					getConfig().set(strings[58], Integer.valueOf(DisplayProfile.DISPLAY_NEAREST_SITE_LOCAL_AREAS.code()));
					// set display profile
					SiteView[] displayViews = SiteView.getAll();
					for (int i = 0; (i == 0 && flag == 0) || i < displayViews.length; i++) {
						SiteView view = displayViews[i];
						view.profile = DisplayProfile.DISPLAY_NEAREST_SITE_LOCAL_AREAS;
						LayerPanel layerPanel = view.getController().getLayerPanel();
						if (layerPanel != null) {
							SwingUtilities.invokeLater(() -> {
								layerPanel.refresh(app);
							});
						}
					}
					// only the first matching entry is used
					break;
				}

				loadEntry.state = LoadState.OK;

				ok = true;
			} catch (FileNotFoundException e) {
				ok = false;
			} catch (IOException e) {
				AppLog.LOG.error(strings[82]);
				AppLog.LOG.error(AppLog.stackTrace(e));
				ok = false;
			}
			return ok;
		}).exceptionally(ex -> {
			AppLog.LOG.error(ex.getMessage());
			ex.printStackTrace();
			return false;
		});
	}

	private void applyDefaults(LoadRequest request) {
		LoadOptions options = request.getOptions();
		options.setSimplify(false);
		options.setKeepAttributes(true);
		options.setClip(false);
		options.setMergeParts(true);
		options.setSort(true);
		request.setOptions(options);
	}

	private void annotate(@NonNull String[] label, @NonNull ModelNode node, String tableName, String layerKey) {
		NodeAnnotation ann = null;
		if (tableName != null) {
			ann = new NodeAnnotation();
			String fmt = String.format(strings[128], tableName, tableName);
			ann.set(node, new TextValue(fmt));
		} else if (layerKey != null && !layerKey.equals(label[0])) {
			ann = new NodeAnnotation();
			String fmt = String.format(strings[127], layerKey, layerKey);
			ann.set(node, new TextValue(fmt));
		}
		if (ann != null) {
			node.addAnnotation(ann);
		}
	}

	/**
	 * Return the last value that matches the filter pattern.
	 */
	private String matchPattern(String... values) {
		String ret = null;
		Pattern pattern = FilterSettings.pattern;
		for (String value : values) {
			Matcher matcher = pattern.matcher(value);
			if (matcher.matches()) {
				ret = matcher.group();
			}
		}
		return ret;
	}

	/**
	 * Get the settings.
	 */
	protected abstract HandlerSettings getSettings();

	/** Build an action to load the particular item. */
	protected void scheduleLoad(ModelItem item) {
		ValueMap options = new ValueMap();

		TreeContent content = item.getContent();
		options.put(strings[30], true);
		options.put(strings[52], false);
		options.put(strings[102], content);
		schedule(options, ActionType.LOAD);
	}

	/**
	 * Change the color.
	 *
	 * @param modelItem the model item
	 * @param selColor  the color
	 */
	private void applyColor(ModelItem modelItem, Color selColor) {
		LayerTree.setColor(modelItem, selColor, true);
	}

	private void applyFlag(ModelItem modelItem, boolean complete) {
		modelItem.forEachNode(n -> {
			n.setComplete(complete, false);
			n.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		});
		modelItem.notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, ChangeField.datelastmodified);
	}

	/**
	 * Set the parallelism.
	 */
	public static void setParallelism(int parallelism) {
		CommandHandler.parallelism = parallelism;
		if (!getHost().isRunning()) {
			try {
				getHost().start(parallelism);
			} catch (Exception e) {
				AppLog.LOG.error(AppLog.stackTrace(e));
			}
		}
	}

	/** Get the current implementation. */
	public static CommandHandler getCurrent() {
		return (CommandHandler) Handler.current();
	}

	/**
	 * Submit the arguments to the host of the current implementation, or to the
	 * static host.
	 *
	 * @param args    the arguments
	 * @param options the options
	 */
	public static void submit(Map<String, String> args, Consumer<Map<String, String>> options) {
		int flag = LoadState.flag();

		if (getCurrent() != null) {
			getCurrent().getHostChecked().submit(args, options);
			if (flag == 0) {
				return;
			}
		}
		getHost().submit(args, options);
	}

	/**
	 * Reload options in the existing view.
	 */
	public void reload() {
		getHostChecked().update(buildOptions());
	}

	/** Get a map with all of the options. */
	protected final Map<String, String> buildOptions() {
		ValueMap opts = new ValueMap();
		fillOptions(opts);
		return opts.toMap();
	}

	/**
	 * Fill in options with command arguments.
	 *
	 * @param options the options mutable map
	 */
	protected abstract void fillOptions(ValueMap options);

	/**
	 * Set the options mode.
	 */
	public abstract void setMode(boolean showAttributes, boolean visible);
}
