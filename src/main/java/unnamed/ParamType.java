/*
 * Maps parameter kinds to java.sql.Types codes, which RecordWriter.select passes to setObject.
 */
package unnamed;

import java.sql.Types;

/**
 * The SQL type a query parameter is sent as.
 */
public enum ParamType
{
    INTEGER(Types.INTEGER),
    STRING(Types.VARCHAR);

    final int sqlType;

    ParamType(final int sqlType) {
        this.sqlType = sqlType;
    }
}
