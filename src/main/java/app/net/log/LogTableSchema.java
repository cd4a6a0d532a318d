/*
 * Supplies the DDL for the request-log table and a matching list of column names. Both list the
 * same 26 columns in the same order, so a column added to one must be added to the other at the
 * same position.
 */
package app.net.log;

/**
 * 这里只创建表格，然后插入值才在插入处创建
 */
public class LogTableSchema {

    /**
     * Position i here names the i-th column of the CREATE statement below.
     */
    public static final String[] columnNames = {"requestId",
            "rebootId",
            "url",
            "host",
            "method",
            "requestHeadersMap",
            "requestBodyMap",
            "status",
            "size",
            "costTime",
            "contentType",
            "responseBody",
            "responseHeadersMap",
            "createTime",
            "curl",
            "timeTotal",
            "timeDNS",
            "timeSecureConnect",
            "timeConnect",
            "timeRequestHeaders",
            "timeRequestBody",
            "timeResponseHeaders",
            "timeResponseBody",
            "connectTimeoutMillis",
            "readTimeoutMillis",
            "writeTimeoutMillis"};


    /**
     * tableName is concatenated into the SQL as-is, so it must already be a valid identifier.
     */
    public static String createTableSql(String tableName) {
        // IF NOT EXISTS turns this into a no-op on an existing table, so edits to this column list
        // never alter a table created earlier; requestId as primary key allows one row per
        // request.
        String sb = "CREATE TABLE IF NOT EXISTS " + tableName +
                //主键唯一 需要
                " (requestId text PRIMARY KEY, " +
                "rebootId long," +
                "url text," +
                "host varchar(50)," +
                "method varchar(10)," +

                "requestHeadersMap text," +
                "requestBodyMap text," +
                "status int," +
                "size int," +
                "costTime long," +

                "contentType varchar(50)," +
                "responseBody text," +
                "responseHeadersMap text," +
                "createTime long," +
                "curl text," +

                "timeTotal long," +
                "timeDNS long," +
                "timeSecureConnect long," +
                "timeConnect long," +
                "timeRequestHeaders long," +

                "timeRequestBody long," +
                "timeResponseHeaders long," +
                "timeResponseBody longy," +
                "connectTimeoutMillis int," +
                "readTimeoutMillis int," +
                "writeTimeoutMillis int);";
        return sb;
    }


}
