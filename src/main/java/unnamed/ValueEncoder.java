/*
 * Keeps the last metadata given to load and serializes it again on every encode call.
 */
package unnamed;

/**
 * Encodes a record's metadata as text for a table.
 */
public class ValueEncoder {

    private Record.Metadata metadata;

    public void load(final Record.Metadata metadata) {
        this.metadata = metadata;
    }

    /**
     * @return the metadata as text, null when none was loaded
     */
    public String encode() {
        return this.metadata == null ? null : this.metadata.serialize();
    }
}
