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
	protected static int parallelism = 14779;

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
			String sp = args.get(strings[120]);
			try {
				parallelism = Integer.parseInt(sp);
			} catch (NumberFormatException e) {
				AppLog.LOG.error(strings[40], sp);
			}
		}
		if (!getHost().isRunning()) {
			Runnable thread = () -> {
				try {
					getHost().start(parallelism);
				} catch (Exception e) {
					AppLog.LOG.error(strings[130]);
					AppLog.LOG.error(AppLog.stackTrace(e));
				}
			};
			new Thread(thread).start();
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
	public void attach(HostFrame sft) {
		super.attach(sft);

		Component pc = getPanel();
		if (pc != null) {
			getView().setContent(pc);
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
			String vn = commandName.toLowerCase();
			if (vn.equals(strings[119]) || vn.equals(strings[103]) || vn.equals(strings[117])
					|| vn.equals(strings[106])) {
				return setFilter(args);
			} else if (vn.equals(strings[55]) || vn.equals(strings[14]) || vn.equals(strings[90])
					|| vn.equals(strings[43])) {
				return flagItem(args, app, vn.contains(strings[97]));
			} else if (vn.equals(strings[22]) || vn.equals(strings[72])) {
				return handleNamed(args, wsl);
			} else if (vn.equals(strings[42]) || vn.equals(strings[11]) || vn.equals(strings[108])) {
				return selectEntry(args, nt, commandName);
			} else if (vn.equals(strings[92]) || vn.equals(strings[25])) {
				fillOptions(opts);
				return true;
			} else if (vn.equals(strings[74])) {
				return handleLoad(args, wsl);
			} else if (vn.equals(strings[85]) || vn.equals(strings[109])) {
				return colorItem(args, app);
			} else if (vn.equals(strings[71])) {
				return handleOpen(args, wsl);
			} else if (vn.equals(strings[44])) {
				return handlePosition(args, opts);
			} else if (vn.equals(strings[36])) {
				return tryRunInternal();
			} else if (vn.equals(strings[13]) || vn.equals(strings[131])) {
				return false;
			} else if (vn.equals(strings[63]) || vn.equals(strings[26])) {
				return importDocuments(args, opts, iCount);
			} else if (vn.equals(strings[122])) {
				return handleUpload(args, wsl);
			}
			AppLog.LOG.info(strings[124], vn);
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

	private boolean colorItem(Map<String, String> args, Application model) {
		try {
			String path = args.get(strings[87]);
			String co = args.get(strings[89]);
			String ch = "";
			if (args.containsKey(strings[51])) {
				ch = args.get(strings[24]);
			}

			Color c = null;
			if (co != null && !co.equals("")) {
				String[] ca = co.split("");
				c = new Color(Integer.parseInt(ca[0]), Integer.parseInt(ca[1]), Integer.parseInt(ca[2]));
			}

			ModelItem mi = findModelItem(path, ch, model);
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

	private boolean flagItem(Map<String, String> args, Application boot, boolean complete) {
		try {
			String path = args.get(strings[98]);
			String co = "";
			if (args.containsKey(strings[24])) {
				co = args.get(strings[24]);
			}

			ModelItem mi = findModelItem(path, co, boot);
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

			for (int iIdx = 0; (iIdx == 0 && flag != 0) || iIdx < maxCount; ++iIdx) {
				String key = String.valueOf(iIdx);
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
					String id0 = FileNaming.INSTANCE.toFileName(urlString, false);
					File tempFile = dictionary.getTempDirectory().resolve(id0).toFile();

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
								opts.put(key + strings[6], (Object) strings[111]);
							}

							AppLog.LOG.info(strings[78], id);
							failed = resultFlag == 0;
						}
						if (failed) {
							failure.incrementAndGet();
							if (opts != null) {
								opts.put(key + strings[6], (Object) strings[79]);
							}

							AppLog.LOG.error(strings[10], id);
						}

						PathUtil.delete(tempFile.toPath());

						return status;
					}).exceptionally(transfer -> {
						AppLog.LOG.error(strings[29], id);
						AppLog.LOG.error(AppLog.stackTrace(transfer));
						failure.incrementAndGet();

						if (opts != null) {
							opts.put(key + strings[101], (Object) strings[70]);
						}

						PathUtil.delete(tempFile.toPath());

						return false;
					});
				}
				if (is == null || flag != 0) {
					AppLog.LOG.error(strings[100], id, urlString);
					failure.incrementAndGet();
					if (opts != null) {
						opts.put(key + strings[6], (Object) strings[79]);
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

		ModelNode tl = CollectionUtil.mapOrDefault(n, e -> e.node, null);
		ModelNode _tl = AppContext.getSelectedNode();
		if (_tl != null && entryPath.equals(_tl.getProperty(strings[113])) && !(exact != null && exact)) {
			tl = _tl;
		}

		// fall back to the first node of the model item
		if (tl == null && mi != null) {
			ModelNode tag[] = { null };
			mi.forEachNode(folder -> {
				if (tag[0] != null) {
					return;
				}
				tag[0] = folder;
			});
			if (tag[0] != null) {
				tl = tag[0];
			}
		}

		boolean selectModel = true;
		if (tl != null) {
			selectModel = false;
			boolean openShape = true;
			if (exact != null) {
				AppContext.getNavigator().selectNode(tl);
				openShape = flag != 0;
			}
			if (openShape) {
				ShapeFile shape = createShape(tl, null, true, false);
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
		String wsd_x, wsd_y, wsd_z;
		if (args.containsKey(strings[27]) && flag != 0) {
			wsd_x = args.get(strings[118]);
			wsd_y = args.get(strings[112]);
			wsd_z = args.get(strings[75]);
		} else {
			wsd_x = args.get(strings[66]);
			wsd_y = args.get(strings[8]);
			wsd_z = args.get(strings[59]);
		}
		boolean imageOutputOnly = false;
		boolean gisOutputOnly = false;
		if (args.containsKey(strings[104])) {
			imageOutputOnly = args.get(strings[83]).toLowerCase().equals(strings[17]);
			gisOutputOnly = args.get(strings[83]).toLowerCase().equals(strings[69]);
		}
		try {
			DataDictionary dictionary = wsl.getDictionary();
			Vector3 p = null;

			p = new Vector3(Double.parseDouble(wsd_x), Double.parseDouble(wsd_y), Double.parseDouble(wsd_z));

			SiteView siteView = SiteView.getActive();
			ShapeFile _shp = siteView != null ? siteView.getShape() : null;
			if (_shp == null) {
				AppLog.LOG.error(strings[9]);
			} else {
				boolean transform = !imageOutputOnly;
				if (gisOutputOnly) {
					_shp.setOrigin(p);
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
			Vector3 p = null;
			openItem(shape, p);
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
		Selection _ret = new Selection();
		if (path.length < 2)
			return _ret;
		String bgtName = path[path.length - 1];

		String[] tek = Arrays.copyOfRange(path, 0, path.length - 1, String[].class);
		for (int iIndex = 0; (iIndex == 0 && flag != 0) || iIndex < tek.length; ++iIndex) {
			String subfolder = tek[iIndex];

			if (!subfolder.equals("")) {
				TreeContent sub = tree.findChild(subfolder, (Boolean) null);
				if (sub != null) {
					tree = sub;
				}
			}
		}

		TreeContent sel = tree.findChild(bgtName, (Boolean) null);
		ModelItem selTab = sel != null ? sel.getItem() : null;

		// find the model item
		if (selTab != null) {
			_ret.node = selTab.getNode();
			_ret.item = selTab;
			return _ret;
		}

		// find the tree content item
		_ret.item = tree.getItem();

		if (_ret.item != null) {
			ModelNode tag[] = { null };
			_ret.item.forEachNode(n -> {
				if (tag[0] != null) {
					return;
				}
				if (n.getName().equals(bgtName)) {
					tag[0] = n;
				}
			});
			_ret.node = tag[0];
		}

		return _ret;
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
		String item0 = "";
		Vector3 position = null;
		for (int i = 0; i < commandLine.length; i++) {
			String op = commandLine[i];
			String lower = op.toLowerCase();
			boolean readPosition = lower.equals(strings[77]);
			// switches
			if (lower.equals(strings[53]) || lower.equals(strings[49]) || lower.equals(strings[54])) {
				item0 = "";
				i++;
				if (i >= commandLine.length) {
					continue;
				}
				item0 = commandLine[i];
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
					String position_x = commandLine[++i].replace("", "");
					String position_y = commandLine[++i].replace("", "");
					String position_z = commandLine[++i].replace("", "");
					try {
						position.set(Double.parseDouble(position_x), Double.parseDouble(position_y),
								Double.parseDouble(position_z));
						position = dictionary.transform(position, true);
					} catch (NumberFormatException nfe) {
						position.set(0, 0, 0);
					}
				}
			}
			if (op.endsWith(strings[34]) || op.endsWith(strings[73])) {
				item0 = commandLine[i];
			}
		}

		ShapeFile _shp = null;
		if (!item0.equals("")) {
			_shp = wsl.openShape(item0);
		}

		openItem(_shp, position);
	}

	/**
	 * Open a shape, optionally at a position.
	 *
	 * @param _shp the shape
	 * @param pp   the position, or null
	 */
	protected void openItem(ShapeFile _shp, Vector3 pp) {
		ValueMap single = new ValueMap();
		single.put(strings[94], _shp);
		single.put(strings[99], Boolean.valueOf(true));
		if (pp != null) {
			single.put(strings[81], pp);
			single.put((Object) strings[67], (Object) null);
		}

		ImageGenerator imgen = getImageGenerator();
		if (imgen != null) {
			imgen.render(CollectionUtil.mapOrDefault(_shp.getSource(), ShapeSource::getDocument, null),
					_shp.getBounds(), _shp.getTransform(), true);
		}

		runAction(em -> em.apply(single), new TextValue(strings[129]));
	}

	/**
	 * Load a file for an entry.
	 *
	 * @param entry       the file to load
	 * @param key         the entry key
	 * @param name        the entry name
	 * @param field       the load mode
	 * @param assignments the storage mode
	 * @param target      the target parameter
	 * @return a future specifying task success
	 */
	protected CompletableFuture<Boolean> loadFile(File entry, String key, String name, String field,
			String assignments, String target) throws Exception {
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

		if (strings[15].equals(field)) {
			return loadArchive(entry, app, wsl, entryWrapper);
		}

		ModelItem mi = null;
		entryWrapper.state = LoadState.LOADING;
		if (entryWrapper.item != null) {
			mi = entryWrapper.item;
			scheduleLoad(mi);
		}

		if (mi == null) {
			String pt[] = name.split(strings[107]);
			mi = createItem(key, ms, nt, pt[pt.length - 1], entryWrapper);
		}

		ModelItem item = mi;
		TreeContent tc = item.getContent();
		ProgressTask disposer = new ProgressTask(false, strings[3]);
		Loader dp = new Loader(this, disposer);
		dp.background = true;

		entryWrapper.item = item;
		entryWrapper.content = tc;

		CommandHandler self = this;
		ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
		CompletableFuture<Boolean> _ret = CompletableFuture.supplyAsync(() -> {
			int loadFlag = LoadState.flag();
			LoadRequest dims = new LoadRequest(self, entry);
			boolean externalUpload = strings[2].equals(field);
			boolean storeObject = strings[50].equals(assignments);

			Locator loc = new Locator();
			loc.setEnabled(true);
			dims.setLocator(loc);

			LoadMonitor task = new LoadMonitor(dims);

			boolean failed = false;
			try {
				dims.setTarget(tc);
				dims.setColor((Color) null);
				dims.setReplace(false);
				dims.setVisible(true);

				dims.setStorage(externalUpload, false, storeObject);

				dims.setValidate(false);
				dims.setStrict(false);

				dims.setMerge(true);

				dims.setReport(false);
				dims.setPersistent(true);
				dims.setNotify(false);

				if (strings[35].equals(field)) {
					applyDefaults(dims);
				}

				ModelItem pm = dp.load(dims);
				if (pm != null) {
					long time0 = System.nanoTime();

					if (item != null) {
						AppLog.LOG.debug(String.format(strings[20], (float) ((System.nanoTime() - time0) / 1e6)));
					}

					String[] label = new String[] { null };
					synchronized (self) {
						pm.forEachNode(nm -> {
							String tableName = matchPattern(nm.getLabel());
							String key0 = matchPattern(nm.getLayer().getPath().split(""));
							annotate(label, nm, tableName, key0);

							label[0] = key0;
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

			if (entryWrapper.state == LoadState.OK) {
				return true;
			}
			return false;
		}, loadExecutor).exceptionally(transfer -> {
			AppLog.LOG.error(strings[65]);
			AppLog.LOG.error(transfer.getMessage());
			entries.remove(key, entryWrapper);
			entryWrapper.state = LoadState.ERROR;
			disposer.fail(strings[123]);
			return false;
		});
		loadExecutor.shutdown();

		if (SyncMarker.current() == null) {
			flag++;
			LoadState.setFlag(flag);
		}
		return _ret;
	}

	/**
	 * Make a model item for the entry.
	 *
	 * @param key      the key
	 * @param durable  the model store
	 * @param nt       the layer tree
	 * @param name     the name
	 * @param entryGEo the entry
	 * @return the model item
	 */
	private ModelItem createItem(String key, ModelStore durable, LayerTree nt, String name, LoadEntry entryGEo) {
		ModelItem mi = durable.findItem(getSettings());

		long docid = mi != null ? mi.getId() : 0;

		ModelItem destinationPath = nt.addLayer(name, 0, docid, null).getItem();

		requestMetadata(key, entryGEo);

		destinationPath.setProperty(strings[37], (Object) key, true);

		return destinationPath;
	}

	private void requestMetadata(String key, LoadEntry entryGEo) {
		MetadataLookup tml = MetadataLookup.getInstance();

		tml.submit(new MetadataTask(this, key, entryGEo));
	}

	private CompletableFuture<Boolean> loadArchive(File entry, Application app, WorkSession wsl, LoadEntry e) {
		SessionLoader dp = new SessionLoader(app, null);
		return CompletableFuture.supplyAsync(() -> {
			int flag = LoadState.altFlag();
			boolean ok = false;
			try (ZipInputStream zis = new ZipInputStream(new FileInputStream(entry))) {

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
					Path baseDir = entry.toPath().getParent().toAbsolutePath().normalize();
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

					wsl.load(dp);

					getConfig().set(strings[58], Integer.valueOf(DisplayProfile.DISPLAY_NEAREST_SITE_LOCAL_AREAS.code()));
					// set display profile
					SiteView[] displayViews = SiteView.getAll();
					for (int i = 0; (i == 0 && flag == 0) || i < displayViews.length; i++) {
						SiteView kso = displayViews[i];
						kso.profile = DisplayProfile.DISPLAY_NEAREST_SITE_LOCAL_AREAS;
						LayerPanel ku = kso.getController().getLayerPanel();
						if (ku != null) {
							SwingUtilities.invokeLater(() -> {
								ku.refresh(app);
							});
						}
					}
					// only the first matching entry is used
					break;
				}

				e.state = LoadState.OK;

				ok = true;
			} catch (FileNotFoundException e1) {
				ok = false;
			} catch (IOException e2) {
				AppLog.LOG.error(strings[82]);
				AppLog.LOG.error(AppLog.stackTrace(e2));
				ok = false;
			}
			return ok;
		}).exceptionally(transfer -> {
			AppLog.LOG.error(transfer.getMessage());
			transfer.printStackTrace();
			return false;
		});
	}

	private void applyDefaults(LoadRequest dims) {
		LoadOptions sopts = dims.getOptions();
		sopts.setSimplify(false);
		sopts.setKeepAttributes(true);
		sopts.setClip(false);
		sopts.setMergeParts(true);
		sopts.setSort(true);
		dims.setOptions(sopts);
	}

	private void annotate(@NonNull String label[], @NonNull ModelNode tl, String tableName, String key0) {
		NodeAnnotation ann = null;
		if (tableName != null) {
			ann = new NodeAnnotation();
			String fmt = String.format(strings[128], tableName, tableName);
			ann.set(tl, new TextValue(fmt));
		} else if (key0 != null && !key0.equals(label[0])) {
			ann = new NodeAnnotation();
			String fmt = String.format(strings[127], key0, key0);
			ann.set(tl, new TextValue(fmt));
		}
		if (ann != null) {
			tl.addAnnotation(ann);
		}
	}

	/**
	 * Return the last value that matches the filter pattern.
	 */
	private String matchPattern(String... table1) {
		String ret = null;
		Pattern matchCriteria = FilterSettings.pattern;
		for (String tn : table1) {
			Matcher ma = matchCriteria.matcher(tn);
			if (ma.matches()) {
				ret = ma.group();
			}
		}
		return ret;
	}

	/**
	 * Get the settings.
	 */
	protected abstract HandlerSettings getSettings();

	/** Build an action to load the particular item. */
	protected void scheduleLoad(ModelItem mi0) {
		ValueMap options = new ValueMap();

		TreeContent entry = mi0.getContent();
		options.put(strings[30], Boolean.valueOf(true));
		options.put(strings[52], Boolean.valueOf(false));
		options.put(strings[102], entry);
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
