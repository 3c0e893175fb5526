/*
 * Reads "name x y z" lines from the source into a SurveyDocument and writes them back with each
 * point multiplied by the transform, either as plain lines or as XML. read logs each unparsable
 * line to the report's log and skips it instead of failing. write always calls read first, so
 * every write re-reads the source file. detailed adds a point count to the log, and quiet keeps
 * parse errors out of the application logger.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

/**
 * Reads the points of a raw survey file and writes them through a transform.
 */
public class SurveyParser {

  /**
   * Written as the survey element's format attribute in XML output; null leaves the attribute out.
   */
  String formatName;
  boolean useXFormat;

  private final Path source;
  private final FileFormat format;
  private final Report report;
  /**
   * setTransform stores the caller's matrix itself, so later changes to that matrix affect later
   * writes.
   */
  private Matrix4d transform = Matrices.createIdentity();
  private boolean detailed;
  private boolean quiet;

  SurveyParser(final Path source, final FileFormat format, final Report report) {
    this.source = source;
    this.format = format;
    this.report = report;
  }

  public Report getReport() {
    return this.report;
  }

  public FileFormat getFormat() {
    return this.format;
  }

  public void setTransform(final Matrix4d transform) {
    this.transform = transform;
  }

  public void setDetailed(final boolean detailed) {
    this.detailed = detailed;
  }

  public void setQuiet(final boolean quiet) {
    this.quiet = quiet;
  }

  /**
   * Read the points, one {@code name x y z} a line; a line that does not parse is an error in
   * the report and is skipped.
   */
  public SurveyDocument read() throws ReadException {
    final List<String> lines;
    try {
      lines = Files.readAllLines(this.source, StandardCharsets.UTF_8);
    } catch (final IOException e) {
      throw new ReadException("can't read " + this.source, e);
    }
    final SurveyDocument document = new SurveyDocument();
    for (int i = 0; i < lines.size(); i++) {
      // Trimming first skips whitespace-only lines and stops leading spaces from producing an
      // empty first field.
      final String line = lines.get(i).trim();
      if (line.isEmpty()) {
        continue;
      }
      final String[] fields = line.split("\\s+");
      // Exactly four fields are needed, so "A 1 2" and "A 1 2 3 4" are not points, and neither is
      // a line with a non-numeric coordinate.
      final Point3d point = fields.length == 4 ? parsePoint(fields) : null;
      if (point != null) {
        document.names.add(fields[0]);
        document.points.add(point);
        continue;
      }
      // The line number is 1-based and counts blank lines, e.g. "site.msz:2: not a point: broken
      // line".
      final String message = this.source.getFileName() + ":" + (i + 1) + ": not a point: " + line;
      if (this.report.getLog() != null) {
        this.report.getLog().add(LogLevel.ERROR.getValue(), message);
      }
      // With no log and quiet set, the error is reported nowhere; reading continues in every case.
      if (!this.quiet) {
        AppLog.logger.error(message);
      }
    }
    if (this.detailed && this.report.getLog() != null) {
      this.report.getLog().add(LogLevel.INFO.getValue(), document.points.size() + " points read from " + this.source);
    }
    return document;
  }

  /**
   * Write the points through the transform, as XML in X format, else one {@code name x y z} a line.
   *
   * @return true when the file was written
   */
  public boolean write(final File file) throws ReadException, WriteException {
    // Each call re-reads the source, so parse errors are logged again, and a ReadException stops
    // the call before any file is written.
    final SurveyDocument document = this.read();
    final List<String> out = new ArrayList<>();
    if (this.useXFormat) {
      out.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.add(this.formatName == null ? "<survey>" : "<survey format=\"" + escape(this.formatName) + "\">");
    }
    for (int i = 0; i < document.points.size(); i++) {
      // The point is copied because transform changes it in place; with Transforms.BASE, (1,2,3)
      // becomes (1,-3,2).
      final Point3d p = new Point3d(document.points.get(i));
      this.transform.transform(p);
      final String name = document.names.get(i);
      out.add(this.useXFormat
          ? "  <point name=\"" + escape(name) + "\" x=\"" + p.x + "\" y=\"" + p.y + "\" z=\"" + p.z + "\"/>"
          : name + " " + p.x + " " + p.y + " " + p.z);
    }
    if (this.useXFormat) {
      out.add("</survey>");
    }
    try {
      Files.write(file.toPath(), out, StandardCharsets.UTF_8);
    } catch (final IOException e) {
      throw new WriteException("can't write " + file, e);
    }
    return true;
  }

  private static Point3d parsePoint(final String[] fields) {
    try {
      return new Point3d(Double.parseDouble(fields[1]), Double.parseDouble(fields[2]), Double.parseDouble(fields[3]));
    } catch (final NumberFormatException e) {
      return null;
    }
  }

  private static String escape(final String text) {
    // & is replaced first so the entities added later are not escaped again: "a<b" gives "a&lt;b",
    // not "a&amp;lt;b".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
