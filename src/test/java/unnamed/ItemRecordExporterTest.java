/*
 * Tests how ItemRecordExporter turns Record objects into column-keyed values and value maps, and
 * how entityFields and countByIds handle empty input.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.sql.Date;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ItemRecordExporterTest
{
    private static Record record(final int id, final String name) {
        final Record record = new Record();
        record.id = id;
        record.name = name;
        record.displayedIn3d = true;
        // Entry id 42 is the value IDDE is expected to report.
        record.dictionary = new DataDictionary(42, Paths.get("."));
        return record;
    }

    @Test
    void entityFieldsGivesEachRequestedValue() {
        final Record record = record(7, "pump");
        final Map<ColumnKey, Object> fields = ItemRecordExporter.entityFields(record,
                EnumSet.of(ColumnKey.ID, ColumnKey.IDDE, ColumnKey.NAME, ColumnKey.DISPLAYEDIN3D, ColumnKey.DATELASTMODIFIED, ColumnKey.CLASSNAME));

        assertEquals(7, fields.get(ColumnKey.ID));
        assertEquals(42, fields.get(ColumnKey.IDDE));
        assertEquals("pump", fields.get(ColumnKey.NAME));
        assertEquals(true, fields.get(ColumnKey.DISPLAYEDIN3D));
        // DATELASTMODIFIED is expected to be creationDate as a java.sql.Date, compared by
        // milliseconds.
        assertEquals(new Date(record.creationDate.getTime()), fields.get(ColumnKey.DATELASTMODIFIED));
        // CLASSNAME is the record's runtime class name.
        assertEquals(Record.class.getName(), fields.get(ColumnKey.CLASSNAME));
        // Only the requested keys appear, six of them here.
        assertEquals(6, fields.size());
    }

    @Test
    void entityFieldsOfNothingOrWithoutDictionary() {
        // A null record or no requested keys give an empty map, but IDDE without a dictionary
        // gives null instead.
        assertTrue(ItemRecordExporter.entityFields(null, EnumSet.of(ColumnKey.ID)).isEmpty());
        assertTrue(ItemRecordExporter.entityFields(record(1, "a"), EnumSet.noneOf(ColumnKey.class)).isEmpty());
        final Record orphan = record(1, "a");
        orphan.dictionary = null;
        assertNull(ItemRecordExporter.entityFields(orphan, EnumSet.of(ColumnKey.IDDE)));
    }

    @Test
    void entitiesToMapsSkipsNullRecords() {
        // The null record is dropped, which leaves two maps.
        final List<ValueMap> maps = ItemRecordExporter.entitiesToMaps(Arrays.asList(record(1, "a"), null, record(2, "b")));
        assertEquals(2, maps.size());
    }

    @Test
    void countByIdsOfNoIdsIsZeroWithoutQuery() {
        // The first argument is null, so an empty id list must give 0 without using that argument.
        assertEquals(0, ItemRecordExporter.countByIds(null, "items", List.of()));
    }
}
