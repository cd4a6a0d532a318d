/*
 * Contract for anything that reports the name of its storage table.
 */
package app.net.log;

public interface TableNamed {
    String getTableName();
}
