/*
 * Command-line importer that converts survey files into an output format, either one file or every
 * supported file directly inside a directory. parseArguments fills the instance fields (input and
 * output paths, transforms, format name, report and check flags) and returns the resolved output
 * path. run then clears the output folder, chooses the directory or single-file route, and hands
 * each file to a parser built by createParser with the combined transform. After each write,
 * errors in the shared report are counted into an ImportResult, and a report log is saved beside
 * the target when reporting is on. main wires these steps together, checks licensing and exits
 * with status 0 only on success.
 */
package unnamed;

import annotation.Nullable;
import annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.Stream;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import org.apache.commons.io.FilenameUtils;

public class SurveyImporter {

  /**
   * Filled once by the static block; every later constant and message indexes into it, so each
   * index must stay below 98.
   */
  private static final String[] STRINGS;

  // Builds the string table from two length-prefixed blobs; every character is XORed with a seed and a 7-step key.
  static {
    final String[] decoded = new String[98];
    Arrays.fill(decoded, "");
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    int segmentLength = 8;
    int position = -1;
    int seed = 113;
    boolean lastBlob = false;
    // The loop runs only while the current blob is non-empty; each pass decodes one segment.
    while (blobLength > 0) {
      // Steps past the length-prefix character to the segment's first character; the very first
      // segment starts at 0 with its length preset to 8.
      position++;
      final char[] chars = blob.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        final int key;
        // The key cycles with the character's index inside the segment, restarting at every
        // segment, and is combined with the per-blob seed.
        switch (index % 7) {
          case 0:
            key = 36;
            break;
          case 1:
            key = 85;
            break;
          case 2:
            key = 120;
            break;
          case 3:
            key = 9;
            break;
          case 4:
            key = 6;
            break;
          case 5:
            key = 40;
            break;
          default:
            key = 61;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ key));
        index++;
      } while (index < chars.length);
      // Segments are stored in the order decoded across both blobs, so table indexes follow that
      // order.
      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      // A remaining character is the next segment's length; otherwise the code moves to the second
      // blob or stops.
      if (position < blobLength) {
        segmentLength = blob.charAt(position);
      } else if (lastBlob) {
        break;
      } else {
        // Switches to the second blob with its own seed and preset length; lastBlob makes the next
        // exhaustion end the loop.
        blob = "";
        blobLength = "".length();
        segmentLength = 'Q';
        position = -1;
        seed = 101;
        lastBlob = true;
      }
    }
    STRINGS = decoded;
  }

  // directory or file to be processed
  private Path inputPath;
  public boolean getPrintOnly() {
    return this.printOnly;
  }
  public boolean getCheckOnly() {
    return this.checkOnly;
  }
  /**
   * Set only by the config option; when present, cleanOutput clears this folder instead of the
   * default output folder.
   */
  @Nullable private Path configPath;

  /**
   * Chooses X_FORMAT over MSZ for built output names, and must agree with the format of an
   * explicit output path.
   */
  private boolean useXFormat;
  private boolean checkOnly = false;
  private boolean printOnly = false;
  private Path outputPath;

  private void setUseXFormat(final boolean _useXFormat) {
    this.useXFormat = _useXFormat;
  }
  @Nullable
  public Path getConfigPath() {
    return this.configPath;
  }

  private boolean getUseXFormat() {
    return this.useXFormat;
  }

  /**
   * Set from a system property in the constructor or by the working-dir option; the shown code
   * uses it only for logging.
   */
  private Path workingDir = null;

  /**
   * Loaded from a metadata file by parseInputTransform; stays null when that option is absent.
   */
  private Matrix4d fileTransform;
  /**
   * Replaced outright, not combined, by a pure translation when the translation option is given.
   */
  private Matrix4d defaultTransform =  Matrices.createDefault();

  private boolean helpRequested;
  /**
   * Turned off by an option; controls both the header lines written into the report and the saving
   * of the report log.
   */
  private boolean writeReport = true;
  private String formatName = null;

  /**
   * Rebuilt for every processed or loaded file, so it always belongs to the most recent one.
   */
  @Nullable
  private SurveyParser parser;
  /**
   * The same instance is passed to every parser and read after each write, including every file of
   * a directory run.
   */
  @NonNull private final Report report;

  @NonNull
  public  Report getReport() {

    if (this.parser == null) {
      return Reports.EMPTY;
    }

    return this.parser.getReport();
  }

  private static final String DEFAULT_SUFFIX = STRINGS[71];
  private static final String DEFAULT_NAME = STRINGS[43];

  private static @NonNull final List<String> SUPPORTED_EXTENSIONS = Arrays.asList(
      STRINGS[97],
      STRINGS[59],
      STRINGS[67],
      STRINGS[28]
  );

  @NonNull
  public static String getLastExtension() {
    // Returns the final entry of the four-entry extension list.
    return SurveyImporter.SUPPORTED_EXTENSIONS.get(SurveyImporter.SUPPORTED_EXTENSIONS.size() - 1);
  }

  public static boolean isSupportedExtension(final String extension) {
    return SurveyImporter.SUPPORTED_EXTENSIONS.contains(extension);
  }

  /**
   * processFileSafely returns FAILURE_RESULT after a caught exception, and run returns HELP_RESULT
   * when help was requested.
   */
  private static final ImportResult SUCCESS_RESULT = new ImportResult(1, 0);
  private static final ImportResult FAILURE_RESULT = new ImportResult(0, 1);
  private static final ImportResult HELP_RESULT = new ImportResult();

  public SurveyImporter() {
    this(true);
  }

  /**
   * Passing false skips the working-dir lookup and its log line; logging registration and the
   * report are always set up.
   */
  public SurveyImporter(boolean _initWorkingDir) {

    if (_initWorkingDir) {
      this.initWorkingDir();
    }
    this.initLogging();

    this.report = new DefaultReport(true);
  }

  private void initWorkingDir() {
    this.workingDir = Paths.get(
        System.getProperty(STRINGS[15]), STRINGS[39]);
    AppLog.logPath(this.workingDir, STRINGS[27]);
  }

  private void initLogging() {
    AppContext.get().register(SurveyImporter.class);
  }

  /**
   * Order matters: help short-circuits, the input must exist, and the output is cleared before the
   * target is resolved. An input that exists but is neither a file nor a directory raises
   * ArgumentException.
   */
  public ImportResult run() throws  ReadException, WriteException {

    if (this.helpRequested) {
      return SurveyImporter.HELP_RESULT;
    }

    AppLog.logPath(this.workingDir, STRINGS[1]);

    if (!this.hasInput()) {
      throw new MissingPathException(this.getInputPath());
    }

    this.cleanOutput();

    final Path sourcePath = this.inputPath;
    final Path targetPath = this.resolveOutputPath();

    if (targetPath == null) {
      throw new MissingPathException(targetPath);
    }

    if (this.isInputDirectory()) {
      return this.processDirectory(targetPath);
    } else if (this.isInputFile()) {
      return this.processFile(sourcePath, targetPath);
    } else {
      throw new ArgumentException(CollectionUtil.format(
          STRINGS[73], sourcePath
      ));
    }
  }

  public void cleanOutput() {

    // Clears the configured folder when one was given, otherwise the default output folder.
    final Path outputDir = this.getConfigPath() != null ? this.getConfigPath() : SurveyImporter.defaultOutputPath();
    OutputFolder.getInstance().clear(outputDir.toFile());
  }

  public static Path defaultOutputPath() {
    return Paths.get(
        STRINGS[23], OutputFolder.NAME).toAbsolutePath();
  }

  /**
   * One success or failure is recorded per listed file; a failing file is logged and the loop
   * moves on.
   */
  private ImportResult processDirectory(final Path targetPath) {

    final ImportResult result = new ImportResult();

    for (final Path child : this.listChildren()) {

      final Path output = this.buildOutputPath(child, targetPath);
      final Path source  = this.inputPath.resolve(child);
      final Path target = targetPath.resolve(output);

      if (this.processFileSafely(source, target).isSuccess()) {
        result.addSuccess();
      } else {
        result.addFailure();
      }
    }
    return result;
  }

  /**
   * Catches only read and write exceptions, logs the source and stack trace and returns a failure;
   * other exceptions propagate to the caller.
   */
  private ImportResult processFileSafely(final Path sourcePath, final Path targetPath) {

    try {
      return this.processFile(sourcePath, targetPath);
    } catch (final WriteException | ReadException ex) {
      AppLog.logger.error(STRINGS[9], sourcePath);
      AppLog.logger.error(AppLog.stackTrace(
          ex));
    }

    return SurveyImporter.FAILURE_RESULT;
  }

  private ImportResult processFile(final Path sourcePath, final Path targetPath) throws  WriteException, ReadException {

    // The combined transform goes through Transforms.toVessel first; createParser may then append
    // BASE for unaligned formats.
    final Matrix4d transform = this.getCombinedTransform();
    final Matrix4d vesselTransform = Transforms.toVessel(transform);

    this.parser = SurveyImporter.createParser(sourcePath, vesselTransform, this.report);

    if (this.writeReport) {
      this.report.addLine(STRINGS[50]);
      this.report.addLine(STRINGS[70]);
      this.report.addLine(STRINGS[82] + BuildInfo.getVersion());

      final String dateString = new SimpleDateFormat(STRINGS[66]).format(new Date());

      this.report.addLine(STRINGS[5] + dateString);
      this.report.addLine("");
      this.report.addLine(STRINGS[31]);
      final String dateString2 = new SimpleDateFormat(STRINGS[95]).format(new Date());
      this.report.addLine(STRINGS[51] + dateString2);
      this.report.addLine(STRINGS[36] + sourcePath.toString());
    }

    final ImportResult result = new ImportResult();

    final File outputFile = targetPath.toFile();
    if (!FileChecks.exists(outputFile)) {
      this.report.addWarning(
          STRINGS[88] + outputFile
      );
    }

    // Options are copied into the fresh parser just before writing so that they apply to this
    // write.
    this.parser.formatName = this.formatName;
    this.parser.useXFormat = this.getUseXFormat();

    if (this.parser.write(outputFile)) {
      result.addSuccess();
    } else {
      result.addFailure();
    }

    // Logged errors count as extra failures: a file that writes but logs two errors gives one
    // addSuccess plus addFailures(2).
    final ReportLog errors = this.report.getLog();
    if (errors != null) {
      result.addFailures(errors.count(LogLevel.ERROR.getValue()));
    }

    // The report path is the target's base name with the report suffix in the target's folder.
    final Path pathForReport = SurveyImporter.defaultOutputPathFor(targetPath);
    this.checkReport(errors, pathForReport);
    return result;
  }

  /**
   * Acts only when reporting is on and a log exists: it logs an error if the report file is
   * absent, appends an info line with the error count, then saves the log.
   */
  private void checkReport(final ReportLog log, final Path pathForReport) {

    if (this.writeReport && (log != null)) {
      if (!FileChecks.exists(pathForReport.toFile())) {
        AppLog.logger.error(STRINGS[2], pathForReport);
      }

      final List<?> errors = log.getMessages(LogLevel.ERROR.getValue());

      if (CollectionUtil.isEmpty(errors)) {
        log.add(LogLevel.INFO.getValue(), STRINGS[64]);
      } else {
        log.add(LogLevel.INFO.getValue(), STRINGS[72] + errors.size() + STRINGS[10]);
      }

      log.save(pathForReport.toString());
    }
  }

  /**
   * Reads inputPath into a document without writing anything; createParser throws when no input
   * was set.
   */
  public SurveyDocument loadDocument() throws  ReadException {

    final Matrix4d transform = this.getCombinedTransform();
    final Matrix4d vesselTransform = Transforms.toVessel(transform);

    this.parser = SurveyImporter.createParser(this.inputPath, vesselTransform, this.report);
    return this.parser.read();
  }

  public Matrix4d getCombinedTransform() {
    // fileTransform, which may be null, comes first and defaultTransform second.
    return Matrices.combine(this.fileTransform, this.defaultTransform);
  }

  /**
   * Every parser gets detailed output on and quiet mode off; formats that are not aligned get BASE
   * combined after the given matrix.
   */
  private static SurveyParser createParser(final Path sourcePath,
                                             final Matrix4d matrix,
                                                    @Nullable final Report report)
      throws  ReadException {

    if (sourcePath == null) {
      throw new MissingPathException(sourcePath);
    }

    final SurveyParser p = ParserFactory.create(sourcePath, report);
    Matrix4d m = matrix;
    if (!Formats.isAligned(p.getFormat())) {
      m = Matrices.combine(matrix, Transforms.BASE);
    }
    p.setTransform(m);
    p.setDetailed(true);
    p.setQuiet(false);
    return p;
  }

  /**
   * Options read their values from the shared iterator, so a value is never taken as positional.
   * Unrecognised arguments are positional: the first is the source, the second the target, and a
   * third is rejected. Help returns early with no paths set; otherwise the result comes from
   * resolveOutputPath, which throws when the input is missing.
   */
  @NonNull
  public Path parseArguments(final String... args) {

    Path sourcePath = null;
    Path targetPath = null;

    for (final ListIterator<String> li = Arrays.asList(args).listIterator(); li.hasNext();) {

      final String currentArg = li.next();

      if (currentArg.equals(STRINGS[13]) || currentArg.equals(STRINGS[44])) {
        this.helpRequested = true;
        AppLog.logger.info(() -> SurveyImporter.buildUsage());
        return null;
      } else if (currentArg.equals(STRINGS[0]) || currentArg.equals(STRINGS[49])) {
        this.parseFormatOption(li, currentArg);
      } else if (currentArg.equals(STRINGS[61])) {
        this.setUseXFormat(true);
      } else if (currentArg.equals(STRINGS[18]) || currentArg.equals(STRINGS[74])) {
        this.writeReport = false;
      } else if (currentArg.equals(STRINGS[30]) || currentArg.equals(STRINGS[77])) {
        this.parseTranslation(li, currentArg);
      } else if (currentArg.equals(STRINGS[56]) || currentArg.equals(STRINGS[68])
          || currentArg.equals(STRINGS[26])) {
        sourcePath = this.parseInputPath(sourcePath, li, currentArg);
      } else if (currentArg.equals(STRINGS[55]) || currentArg.equals(STRINGS[21])) {
        this.parseConfigPath(li, currentArg);
      } else if (currentArg.equals(STRINGS[12]) || currentArg.equals(STRINGS[20])
          || currentArg.equals(STRINGS[29]) || currentArg.equals(STRINGS[45])) {
        this.parseInputTransform(li, currentArg);
      } else if (currentArg.equals(STRINGS[57]) || currentArg.equals(STRINGS[47])) {
        this.parseWorkingDir(li, currentArg);
      } else if (currentArg.equals(STRINGS[60]) || currentArg.equals(STRINGS[62])) {
        this.checkOnly = true;
      } else if (currentArg.equals(STRINGS[54])) {
        this.printOnly = true;
      } else if (currentArg.equals(STRINGS[65]) || currentArg.equals(STRINGS[17])
          || currentArg.equals(STRINGS[11])) {
        targetPath = this.parsePath(li, currentArg);
      } else {

        // Called before assigning, so a third positional argument is rejected once both paths are
        // taken.
        this.checkUnexpected(sourcePath, targetPath, currentArg);

        final Path newPath = Paths.get(currentArg);

        if (sourcePath == null) {
          sourcePath = newPath;
        } else {
          targetPath = newPath;
        }
      }
    }

    // A relative source is resolved against the process's current directory.
    if (sourcePath != null) {
      this.inputPath = sourcePath.toAbsolutePath();
    }
    // Runs after every argument has been read, so the X-format flag may appear anywhere in args
    // before or after the output path.
    this.setOutputPath(targetPath);
    this.validateOutput();

    return this.resolveOutputPath();
  }

  /**
   * Rejects an explicit target whose format disagrees with the X-format flag, in either direction.
   */
  protected void setOutputPath(final Path targetPath) {
    if (targetPath != null) {

      final FileFormat format = FileFormat.fromPath(targetPath);

      if (Formats.X_FORMAT.equals(format) != this.getUseXFormat()) {
        throw new ArgumentException(STRINGS[75]);
      }

      this.outputPath = targetPath.toAbsolutePath();
    }
  }

  /**
   * Checks only an explicit output for a directory input; single-file input or no output path
   * passes.
   */
  protected void validateOutput() {

    if (!this.isInputDirectory()) {
      return;
    }

    if (this.outputPath == null) {
      return;
    }

    if (!OutputFormats.DEFAULT.supports(this.outputPath)) {
      throw new ArgumentException(STRINGS[58] + this.outputPath);
    }
  }

  protected void checkUnexpected(final Path sourcePath, final Path targetPath,
                                 final String lastArg) {

    if (sourcePath != null && targetPath != null) {
      throw new ArgumentException(
          CollectionUtil.format(STRINGS[33], lastArg, sourcePath, targetPath));
    }
  }

  /**
   * Needs a following value, accepts the option once, and the value must be one of the supported
   * extensions.
   */
  protected void parseFormatOption(final ListIterator<String> li, final String lastArg) {
    if (!li.hasNext()) {
      throw new ArgumentException(lastArg + STRINGS[78]);
    }
    final String targetFormatName = li.next();

    if (this.formatName != null) {
      throw new ArgumentException(lastArg + " " + targetFormatName + STRINGS[22]);
    }

    if (!SurveyImporter.isSupportedExtension(targetFormatName)) {
      throw new ArgumentException(lastArg + " " + targetFormatName + STRINGS[69]);
    }
    this.formatName = targetFormatName;
  }

  /**
   * Takes up to three following values even when fewer exist; for example "1 2 3" gives an
   * identity matrix translated by (1, 2, 3). If the option is repeated, the last one wins.
   */
  protected void parseTranslation(final ListIterator<String> li, final String lastArg) {

    final String xTrans = li.hasNext() ? li.next() : null;
    final String yTrans = li.hasNext() ? li.next() : null;
    final String zTrans = li.hasNext() ? li.next() : null;

    if (xTrans != null && yTrans != null && zTrans != null) {
      final double x = Numbers.parse(xTrans).doubleValue();
      final double y = Numbers.parse(yTrans).doubleValue();
      final double z = Numbers.parse(zTrans).doubleValue();

      final Vector3d t = new Vector3d(x, y, z);

      final Matrix4d xform = Matrices.createIdentity();
      xform.setTranslation(t);

      this.defaultTransform = xform;
    } else {
      throw new ArgumentException(lastArg + STRINGS[85]);
    }

  }

  /**
   * Throws when a source was already chosen, whether positionally or by an earlier input option.
   */
  protected  Path parseInputPath(Path sourcePath,
                                final ListIterator<String> li, final String lastArg) {

    if (li.hasNext()) {

      final String newPathString = li.next();

      if (sourcePath != null) {
        throw new ArgumentException(
            lastArg + " " + newPathString + STRINGS[79]);
      }
      final Path newPath = Paths.get(newPathString);
      if (newPath != null) {
        sourcePath = newPath;
      } else {
        throw new ArgumentException(
            STRINGS[37]);
      }
    } else {
      throw new ArgumentException(lastArg + STRINGS[76]);
    }
    return sourcePath;
  }

  /**
   * The value must match the DIRECTORY_NAME pattern before it is made absolute.
   */
  protected void parseConfigPath(final ListIterator<String> li, final String lastArg) {

    if (li.hasNext()) {
      final String newPathString = li.next();

      if (!Formats.DIRECTORY_NAME.matches(newPathString)) {
        throw new ArgumentException(STRINGS[6]);
      }

      this.configPath = Paths.get(newPathString).toAbsolutePath();

    } else {
      throw new ArgumentException(lastArg + STRINGS[24]);
    }
  }

  /**
   * Only one transform file is accepted, and it must exist before its transform is loaded.
   */
  protected void parseInputTransform(final ListIterator<String> li, final String lastArg) {

    if (li.hasNext()) {
      final String xformPathString = li.next();

      if (this.fileTransform != null) {
        throw new ArgumentException(lastArg + " " + xformPathString + STRINGS[89]);
      }

      final Path xformPath = Paths.get(xformPathString);

      if (!xformPath.toFile().exists()) {
        throw new ArgumentException(lastArg + STRINGS[90] + xformPathString);
      }
      this.fileTransform = MetadataLookup.load(xformPath).getTransform(true);

    } else {
      throw new ArgumentException(lastArg + STRINGS[96]);
    }
  }
  /**
   * If the option is repeated, the last value replaces the earlier working dir.
   */
  protected void parseWorkingDir(final ListIterator<String> li, final String lastArg) {

    if (li.hasNext()) {
      final String workingDirString = li.next();

      final Path workingDirPath = Paths.get(workingDirString).toAbsolutePath();

      if (workingDirPath != null) {
        this.workingDir = workingDirPath;
      }
    } else {
      throw new ArgumentException(lastArg + STRINGS[52]);
    }
  }

  /**
   * Used for the output options; the value is made absolute, and a repeated option keeps the last
   * value.
   */
  protected Path parsePath(final ListIterator<String> li, final String lastArg) {

    if (li.hasNext()) {
      return Paths.get(li.next()).toAbsolutePath();
    } else {
      throw new ArgumentException(lastArg + STRINGS[25]);
    }
  }

  /**
   * Embeds the default output path and the supported extension list at the time it is called.
   */
  public static String buildUsage() {

    final StringBuilder sb = new StringBuilder(STRINGS[83]);
    sb.append(STRINGS[34]).append(STRINGS[4]);
    sb.append(STRINGS[38]).append("\n");
    sb.append(STRINGS[19]).append("\n");
    sb.append(STRINGS[3]).append("\n");
    sb.append(STRINGS[63]).append("\n");
    sb.append(STRINGS[86]).append("\n");
    sb.append(STRINGS[35]).append("\n");
    sb.append(STRINGS[80]).append("\n");
    sb.append(STRINGS[41]).append(SurveyImporter.defaultOutputPath()).append("\n");
    sb.append(STRINGS[87]).append("\n");
    sb.append(STRINGS[81]).append("\n");
    sb.append(STRINGS[14]).append(SurveyImporter.SUPPORTED_EXTENSIONS).append("\n");
    sb.append(STRINGS[84]).append("\n");
    sb.append(STRINGS[92]).append("\n");

    return sb.toString();
  }

  /**
   * Checks the file system on every call, so results can change between calls.
   */
  private boolean hasInput() {

    return this.inputPath != null && this.inputPath.toFile().exists();
  }

  private boolean isInputDirectory() {
    return this.hasInput() && this.inputPath.toFile().isDirectory();
  }

  private boolean isInputFile() {
    return this.hasInput() && this.inputPath.toFile().isFile();
  }

  public Path getInputPath() {
    return this.inputPath;
  }

  @NonNull
  public Path resolveOutputPath() {

    if (this.outputPath != null) {
      return this.outputPath;
    }

    if (this.isInputDirectory()) {
      return this.inputPath;
    } else if (this.isInputFile()) {
      return this.buildOutputPath(this.inputPath, this.inputPath.getParent());
    } else {
      throw new ArgumentException(CollectionUtil.format(STRINGS[40], this.inputPath));
    }
  }

  public Path buildOutputPath(final Path child, final Path baseDir) {

    final FileFormat format = this.useXFormat ? Formats.X_FORMAT : RawFormat.MSZ.getFormat();

    return SurveyImporter.buildNamedPath(child, baseDir, format.getSuffix());
  }

  public static Path defaultOutputPathFor(final Path sourcePath) {
    return SurveyImporter.buildNamedPath(sourcePath, sourcePath.getParent(), STRINGS[48]);
  }

  private static Path buildNamedPath(final Path child, final Path baseDir,
                                     final String suffix) {
    // getBaseName drops the folders and the last extension only: "dir/scan.v1.raw" gives
    // "scan.v1".
    final String baseName = FilenameUtils.getBaseName(child.toString());
    return baseDir.resolve(baseName + suffix);
  }

  /**
   * Parses, checks licensing, runs, then logs the result and summary. Failure or a null result
   * exits with 1, pausing for Enter unless check-only is set, and success exits with 0.
   */
  public static void main(final String[] args) throws  WriteException {

    Application.init(true, STRINGS[32]);

    AppLog.logger.info(STRINGS[7]);

    final SurveyImporter importer = new SurveyImporter();

    ImportResult result = null;

    try {
      importer.parseArguments(args);

      if (checkFormats(importer)) {
        result = importer.run();
      } else {
        AppLog.logger.error(STRINGS[16]);
      }
    } catch (final ArgumentException ex) {
      AppLog.logger.error(STRINGS[8], ex.getMessage());
      AppLog.logger.info(() -> SurveyImporter.buildUsage());
      System.exit(1);
    } catch (final Exception ex) {
      AppLog.logger.error(STRINGS[91], ex.getMessage());
      System.exit(1);
    }

    AppLog.logger.info(STRINGS[94], result);
    AppLog.logger.info(() -> importer.getReport().getSummary());

    if (result == null || !result.isSuccess()) {
      if (!importer.getCheckOnly()) {
        ConsolePrompt.waitForEnter(System.in, STRINGS[42]);
      }
      System.exit(1);
    } else {
      System.exit(0);
    }
  }

  /**
   * Print-only mode checks the product license for all-format IO; otherwise it checks availability
   * in the app context.
   */
  private static boolean checkFormats(final SurveyImporter importer) {

    if (importer.getPrintOnly()) {
      AppLog.logger.info(STRINGS[53]);
      return Licenses.isLicensed(Feature.ALL_FORMATS_IO, Product.VIRTUAL_SURVEY);
    } else {
      return Licenses.isAvailable(AppContext.get(), Feature.ALL_FORMATS_IO);
    }
  }

  public static void waitAndExit() {
    ConsolePrompt.waitForEnter(System.in, STRINGS[93]);
    System.exit(1);
  }

  /**
   * Keeps regular files whose raw format is supported; the directory itself fails isFile.
   */
  private boolean isValidFile(final Path p) {
    final File file = p.toFile();
    return file.isFile() &&
            RawFormat.isSupported(file);
  }

  /**
   * A depth of 1 lists the directory and its direct entries, returned relative to inputPath. On
   * IOException the error is logged and an empty array is returned, so processDirectory yields an
   * empty result.
   */
  public Path[] listChildren() {

    try (final Stream<Path> walk =
         Files.walk(this.inputPath, 1)) {
      return walk
        .filter(this::isValidFile)
        .map(this.inputPath::relativize)
        .toArray(Path[]::new);
    }
    catch (final IOException ex) {
      AppLog.logger.error(CollectionUtil.format(
          STRINGS[46],
          this.inputPath));
      AppLog.logger.error(AppLog.stackTrace(
                           ex));
      return new Path[0];
    }
  }



}
