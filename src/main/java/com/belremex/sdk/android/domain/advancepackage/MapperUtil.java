package com.belremex.sdk.android.domain.advancepackage;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Static helpers only. The private constructor blocks instantiation.
 */
public final class MapperUtil {

    private MapperUtil() {
    }

    /**
     * Gets the long from a result set.
     *
     * This is used instead of calling rs.getLong(column) directly because
     * getLong returns 0 if the column is null instead of null. This is an
     * issue with JDBC since primitive types cannot be null.
     *
     * @param rs The result set
     * @param column The column
     * @return The long or null
     * @throws SQLException When the result set cannot be read
     */
    public static Long getNullableLong(ResultSet rs, String column) throws SQLException {
        long theLong = rs.getLong(column);
        // wasNull reports on the last column read, so it must follow getLong directly. Testing for
        // 0 first skips that call for every nonzero value.
        if (theLong == 0 && rs.wasNull()) {
            return null;
        }
        else {
            return theLong;
        }
    }

    /**
     * Gets the int from a result set.
     *
     * This is used instead of calling rs.getInt(column) directly because
     * getInt returns 0 if the column is null instead of null. This is an
     * issue with JDBC since primitive types cannot be null.
     *
     * @param rs The result set
     * @param column The column
     * @return The int or null
     * @throws SQLException When the result set cannot be read
     */
    public static Integer getNullableInt(ResultSet rs, String column) throws SQLException {
        int theInt = rs.getInt(column);
        // Same rule as for longs: a stored 0 returns 0, and only a SQL NULL returns null.
        if (theInt == 0 && rs.wasNull()) {
            return null;
        }
        else {
            return theInt;
        }
    }
}
