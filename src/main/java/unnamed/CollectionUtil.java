/*
 * Static null-tolerant checks on strings, collections, booleans and paths, plus thin wrappers over
 * list, format and mapping calls.
 */
package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Small static helpers for strings, collections and paths.
 */
public final class CollectionUtil {

	private CollectionUtil() {
	}

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isEmpty(Collection<?> values) {
		return values == null || values.isEmpty();
	}

	public static boolean isNullOrEmpty(String value) {
		return isEmpty(value);
	}

	/**
	 * A null Boolean counts as false.
	 */
	public static boolean isTrue(Boolean value) {
		return Boolean.TRUE.equals(value);
	}

	/**
	 * A null path counts as missing, as does one whose existence Files.exists can't confirm.
	 */
	public static boolean isMissing(Path path) {
		return path == null || !Files.exists(path);
	}

	/**
	 * @return the function's result for the value, or the default when the value is null
	 */
	public static <T, R> R mapOrDefault(T value, Function<? super T, ? extends R> fn, R dflt) {
		// The function runs only for a non-null value, so it need not handle null itself.
		return value == null ? dflt : fn.apply(value);
	}

	/**
	 * The list is a fixed-size view over the array: set writes through, while add and remove
	 * throw.
	 */
	@SafeVarargs
	public static <T> List<T> listOf(T... values) {
		return Arrays.asList(values);
	}

	public static String format(String pattern, Object... args) {
		return String.format(pattern, args);
	}
}
