/*
 * Builds SQL text from table, schema, suffix and column names, binds every value through a
 * PreparedStatement, and runs it on a DbConnection. Write methods funnel through execute and
 * report success as a boolean; select hands back either a live result or a detached copy, which
 * readRow and exportToWorkbook then read. Callers keep the column array in the layout described
 * below and must close any result they receive.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds and runs the SQL of a record table. The column array holds name/type pairs
 * (name, type, name, type, ...) and its first column is the key; the table is the table name
 * followed by its suffix, in the schema when one is named. Every value goes in as a parameter.
 * On an SQLException it logs and returns false (or null).
 */
public final class RecordWriter
{
    private RecordWriter() {
    }

    public static boolean createTable(final DbConnection connection, final String tableName, final String schema, final String suffix, final String[] columns, final String keyColumn) {
        return createTableWithKeys(connection, tableName, schema, suffix, columns, new String[] { keyColumn });
    }

    public static boolean createTableWithKeys(final DbConnection connection, final String tableName, final String schema, final String suffix, final String[] columns, final String[] keyColumns) {
        final List<String> definitions = new ArrayList<String>();
        // Stepping by two pairs each name with its type, and an odd trailing entry is ignored:
        // {id, INT, name, TEXT} gives 'id INT, name TEXT'.
        for (int i = 0; i + 1 < columns.length; i += 2) {
            definitions.add(columns[i] + " " + columns[i + 1]);
        }
        // IF NOT EXISTS makes a repeat call succeed without altering an existing table.
        return execute(connection, "CREATE TABLE IF NOT EXISTS " + table(schema, tableName, suffix) + " (" + String.join(", ", definitions)
                + ", PRIMARY KEY (" + String.join(", ", keyColumns) + "))", Collections.emptyList());
    }

    public static boolean createIndex(final DbConnection connection, final String tableName, final String schema, final String suffix, final String[] columns, final String column) {
        // The index name is built like a table name: schema 's', table 'pts', suffix '_v1' and
        // column 'x' give index 's.pts_v1_x_IDX' on 's.pts_v1 (x)'.
        return execute(connection, "CREATE INDEX IF NOT EXISTS " + table(schema, tableName + suffix + "_" + column, "_IDX") + " ON "
                + table(schema, tableName, suffix) + " (" + column + ")", Collections.emptyList());
    }

    public static boolean updateColumn(final DbConnection connection, final String tableName, final String suffix, final String[] columns, final String column, final int value, final int id) {
        // The table name gets no schema prefix here, and the key is always the first column of the
        // array; value and id bind to the two '?' in that order.
        return execute(connection, "UPDATE " + table(null, tableName, suffix) + " SET " + column + " = ? WHERE " + columns[0] + " = ?",
                List.<Object>of(value, id));
    }

    public static boolean updateFields(final DbConnection connection, final String tableName, final String schema, final String suffix, final String[] columns, final String[] fieldNames, final String[] values, final String keyColumn, final String[] ids) {
        final List<String> assignments = new ArrayList<String>();
        final List<Object> parameters = new ArrayList<Object>();
        // Each field name pairs with the value at the same index, so values must be at least as
        // long as fieldNames.
        for (int i = 0; i < fieldNames.length; i++) {
            assignments.add(fieldNames[i] + " = ?");
            parameters.add(values[i]);
        }
        // Ids bind after all values, matching the order of the '?' marks: fields {a, b} and ids
        // {3, 4} give 'SET a = ?, b = ? WHERE key IN (?, ?)' with parameters values[0], values[1],
        // 3, 4.
        Collections.addAll(parameters, (Object[]) ids);
        return execute(connection, "UPDATE " + table(schema, tableName, suffix) + " SET " + String.join(", ", assignments) + " WHERE " + keyColumn
                + " IN (" + String.join(", ", Collections.nCopies(ids.length, "?")) + ")", parameters);
    }

    /**
     * Update the row whose key the fields hold with the other fields that are columns.
     */
    public static boolean updateRow(final DbConnection connection, final String tableName, final String suffix, final String[] columns, final String keyColumn, final ValueMap fields) {
        final List<String> assignments = new ArrayList<String>();
        final List<Object> parameters = new ArrayList<Object>();
        final List<String> columnNames = names(columns);
        for (final Map.Entry<Object, Object> field : fields.entries()) {
            // The key field and fields that are not columns are skipped; order follows the
            // ValueMap's entries, and each value stays in step with its assignment.
            if (!field.getKey().equals(keyColumn) && columnNames.contains(field.getKey())) {
                assignments.add(field.getKey() + " = ?");
                parameters.add(field.getValue());
            }
        }
        // The key value binds last, to the WHERE '?'.
        parameters.add(fields.get(keyColumn));
        return execute(connection, "UPDATE " + table(null, tableName, suffix) + " SET " + String.join(", ", assignments) + " WHERE " + keyColumn + " = ?",
                parameters);
    }

    /**
     * Insert a row of the fields that are columns.
     */
    public static boolean insertRow(final DbConnection connection, final String tableName, final String suffix, final String[] columns, final ValueMap fields) {
        final List<String> names = new ArrayList<String>();
        final List<Object> parameters = new ArrayList<Object>();
        final List<String> columnNames = names(columns);
        for (final Map.Entry<Object, Object> field : fields.entries()) {
            // Only fields named as columns are inserted; the names and the '?' count come from the
            // same filtered list, so they always line up.
            if (columnNames.contains(field.getKey())) {
                names.add(field.getKey().toString());
                parameters.add(field.getValue());
            }
        }
        return execute(connection, "INSERT INTO " + table(null, tableName, suffix) + " (" + String.join(", ", names) + ") VALUES ("
                + String.join(", ", Collections.nCopies(names.size(), "?")) + ")", parameters);
    }

    /**
     * Select the rows that meet the condition, whose one '?' takes the value, in key order.
     *
     * @return the open result when asked to keep it open, else a copy read from it
     */
    public static ResultSet select(final DbConnection connection, final String tableName, final String schema, final String suffix, final String[] columns, final String whereClause, final Object value, final ParamType type, final boolean keepOpen, final String orderColumn) {
        // Names come from the column array in order, which exportToWorkbook relies on when reading
        // by position.
        final String sql = "SELECT " + String.join(", ", names(columns)) + " FROM " + table(schema, tableName, suffix)
                + (whereClause == null ? "" : " WHERE " + whereClause) + " ORDER BY " + orderColumn;
        try {
            final PreparedStatement statement = connection.getConnection().prepareStatement(sql);
            if (whereClause != null) {
                // Without a where clause, value and type are not used.
                statement.setObject(1, value, type.sqlType);
            }
            final ResultSet result = statement.executeQuery();
            if (keepOpen) {
                // The caller now owns the open result; closing it also closes the statement.
                statement.closeOnCompletion();
                return result;
            }
            // The copy holds all rows in memory, so the statement, and with it the live result,
            // can be closed before returning.
            try (statement) {
                final CachedRowSet copy = RowSetProvider.newFactory().createCachedRowSet();
                copy.populate(result);
                return copy;
            }
        }
        catch (SQLException e) {
            AppLog.logger.error(sql + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * @return the columns of the current row
     */
    public static ValueMap readRow(final ResultSet row, final String[] columns) {
        final ValueMap map = new ValueMap();
        try {
            for (final String name : names(columns)) {
                // Values are read by column name from the row the cursor is on, so the caller must
                // have moved it there with next().
                map.set(name, row.getObject(name));
            }
            return map;
        }
        catch (SQLException e) {
            // A read error gives null, not a partial map.
            AppLog.logger.error(e.getMessage());
            return null;
        }
    }

    /**
     * Fill a sheet, named after the table, with a header row of the column names and the table's rows.
     */
    public static boolean exportToWorkbook(final DbConnection connection, final String tableName, final String schema, final String suffix, final String[] columns, final XSSFWorkbook workbook) {
        final List<String> names = names(columns);
        // No condition and keepOpen false: every row is copied, ordered by the first column.
        final ResultSet result = select(connection, tableName, schema, suffix, columns, null, null, null, false, columns[0]);
        if (result == null) {
            return false;
        }
        final Sheet sheet = workbook.createSheet(tableName + suffix);
        final Row header = sheet.createRow(0);
        for (int i = 0; i < names.size(); i++) {
            header.createCell(i).setCellValue(names.get(i));
        }
        try (result) {
            while (result.next()) {
                // Each data row goes just below the last one written, starting under the header at
                // row 0.
                final Row row = sheet.createRow(sheet.getLastRowNum() + 1);
                for (int i = 0; i < names.size(); i++) {
                    final Object value = result.getObject(i + 1);
                    // Numbers become numeric cells as doubles, other values their text; a null
                    // leaves the cell absent.
                    if (value instanceof Number) {
                        row.createCell(i).setCellValue(((Number) value).doubleValue());
                    }
                    else if (value != null) {
                        row.createCell(i).setCellValue(value.toString());
                    }
                }
            }
            return true;
        }
        catch (SQLException e) {
            AppLog.logger.error(e.getMessage());
            return false;
        }
    }

    private static List<String> names(final String[] columns) {
        final List<String> names = new ArrayList<String>();
        // Even indexes hold names: {id, INT, name, TEXT} gives [id, name].
        for (int i = 0; i < columns.length; i += 2) {
            names.add(columns[i]);
        }
        return names;
    }

    private static String table(final String schema, final String tableName, final String suffix) {
        // A null or empty schema gives no prefix: ('s', 'pts', '_v1') gives 's.pts_v1', while
        // (null, 'pts', '_v1') gives 'pts_v1'.
        return (schema == null || schema.isEmpty() ? "" : schema + ".") + tableName + suffix;
    }

    private static boolean execute(final DbConnection connection, final String sql, final List<Object> parameters) {
        try (PreparedStatement statement = connection.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < parameters.size(); i++) {
                // JDBC parameters count from 1.
                statement.setObject(i + 1, parameters.get(i));
            }
            // execute accepts both updates and table or index definitions; the statement closes
            // with the try.
            statement.execute();
            return true;
        }
        catch (SQLException e) {
            // The failing SQL text is logged with the message; the caller sees only false.
            AppLog.logger.error(sql + ": " + e.getMessage());
            return false;
        }
    }
}
