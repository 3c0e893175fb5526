/*
 * Maps Record objects and result-set rows to column/value maps and writes them through
 * RecordWriter into a table whose column list and key names all come from a string table built
 * once in the static initializer. Setup calls create the table, its key and several indexes. Write
 * calls either update rows matched on the id column or insert new rows, and the direct count query
 * returns 0 whenever it fails. Attachment writers also copy the referenced file inside a document
 * directory under a name made from the document id. Every name is looked up by position in that
 * table, so the indices used here and the order in columnNames must stay aligned.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * All members are static, so the class holds no instance state and every method works only on its
 * arguments and the two static arrays.
 */
public class ItemRecordExporter
{
    /**
     * Column list passed unchanged to every RecordWriter call and to readRow. It is assigned once
     * in the static initializer from table entries, several of which appear more than once, so its
     * length and order come from that expression rather than from distinct names.
     */
    private static String[] columnNames;
    /**
     * Unpacked strings, indexed by fixed numbers throughout the class. An index means the same
     * text everywhere, which is how the methods agree on a column: entry 34 is the table key, the
     * update key and the name fieldValue answers with the record id.
     */
    private static final String[] stringTable;
    
    /**
     * Creates the table with the column list and entry 34 as its single key. writeStandardFields
     * is the variant with a two-column key and indexes.
     */
    public static void initHeader(final DbConnection connection, final String tableName) {
        RecordWriter.createTable(connection, tableName, ItemRecordExporter.stringTable[44], ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, ItemRecordExporter.stringTable[34]);
    }
    
    /**
     * Creates the table keyed on entries 34 and 97, the columns fieldValue fills from the record
     * id and the dictionary entry id, then adds five single-column indexes. Only the last
     * createIndex result is returned, so a true result says nothing about the table creation or
     * the first four indexes.
     */
    public static boolean writeStandardFields(final DbConnection connection, final String tableName) {
        RecordWriter.createTableWithKeys(connection, tableName, ItemRecordExporter.stringTable[44], ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, new String[] { ItemRecordExporter.stringTable[34], ItemRecordExporter.stringTable[97] });
        RecordWriter.createIndex(connection, tableName, ItemRecordExporter.stringTable[44], ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, ItemRecordExporter.stringTable[32]);
        RecordWriter.createIndex(connection, tableName, ItemRecordExporter.stringTable[44], ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, ItemRecordExporter.stringTable[69]);
        RecordWriter.createIndex(connection, tableName, ItemRecordExporter.stringTable[44], ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, ItemRecordExporter.stringTable[1]);
        RecordWriter.createIndex(connection, tableName, ItemRecordExporter.stringTable[44], ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, ItemRecordExporter.stringTable[48]);
        return RecordWriter.createIndex(connection, tableName, ItemRecordExporter.stringTable[44], ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, ItemRecordExporter.stringTable[29]);
    }
    
    /**
     * Runs a fixed query. For each returned row it parses column 2 into an int and writes it into
     * column entry 29 of the row whose id is column 1. Entry 29 is the column fieldValue fills
     * from getClassId.
     */
    public static void copyQueryRows(final DbConnection connection, final String tableName) {
        ResultSet result = null;
        String viewQuery = ItemRecordExporter.stringTable[68];
        Statement statement = connection.createStatement(tableName, StatementType.SIMPLE);
        try {
            // If this throws, both the error and the query text are logged, result stays null and
            // no row is updated.
            result = statement.executeQuery(viewQuery);
        }
        catch (Exception e) {
            AppLog.logger.fatal(ItemRecordExporter.stringTable[91] + e.getMessage());
            AppLog.logger.fatal(ItemRecordExporter.stringTable[61] + viewQuery);
        }
        if (result != null) {
            try {
                // An exception while reading rows ends the loop. Updates already made stay in
                // place.
                while (result.next()) {
                    final int id = result.getInt(1);
                    final String rawValue = result.getString(2);
                    final int value = IntParser.parse(rawValue);
                    RecordWriter.updateColumn(connection, tableName, ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, ItemRecordExporter.stringTable[29], value, id);
                }
            }
            catch (Exception e) {
                AppLog.logger.fatal(ItemRecordExporter.stringTable[80] + e.getMessage());
            }
            // This close sits in its own try after the loop's catch, so it still runs when a row
            // failed.
            try {
                result.close();
            }
            catch (Exception e) {
                AppLog.logger.fatal(ItemRecordExporter.stringTable[80] + e.getMessage());
            }
        }
    }
    
    /**
     * Wraps the single id in a list so both counts share one where clause and one
     * DbConnection.countForIds call.
     */
    public static int countById(final DbConnection connection, final String tableName, final int id) {
        return countByIds(connection, tableName, CollectionUtil.listOf(id));
    }
    
    /**
     * An empty id list returns 0 without touching the database. Otherwise the fixed where clause
     * from entry 12 is combined with the ids by DbConnection.countForIds.
     */
    public static int countByIds(final DbConnection connection, final String tableName, final List<Integer> ids) {
        if (CollectionUtil.isEmpty(ids)) {
            return 0;
        }
        final String whereClause = ItemRecordExporter.stringTable[12];
        return DbConnection.countForIds(connection, tableName, whereClause, ids);
    }
    
    /**
     * Flattens fields into two parallel arrays, names and value formats, in the order entries()
     * yields them. The items become a matching array of id strings, and one updateFields call
     * keyed on entry 34 covers them all. For fields {A: x, B: y} and items with ids 7 and 9, the
     * call gets names [A, B], formats [x, y] and ids ["7", "9"]. Values go through
     * String.valueOf(Object), so a null value becomes the text "null".
     */
    public static boolean writeRecords(final DbConnection connection, final String tableName, final List<Record> items, final ValueMap fields) {
        int fieldCount = 0;
        final String[] fieldNames = new String[fields.size()];
        final String[] valueFormats = new String[fields.size()];
        for (final Map.Entry<Object, Object> entry : fields.entries()) {
            final String name = (String) entry.getKey();
            final String valueFormat = String.valueOf(entry.getValue());
            fieldNames[fieldCount] = name;
            valueFormats[fieldCount] = valueFormat;
            ++fieldCount;
        }
        final int itemCount = items.size();
        final String[] ids = new String[itemCount];
        // fieldCount is reused here as the position in ids, so it must be reset after the first
        // loop.
        fieldCount = 0;
        for (final Record item : items) {
            ids[fieldCount] = String.valueOf(item.getId());
            ++fieldCount;
        }
        return RecordWriter.updateFields(connection, tableName, ItemRecordExporter.stringTable[44], ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, fieldNames, valueFormats, ItemRecordExporter.stringTable[34], ids);
    }
    
    /**
     * Single-record form of writeRecords, so both paths use the same updateFields call.
     */
    public static boolean writeRecord(final DbConnection connection, final String tableName, final Record item, final ValueMap fields) {
        final ArrayList<Record> items = new ArrayList<Record>();
        items.add(item);
        return writeRecords(connection, tableName, items, fields);
    }
    
    /**
     * Converts the record with entityToMap and updates the row matched on entry 34. entityToMap
     * returns null for a record without a data dictionary, and that result goes straight to
     * writeMap.
     */
    public static boolean writeEntity(final DbConnection connection, final String tableName, final Record item) {
        return writeMap(connection, tableName, entityToMap(item));
    }
    
    /**
     * Updates the existing row selected by the value under entry 34 in fields, so the map must
     * carry that key. entityToMap sets it before anything else.
     */
    public static boolean writeMap(final DbConnection connection, final String tableName, final ValueMap fields) {
        return RecordWriter.updateRow(connection, tableName, ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, ItemRecordExporter.stringTable[34], fields);
    }
    
    /**
     * Inserts against entry 23 rather than the entry 11 used by the update and entity paths. Both
     * attachment writers end here.
     */
    public static boolean writeHeaderMap(final DbConnection connection, final String tableName, final ValueMap fields) {
        return RecordWriter.insertRow(connection, tableName, ItemRecordExporter.stringTable[23], ItemRecordExporter.columnNames, fields);
    }
    
    /**
     * Same conversion as writeEntity, but it inserts a new row against entry 11 instead of
     * updating one.
     */
    public static boolean writeEntityFields(final DbConnection connection, final String tableName, final Record item) {
        final ValueMap fields = entityToMap(item);
        return RecordWriter.insertRow(connection, tableName, ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, fields);
    }
    
    /**
     * Forwards the caller's where clause, one parameter, its type and maintainOpen to
     * RecordWriter.select, with entry 34 as the last argument, and returns the ResultSet it
     * produces.
     */
    public static ResultSet queryRecords(final DbConnection connection, final String tableName, final String whereClause, final Object paramValue, final ParamType paramType, final boolean maintainOpen) {
        return RecordWriter.select(connection, tableName, ItemRecordExporter.stringTable[44], ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, whereClause, paramValue, paramType, maintainOpen, ItemRecordExporter.stringTable[34]);
    }
    
    /**
     * Copies an attachment row for a new document. The row's key column is replaced by docId, its
     * class reference (entry 74) and item reference (entry 20) are translated through the two id
     * maps, its file is copied, and the map is inserted through writeHeaderMap. A failed file copy
     * is only logged, so the row is still inserted.
     */
    public static boolean writeAttachmentRow(final DbConnection connection, final String tableName, final ResultSet attachmentRow, final int docId, final int attachId, final ValueMap docIds, final ValueMap attachClassIds, final String docDir) {
        final ValueMap attachMap = rowToMap(attachmentRow);
        attachMap.set(ItemRecordExporter.stringTable[34], docId);
        // A class reference of 0 or below is not looked up and is stored as -1. For example, 12
        // becomes what attachClassIds holds for 12, while 0 becomes -1.
        int attachedClassId = -1;
        if ((int)attachMap.get(ItemRecordExporter.stringTable[74]) > 0) {
            attachedClassId = (int)attachClassIds.get((int)attachMap.get(ItemRecordExporter.stringTable[74]));
        }
        attachMap.set(ItemRecordExporter.stringTable[74], attachedClassId);
        // Unlike the class reference, the item reference is always looked up, with no check for
        // values of 0 or below.
        final int attachedItemId = (int)docIds.get((int)attachMap.get(ItemRecordExporter.stringTable[20]));
        attachMap.set(ItemRecordExporter.stringTable[20], attachedItemId);
        // The map keeps this original name. Only the copy on disk gets the docId-based name built
        // below.
        final String oldFileName = (String)attachMap.get(ItemRecordExporter.stringTable[67]);
        if (!CollectionUtil.isNullOrEmpty(oldFileName)) {
            final Path originalFilePath = Paths.get(docDir, oldFileName);
            // The new name is the document id followed by the suffix in entry 63. For docId 42 it
            // is "42" plus that suffix, placed in the same docDir as the source.
            final String newFileName = String.valueOf(docId) + ItemRecordExporter.stringTable[63];
            final Path targetFilePath = Paths.get(docDir, newFileName);
            // REPLACE_EXISTING lets a repeated export overwrite an earlier copy instead of failing
            // with FileAlreadyExistsException. COPY_ATTRIBUTES carries over attributes such as the
            // last-modified time.
            final CopyOption[] options = { StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES };
            try {
                Files.copy(originalFilePath, targetFilePath, options);
            }
            catch (IOException e) {
                AppLog.logger.error(AppLog.format(e));
            }
        }
        return writeHeaderMap(connection, tableName, attachMap);
    }
    
    /**
     * Record-based counterpart of writeAttachmentRow. It builds the map with entityToMap, stores
     * docId under entry 93, copies the file named under entry 0 to docId plus the entry 3 suffix,
     * and inserts through writeHeaderMap. No class or item references are remapped here.
     */
    public static boolean writeAttachment(final DbConnection connection, final String tableName, final Record attachment, final int docId, final String docDir) {
        final ValueMap attachMap = entityToMap(attachment);
        attachMap.set(ItemRecordExporter.stringTable[93], docId);
        final String oldFileName = (String)attachMap.get(ItemRecordExporter.stringTable[0]);
        if (!CollectionUtil.isNullOrEmpty(oldFileName)) {
            final Path originalFilePath = Paths.get(docDir, oldFileName);
            final String newFileName = String.valueOf(docId) + ItemRecordExporter.stringTable[3];
            final Path targetFilePath = Paths.get(docDir, newFileName);
            final CopyOption[] options = { StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES };
            try {
                Files.copy(originalFilePath, targetFilePath, options);
            }
            catch (IOException e) {
                AppLog.logger.error(AppLog.format(e));
            }
        }
        return writeHeaderMap(connection, tableName, attachMap);
    }
    
    /**
     * Passes docId -1, so the built query has only the item-id part.
     */
    public static int countRowsForId(final DbConnection connection, final String tableName, final int itemId) {
        return countRowsBefore(connection, tableName, -1, itemId);
    }
    
    /**
     * Builds the query by concatenation: entry 54, the item id and, only when docId is above 0,
     * entry 50 followed by docId. For itemId 5 and docId 8 the text is entry 54 + "5" + entry 50 +
     * "8", while docId 0 or -1 gives entry 54 + "5". Only the first column of the first row is
     * read, and a failed query, an empty result or a read error all give 0.
     */
    public static int countRowsBefore(final DbConnection connection, final String tableName, final int docId, final int itemId) {
        int count = 0;
        ResultSet result = null;
        // Initialised before the try so the catch block can always log it.
        String countQuery = "";
        Statement statement = connection.createStatement(tableName, StatementType.SIMPLE);
        try {
            countQuery = ItemRecordExporter.stringTable[54] + itemId + ((docId > 0) ? (ItemRecordExporter.stringTable[50] + docId) : "");
            result = statement.executeQuery(countQuery);
        }
        catch (Exception e) {
            AppLog.logger.fatal(ItemRecordExporter.stringTable[81] + e.getMessage());
            AppLog.logger.fatal(ItemRecordExporter.stringTable[88] + countQuery);
        }
        if (result != null) {
            try {
                // A query that returns no rows leaves count at 0.
                if (result.next()) {
                    count = result.getInt(1);
                }
            }
            catch (Exception e) {
                AppLog.logger.fatal(ItemRecordExporter.stringTable[2] + e.getMessage());
            }
            try {
                result.close();
            }
            catch (Exception e) {
                AppLog.logger.fatal(ItemRecordExporter.stringTable[94] + e.getMessage());
            }
        }
        return count;
    }
    
    /**
     * Reads one row into a map keyed by columnNames, the same list every write call here uses, so
     * writeAttachmentRow can insert it after adjusting a few keys.
     */
    public static ValueMap rowToMap(final ResultSet row) {
        return RecordWriter.readRow(row, ItemRecordExporter.columnNames);
    }
    
    /**
     * Returns the text for one column of the record. It returns null when the record has no data
     * dictionary or the name matches no case. Flags become "1" or "0", java.sql.Date gives the
     * yyyy-mm-dd form, Timestamp adds the time of day, and most nullable strings become "".
     * Several names give "" for every record.
     */
    public static String fieldValue(final Record item, final String columnName) {
        final DataDictionary dictionary = MetadataLookup.dictionaryOf(item);
        // The check runs before the switch, so even columns that don't use the dictionary yield
        // null without one.
        if (dictionary == null) {
            AppLog.logger.error(ItemRecordExporter.stringTable[45] + item.getName() + ItemRecordExporter.stringTable[96]);
            return null;
        }
        String value = null;
        // Dispatch on the column name's hash, then confirm with an exact comparison.
        switch (columnName.hashCode()) {
            // Each case constant must equal hashCode() of the table entry it compares to. If an
            // entry changes, its constant must change too, or the case never matches and null is
            // returned.
            case -2080517778: {
                if (!columnName.equals(ItemRecordExporter.stringTable[49])) {
                    // A different name with the same hash falls out here, leaving value null.
                    break;
                }
                value = item.getSiteNodePath();
                if (value == null) {
                    value = "";
                }
                break;
            }
            case -1843731212: {
                if (!columnName.equals(ItemRecordExporter.stringTable[58])) {
                    break;
                }
                final int displayedInTopView = item.isDisplayedInTopView() ? 1 : 0;
                value = String.valueOf(displayedInTopView);
                break;
            }
            case -1829521267: {
                if (!columnName.equals(ItemRecordExporter.stringTable[60])) {
                    break;
                }
                // getCreationDate must not be null here. java.sql.Date keeps only the date part of
                // the creation time.
                value = new Date(item.getCreationDate().getTime()).toString();
                if (value == null) {
                    value = "";
                }
                break;
            }
            case -1696704951: {
                if (!columnName.equals(ItemRecordExporter.stringTable[8])) {
                    break;
                }
                final int displayedByDefault = item.isDisplayedByDefault() ? 1 : 0;
                value = String.valueOf(displayedByDefault);
                break;
            }
            case -1528310836: {
                if (!columnName.equals(ItemRecordExporter.stringTable[69])) {
                    break;
                }
                // Timestamp keeps the full creation time, unlike the date-only column above.
                value = new Timestamp(item.getCreationDate().getTime()).toString();
                break;
            }
            case -1517307933: {
                if (!columnName.equals(ItemRecordExporter.stringTable[6])) {
                    break;
                }
                // Uses the runtime class, so a subclass reports its own name.
                value = item.getClass().getName();
                break;
            }
            case -1093237514: {
                if (!columnName.equals(ItemRecordExporter.stringTable[16])) {
                    break;
                }
                final int displayedInPovView = item.isDisplayedInPovView() ? 1 : 0;
                value = String.valueOf(displayedInPovView);
                break;
            }
            case -909688281: {
                if (!columnName.equals(ItemRecordExporter.stringTable[70])) {
                    break;
                }
                final int creatorId = item.getCreatorId();
                value = String.valueOf(creatorId);
                break;
            }
            case -757077946: {
                if (!columnName.equals(ItemRecordExporter.stringTable[55])) {
                    break;
                }
                value = item.getHyperlink();
                if (value == null) {
                    value = "";
                }
                break;
            }
            case 2331: {
                if (!columnName.equals(ItemRecordExporter.stringTable[34])) {
                    break;
                }
                value = String.valueOf(item.getId());
                break;
            }
            case 2242268: {
                if (!columnName.equals(ItemRecordExporter.stringTable[97])) {
                    break;
                }
                // The dictionary fetched at the top is used only here, for its entry id.
                final int idde = dictionary.getEntry().getId();
                value = String.valueOf(idde);
                break;
            }
            case 2388619: {
                if (!columnName.equals(ItemRecordExporter.stringTable[39])) {
                    break;
                }
                value = item.getName();
                if (value == null) {
                    value = "";
                }
                break;
            }
            case 180211188: {
                if (!columnName.equals(ItemRecordExporter.stringTable[25])) {
                    break;
                }
                value = item.getComments();
                if (value == null) {
                    value = "";
                }
                break;
            }
            case 273118746: {
                if (!columnName.equals(ItemRecordExporter.stringTable[10])) {
                    break;
                }
                final int pickingContributor = item.isPickingContributor() ? 1 : 0;
                value = String.valueOf(pickingContributor);
                break;
            }
            case 332622639: {
                if (!columnName.equals(ItemRecordExporter.stringTable[48])) {
                    break;
                }
                // Uses the metadata's own serialize(), while entityToMap runs the metadata through
                // ValueEncoder.
                value = item.getMetadata().serialize();
                if (value == null) {
                    value = "";
                }
                break;
            }
            case 479484429: {
                if (!columnName.equals(ItemRecordExporter.stringTable[46])) {
                    break;
                }
                // A record never modified falls back to its creation date, so this column always
                // has a value.
                if (item.getLastModifiedDate() == null) {
                    value = new Date(item.getCreationDate().getTime()).toString();
                }
                else {
                    value = new Date(item.getLastModifiedDate().getTime()).toString();
                }
                if (value == null) {
                    value = "";
                }
                break;
            }
            case 546553149: {
                if (!columnName.equals(ItemRecordExporter.stringTable[90])) {
                    break;
                }
                // This column is written as empty text for every record, as are the two other
                // constant-empty cases.
                value = "";
                break;
            }
            case 652994848: {
                if (!columnName.equals(ItemRecordExporter.stringTable[67])) {
                    break;
                }
                value = item.getAttachedFile();
                if (value == null) {
                    value = "";
                }
                break;
            }
            case 1011411898: {
                if (!columnName.equals(ItemRecordExporter.stringTable[20])) {
                    break;
                }
                final int referenceId = (int) item.getReferenceId();
                value = String.valueOf(referenceId);
                break;
            }
            case 1112594396: {
                if (!columnName.equals(ItemRecordExporter.stringTable[72])) {
                    break;
                }
                value = item.getSpecificData();
                if (value == null) {
                    value = "";
                }
                break;
            }
            case 1223038284: {
                if (!columnName.equals(ItemRecordExporter.stringTable[1])) {
                    break;
                }
                // Same fallback to the creation time as the date column, but as a full Timestamp.
                if (item.getLastModifiedDate() == null) {
                    value = new Timestamp(item.getCreationDate().getTime()).toString();
                    break;
                }
                value = new Timestamp(item.getLastModifiedDate().getTime()).toString();
                break;
            }
            case 1342532541: {
                if (!columnName.equals(ItemRecordExporter.stringTable[21])) {
                    break;
                }
                value = item.getSourceLocatorName();
                if (value == null) {
                    value = "";
                }
                break;
            }
            case 1360216514: {
                if (!columnName.equals(ItemRecordExporter.stringTable[18])) {
                    break;
                }
                final int commentEditingAllowed = item.isCommentEditingAllowed() ? 1 : 0;
                value = String.valueOf(commentEditingAllowed);
                break;
            }
            case 1511673444: {
                if (!columnName.equals(ItemRecordExporter.stringTable[32])) {
                    break;
                }
                value = "";
                break;
            }
            case 1571603571: {
                if (!columnName.equals(ItemRecordExporter.stringTable[29])) {
                    break;
                }
                // The class id read here is the value copyQueryRows later overwrites from its
                // query.
                final int classId = item.getClassId();
                value = String.valueOf(classId);
                break;
            }
            case 1807097495: {
                if (!columnName.equals(ItemRecordExporter.stringTable[89])) {
                    break;
                }
                final int displayedIn3d = item.isDisplayedIn3d() ? 1 : 0;
                value = String.valueOf(displayedIn3d);
                break;
            }
            case 1963038871: {
                if (!columnName.equals(ItemRecordExporter.stringTable[77])) {
                    break;
                }
                value = item.getCreatorName();
                if (value == null) {
                    value = "";
                }
                break;
            }
            case 2110891725: {
                if (!columnName.equals(ItemRecordExporter.stringTable[24])) {
                    break;
                }
                value = "";
                break;
            }
        }
        return value;
    }
    
    /**
     * Builds the full write map for a record. The id and class name go in first. Only if a data
     * dictionary is found does it add the dictionary entry id, fixed defaults, ownership, dates,
     * flags as 0/1 ints, texts, encoded metadata and class id. Without a dictionary it logs and
     * returns null, dropping the id and class name already set.
     */
    public static ValueMap entityToMap(final Record item) {
        final ValueMap fields = new ValueMap();
        fields.set(ItemRecordExporter.stringTable[34], (int)item.getId());
        fields.put(ItemRecordExporter.stringTable[71], item.getClass().getName());
        final DataDictionary dictionary = MetadataLookup.dictionaryOf(item);
        if (dictionary == null) {
            AppLog.logger.error(ItemRecordExporter.stringTable[30] + item.getName() + ItemRecordExporter.stringTable[56]);
            return null;
        }
        fields.set(ItemRecordExporter.stringTable[82], dictionary.getEntry().getId());
        // Fixed defaults for every record: -1 here, 0 under entry 52, and empty text under entries
        // 41 and 53.
        fields.set(ItemRecordExporter.stringTable[26], -1);
        final int groupId = (int) item.getGroupId();
        fields.set(ItemRecordExporter.stringTable[17], groupId);
        fields.set(ItemRecordExporter.stringTable[52], 0);
        fields.put(ItemRecordExporter.stringTable[66], item.getSourceLocatorName());
        final int creatorId = item.getCreatorId();
        fields.set(ItemRecordExporter.stringTable[43], creatorId);
        fields.put(ItemRecordExporter.stringTable[75], item.getCreatorName());
        fields.set(ItemRecordExporter.stringTable[4], new Date(item.getCreationDate().getTime()));
        // The last-modified date goes under entry 98 for a record never modified and under entry
        // 46 otherwise, so the map holds only one of the two keys. The Timestamp pair below does
        // the same with entries 38 and 1.
        if (item.getLastModifiedDate() == null) {
            fields.set(ItemRecordExporter.stringTable[98], new Date(item.getCreationDate().getTime()));
        }
        else {
            fields.set(ItemRecordExporter.stringTable[46], new Date(item.getLastModifiedDate().getTime()));
        }
        fields.put(ItemRecordExporter.stringTable[15], item.getName());
        fields.put(ItemRecordExporter.stringTable[41], "");
        final int displayedIn3d = item.isDisplayedIn3d() ? 1 : 0;
        fields.set(ItemRecordExporter.stringTable[83], displayedIn3d);
        final int displayedInTopView = item.isDisplayedInTopView() ? 1 : 0;
        fields.set(ItemRecordExporter.stringTable[47], displayedInTopView);
        final int displayedInPovView = item.isDisplayedInPovView() ? 1 : 0;
        fields.set(ItemRecordExporter.stringTable[19], displayedInPovView);
        final int displayedByDefault = item.isDisplayedByDefault() ? 1 : 0;
        fields.set(ItemRecordExporter.stringTable[51], displayedByDefault);
        final int pickingContributor = item.isPickingContributor() ? 1 : 0;
        fields.set(ItemRecordExporter.stringTable[84], pickingContributor);
        fields.put(ItemRecordExporter.stringTable[42], item.getComments());
        fields.put(ItemRecordExporter.stringTable[86], item.getHyperlink());
        final int commentEditingAllowed = item.isCommentEditingAllowed() ? 1 : 0;
        fields.set(ItemRecordExporter.stringTable[85], commentEditingAllowed);
        fields.put(ItemRecordExporter.stringTable[65], item.getSpecificData());
        fields.put(ItemRecordExporter.stringTable[67], item.getAttachedFile());
        fields.put(ItemRecordExporter.stringTable[27], item.getSiteNodePath());
        fields.put(ItemRecordExporter.stringTable[53], "");
        fields.set(ItemRecordExporter.stringTable[64], new Timestamp(item.getCreationDate().getTime()));
        if (item.getLastModifiedDate() == null) {
            fields.set(ItemRecordExporter.stringTable[38], new Timestamp(item.getCreationDate().getTime()));
        }
        else {
            fields.set(ItemRecordExporter.stringTable[1], new Timestamp(item.getLastModifiedDate().getTime()));
        }
        // The encoder is loaded with the record's metadata. A null encoding is stored as empty
        // text so the column is never null.
        final ValueEncoder encoder = new ValueEncoder();
        encoder.load(item.getMetadata());
        String metadata = encoder.encode();
        if (metadata == null) {
            metadata = "";
        }
        fields.put(ItemRecordExporter.stringTable[57], metadata);
        final int classId = item.getClassId();
        fields.set(ItemRecordExporter.stringTable[87], classId);
        return fields;
    }
    
    /**
     * Builds a map for just the requested keys, keeping raw types: flags stay Boolean and the id
     * is stored without the int cast entityToMap applies. A null record or an empty key set gives
     * an empty map. The EnumMap iterates in ColumnKey declaration order, whatever order
     * requiredFieldKeys has.
     */
    public static Map<ColumnKey, Object> entityFields(final Record item, final Set<ColumnKey> requiredFieldKeys) {
        final Map<ColumnKey, Object> fields = new EnumMap<ColumnKey, Object>(ColumnKey.class);
        if (item == null || CollectionUtil.isEmpty(requiredFieldKeys)) {
            return fields;
        }
        for (final ColumnKey fieldKey : requiredFieldKeys) {
            switch (fieldKey) {
                case ID: {
                    fields.put(fieldKey, item.getId());
                    break;
                }
                case GROUPID: {
                    final int groupId = (int) item.getGroupId();
                    fields.put(ColumnKey.GROUPID, groupId);
                    break;
                }
                case DATECREATION: {
                    fields.put(fieldKey, new Date(item.getCreationDate().getTime()));
                    break;
                }
                // A missing dictionary makes the whole call return null, discarding keys already
                // collected.
                case IDDE: {
                    final DataDictionary dictionary = MetadataLookup.dictionaryOf(item);
                    if (dictionary == null) {
                        AppLog.logger.error(ItemRecordExporter.stringTable[45] + item.getName() + ItemRecordExporter.stringTable[96]);
                        return null;
                    }
                    final int idde = dictionary.getEntry().getId();
                    fields.put(ColumnKey.IDDE, idde);
                    break;
                }
                case CONSTITUANTID: {
                    // Always -1, matching the fixed value entityToMap stores.
                    fields.put(ColumnKey.CONSTITUANTID, -1);
                    break;
                }
                case CREATORID: {
                    final int creatorId = item.getCreatorId();
                    fields.put(fieldKey, creatorId);
                    break;
                }
                case CREATORNAME: {
                    fields.put(fieldKey, item.getCreatorName());
                    break;
                }
                case DATELASTMODIFIED: {
                    fields.put(fieldKey, (item.getLastModifiedDate() == null) ? new Date(item.getCreationDate().getTime()) : new Date(item.getLastModifiedDate().getTime()));
                    break;
                }
                case COMMENTS: {
                    fields.put(fieldKey, item.getComments());
                    break;
                }
                case DISPLAYEDIN3D: {
                    final boolean displayedIn3d = item.isDisplayedIn3d();
                    fields.put(fieldKey, displayedIn3d);
                    break;
                }
                case DISPLAYEDINTOPVIEW: {
                    final boolean displayedInTopView = item.isDisplayedInTopView();
                    fields.put(fieldKey, displayedInTopView);
                    break;
                }
                case DISPLAYEDINPOVVIEW: {
                    final boolean displayedInPovView = item.isDisplayedInPovView();
                    fields.put(fieldKey, displayedInPovView);
                    break;
                }
                case ALLOWCOMMENTEDITING: {
                    final boolean commentEditingAllowed = item.isCommentEditingAllowed();
                    fields.put(fieldKey, commentEditingAllowed);
                    break;
                }
                case DISPLAYEDBYDEFAULT: {
                    final boolean displayedByDefault = item.isDisplayedByDefault();
                    fields.put(fieldKey, displayedByDefault);
                    break;
                }
                case HYPERLINK: {
                    fields.put(fieldKey, item.getHyperlink());
                    break;
                }
                case ATTACHEDFILE: {
                    fields.put(fieldKey, item.getAttachedFile());
                    break;
                }
                // STATIONDRAWORDERS and SRCLOCATORACQUISITIONKEY always get empty text and
                // SRCLOCATORID always 0, whatever the record holds.
                case STATIONDRAWORDERS: {
                    fields.put(fieldKey, "");
                    break;
                }
                case PICKINGCONTRIBUTOR: {
                    final boolean pickingContributor = item.isPickingContributor();
                    fields.put(fieldKey, pickingContributor);
                    break;
                }
                case NAME: {
                    fields.put(fieldKey, item.getName());
                    break;
                }
                case SITENODEPATH: {
                    fields.put(fieldKey, item.getSiteNodePath());
                    break;
                }
                // Unlike entityToMap, a null encoding is stored as null rather than empty text.
                case METADATA: {
                    final ValueEncoder encoder = new ValueEncoder();
                    encoder.load(item.getMetadata());
                    fields.put(fieldKey, encoder.encode());
                    break;
                }
                case SRCLOCATORACQUISITIONKEY: {
                    fields.put(fieldKey, "");
                    break;
                }
                case DATECREATIONTS: {
                    final Timestamp creationDate = new Timestamp(item.getCreationDate().getTime());
                    fields.put(fieldKey, creationDate);
                    break;
                }
                case DATELASTMODIFIEDTS: {
                    final Timestamp modificationDate = (item.getLastModifiedDate() == null) ? new Timestamp(item.getCreationDate().getTime()) : new Timestamp(item.getLastModifiedDate().getTime());
                    fields.put(fieldKey, modificationDate);
                    break;
                }
                case SRCLOCATORID: {
                    fields.put(fieldKey, 0);
                    break;
                }
                case SRCLOCATORNAME: {
                    fields.put(fieldKey, item.getSourceLocatorName());
                    break;
                }
                case SPECIFICDATA: {
                    fields.put(fieldKey, item.getSpecificData());
                    break;
                }
                case CLASSID: {
                    fields.put(fieldKey, item.getClassId());
                    break;
                }
                case CLASSNAME: {
                    fields.put(fieldKey, item.getClass().getName());
                    break;
                }
                // Keys without a case are skipped, so the map can have fewer entries than were
                // requested.
                default: {
                    break;
                }
            }
        }
        return fields;
    }
    
    /**
     * Converts each non-null record with entityToMap. Null records are skipped, but a record
     * without a data dictionary still adds the null that entityToMap returns, so the list can hold
     * nulls and be shorter than the input.
     */
    public static List<ValueMap> entitiesToMaps(final List<Record> items) {
        final List<ValueMap> maps = new ArrayList<ValueMap>(items.size());
        for (final Record item : items) {
            if (item == null) {
                continue;
            }
            final ValueMap map = entityToMap(item);
            maps.add(map);
        }
        return maps;
    }
    
    /**
     * Hands the table to RecordWriter.exportToWorkbook with entry 79 in place of the entry 44 that
     * the table-creation and update calls pass.
     */
    public static boolean writeWorkbook(final DbConnection connection, final String tableName, final XSSFWorkbook workbook) {
        return RecordWriter.exportToWorkbook(connection, tableName, ItemRecordExporter.stringTable[79], ItemRecordExporter.stringTable[11], ItemRecordExporter.columnNames, workbook);
    }
    
    static {
        // Unpack the string table: length-prefixed segments, each XOR-masked with a block key and a 7-step cycle.
        final String[] strings = new String[99];
        Arrays.fill(strings, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Segment length and key for the first block. The second block switches to length 4 and
        // key 51.
        int segmentLength = 12;
        int key = 11;
        int position = -1;
        boolean lastBlock = false;
        while (packedLength > 0) {
            // position stands on the length character of the previous segment, so this step
            // reaches the first character of the next one. The initial -1 makes the first segment
            // start at 0.
            ++position;
            final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 29;
                        break;
                    }
                    case 1: {
                        mask = 48;
                        break;
                    }
                    case 2: {
                        mask = 99;
                        break;
                    }
                    case 3: {
                        mask = 88;
                        break;
                    }
                    case 4: {
                        mask = 76;
                        break;
                    }
                    case 5: {
                        mask = 36;
                        break;
                    }
                    default: {
                        mask = 115;
                        break;
                    }
                }
                // Each character is XORed with the block key combined with one of seven masks
                // chosen by its index within the segment, so index 7 reuses the mask of index 0.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            // Segments fill the table in order, and intern() makes equal entries share one
            // instance.
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            // While characters remain, the character right after the segment gives the next
            // segment's length.
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // After the first block, the state is reset for the second. lastBlock makes the loop
            // stop once that block runs out.
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = 4;
            position = -1;
            key = 51;
            lastBlock = true;
        }
        stringTable = strings;
        // Built after stringTable is assigned, so every entry used here is already unpacked. The
        // first column is entry 34, the key column used throughout the class.
        columnNames = new String[] {
            strings[34], strings[78], strings[6], strings[13], strings[97], strings[59], strings[74], strings[76],
            strings[20], strings[59], strings[24], strings[28], strings[21], strings[73], strings[70], strings[28],
            strings[77], strings[92], strings[60], strings[31], strings[46], strings[33], strings[39], strings[95],
            strings[90], strings[22], strings[89], strings[9], strings[58], strings[5], strings[16], strings[5],
            strings[8], strings[5], strings[10], strings[5], strings[25], strings[35], strings[55], strings[62],
            strings[18], strings[5], strings[72], strings[14], strings[67], strings[40], strings[49], strings[40],
            strings[32], strings[92], strings[69], strings[37], strings[1], strings[36], strings[48], strings[7],
            strings[29], strings[28]
        };
    }
}
