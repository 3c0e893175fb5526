/*
 * End-to-end tests of SurveyImporter on temporary survey files. They cover argument parsing, the
 * axis change and translation applied on import, and the report file. They also cover folder
 * imports with a bad file, the help request, argument errors, and the exceptions for missing or
 * unparsable input.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SurveyImporterTest {

  @TempDir
  Path dir;

  private Path survey(final String name, final String... lines) throws Exception {
    // Writes one line per argument, each ended by a line separator.
    return Files.write(this.dir.resolve(name), List.of(lines));
  }

  @Test
  void importsFileThroughTheBaseTransformAndWritesReport() throws Exception {
    final Path in = survey("site.msz", "A 1 2 3", "B 4 5 6");
    final Path out = this.dir.resolve("out.msz");
    final SurveyImporter importer = new SurveyImporter(false);
    importer.parseArguments(in.toString(), out.toString());

    assertTrue(importer.run().isSuccess());
    // The axis change maps (x,y,z) to (x,-z,y), so "A 1 2 3" is written as "A 1.0 -3.0 2.0".
    assertEquals(List.of("A 1.0 -3.0 2.0", "B 4.0 -6.0 5.0"), Files.readAllLines(out));
    final Path report = SurveyImporter.defaultOutputPathFor(out);
    // The report, at the path derived from the output, is expected to name the input.
    assertTrue(Files.readAllLines(report).stream().anyMatch(l -> l.contains(in.toString())));
  }

  @Test
  void translationOptionMovesThePoints() throws Exception {
    final Path in = survey("site.msz", "A 1 2 3");
    final Path out = this.dir.resolve("out.msz");
    final SurveyImporter importer = new SurveyImporter(false);
    importer.parseTranslation(List.of("10", "20", "30").listIterator(), "-t");
    importer.parseArguments(in.toString(), out.toString());

    assertTrue(importer.run().isSuccess());
    // (1,2,3) first gets the axis change to (1,-3,2) and then the shift by (10,20,30), giving 11.0
    // 17.0 32.0; shifting first would give (11,-33,22).
    assertEquals(List.of("A 11.0 17.0 32.0"), Files.readAllLines(out));
  }

  @Test
  void folderImportCountsABadFileAsFailure() throws Exception {
    final Path in = Files.createDirectory(this.dir.resolve("in"));
    final Path out = Files.createDirectory(this.dir.resolve("out"));
    Files.write(in.resolve("good.msz"), List.of("A 1 2 3"));
    Files.write(in.resolve("bad.msz"), List.of("A 1 2"));
    Files.write(in.resolve("notes.txt"), List.of("not a survey"));
    final SurveyImporter importer = new SurveyImporter(false);
    importer.parseArguments(in.toString(), out.toString());

    // Only the two .msz files count as children; notes.txt is left out.
    assertEquals(2, importer.listChildren().length);
    // The one line in bad.msz has three fields, so the run fails as a whole while good.msz is
    // still converted.
    assertFalse(importer.run().isSuccess());
    assertEquals(List.of("A 1.0 -3.0 2.0"), Files.readAllLines(out.resolve("good.msz")));
    assertFalse(Files.exists(out.resolve("notes.msz")));
  }

  @Test
  void loadDocumentReadsThePointsAndSkipsBadLines() throws Exception {
    final Path in = survey("site.msz", "A 1 2 3", "broken line", "B 4 5 6");
    final SurveyImporter importer = new SurveyImporter(false);
    importer.parseArguments(in.toString());

    final SurveyDocument document = importer.loadDocument();
    // "broken line" has two fields, so it is skipped and logged once as an error, and B stays
    // second.
    assertEquals(List.of("A", "B"), document.names);
    assertEquals(6.0, document.points.get(1).z);
    assertEquals(1, importer.getReport().getLog().count(LogLevel.ERROR.getValue()));
  }

  @Test
  void helpArgumentReturnsHelpWithoutImport() throws Exception {
    final Path in = survey("site.msz", "A 1 2 3");
    final Path out = this.dir.resolve("out.msz");
    final SurveyImporter importer = new SurveyImporter(false);

    // An empty first argument is a help request: parseArguments returns null, and run succeeds
    // without writing out.
    assertNull(importer.parseArguments("", in.toString(), out.toString()));
    assertTrue(importer.run().isSuccess());
    assertFalse(Files.exists(out));
    assertTrue(SurveyImporter.buildUsage().contains(SurveyImporter.defaultOutputPath().toString()));
  }

  @Test
  void argumentRulesAndMissingInput() throws Exception {
    final Path in = survey("site.msz", "A 1 2 3");
    final Path folder = Files.createDirectory(this.dir.resolve("in"));

    // Both a call with no arguments and a nonexistent input fail in run, not in parseArguments.
    assertThrows(MissingPathException.class, () -> new SurveyImporter(false).run());
    final SurveyImporter missing = new SurveyImporter(false);
    missing.parseArguments(this.dir.resolve("none.msz").toString(), this.dir.resolve("out.msz").toString());
    assertThrows(MissingPathException.class, missing::run);

    // Three cases are rejected at parse time: an .xml output for an .msz input, two outputs, and a
    // folder input with a file output.
    assertThrows(ArgumentException.class,
        () -> new SurveyImporter(false).parseArguments(in.toString(), this.dir.resolve("out.xml").toString()));
    assertThrows(ArgumentException.class,
        () -> new SurveyImporter(false).parseArguments(in.toString(), "a.msz", "b.msz"));
    assertThrows(ArgumentException.class,
        () -> new SurveyImporter(false).parseArguments(folder.toString(), in.toString()));
  }

  @Test
  void rawFileThatIsNotSurveyFailsToParse() throws Exception {
    final Path in = survey("site.txt", "A 1 2 3");
    final SurveyImporter importer = new SurveyImporter(false);
    importer.parseArguments(in.toString(), this.dir.resolve("out.msz").toString());

    // The content is a valid point line, yet a .txt input makes run throw ReadException.
    assertThrows(ReadException.class, importer::run);
  }
}
