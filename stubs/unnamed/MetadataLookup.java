package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.vecmath.Matrix4d;

/**
 * Stand-in for the host's metadata service: it records the tasks submitted, gives a record's
 * dictionary and the session's, and reads a transform file.
 */
public class MetadataLookup {

	private static final MetadataLookup INSTANCE = new MetadataLookup();

	final List<MetadataTask> tasks = new CopyOnWriteArrayList<>();

	public static MetadataLookup getInstance() {
		return INSTANCE;
	}

	public DataDictionary getDictionary() {
		return AppContext.getSession().getDictionary();
	}

	public void submit(MetadataTask task) {
		tasks.add(task);
	}

	public static DataDictionary dictionaryOf(Record record) {
		return record.dictionary;
	}

	public static TransformSource load(Path path) {
		return new TransformSource(path);
	}

	/**
	 * A transform file: 16 numbers, the 4x4 matrix row by row.
	 */
	public static class TransformSource {
		private final Path path;

		TransformSource(Path path) {
			this.path = path;
		}

		/**
		 * @return the matrix, transposed when the file is not read row by row
		 */
		public Matrix4d getTransform(boolean rowMajor) {
			String[] numbers;
			try {
				numbers = Files.readString(path).trim().split("\\s+");
			} catch (IOException ex) {
				throw new UncheckedIOException(ex);
			}
			Matrix4d m = new Matrix4d();
			for (int i = 0; i < 16; i++) {
				m.setElement(i / 4, i % 4, Double.parseDouble(numbers[i]));
			}
			if (!rowMajor) {
				m.transpose();
			}
			return m;
		}
	}
}
