/*
 * Parses trimmed text as an int; bad text throws NumberFormatException.
 */
package unnamed;

/**
 * Parses whole numbers.
 */
public final class IntParser {

    private IntParser() {
    }

    public static int parse(final String text) {
        return Integer.parseInt(text.trim());
    }
}
