package app.net.log;

/**
 * A database helper that names the one table it keeps.
 */
public interface TableNameProvider {

    String getTableName();
}
