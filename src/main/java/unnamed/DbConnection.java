/*
 * Wraps one JDBC connection opened from a URL and runs simple queries on it: a read-only forward
 * statement, and a count of rows whose column matches a list of integer ids. Errors are logged and
 * turned into null or 0 rather than thrown, so callers must check those results.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

/**
 * A database connection made from a JDBC URL.
 */
public class DbConnection
{
    private final Connection connection;

    public DbConnection(final String url) throws SQLException {
        // DriverManager picks the driver that accepts the URL; an SQLException here propagates to
        // the caller.
        this.connection = DriverManager.getConnection(url);
    }

    public Connection getConnection() {
        return this.connection;
    }

    /**
     * @return a statement for queries on the table, or null when the database refuses one
     */
    public Statement createStatement(final String tableName, final StatementKind kind) {
        try {
            return this.connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        }
        catch (SQLException e) {
            // The table name and kind serve only this message.
            AppLog.logger.error("no " + kind + " statement for " + tableName + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * @return the number of rows of the table whose column holds one of the ids; 0 on an error
     */
    public static int countForIds(final DbConnection connection, final String tableName, final String column, final List<Integer> ids) {
        // One '?' per id: for ids [4, 7] the query ends in 'IN (?, ?)' and the ids are bound as
        // parameters 1 and 2.
        final String sql = "SELECT COUNT(*) FROM " + tableName + " WHERE " + column + " IN ("
                + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")";
        try (PreparedStatement statement = connection.connection.prepareStatement(sql)) {
            for (int i = 0; i < ids.size(); i++) {
                statement.setInt(i + 1, ids.get(i));
            }
            try (ResultSet result = statement.executeQuery()) {
                return result.next() ? result.getInt(1) : 0;
            }
        }
        catch (SQLException e) {
            AppLog.logger.error(sql + ": " + e.getMessage());
            return 0;
        }
    }
}
