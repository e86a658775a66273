/*
 * Holds the column names and creation statement for the Competition table; the four entries of
 * COLUMNS match the four columns of CREATE_SQL in the same order.
 */
package se.lanbevik.soldarix.event.database;

/**
 * Singleton object for the Competition table.
 */
public final class CompTable {

    public static final CompTable INSTANCE = new CompTable();

    public static final String[] COLUMNS = {
            "_id",
            "name",
            "date",
            "zeroTime",
    };

    public static final String CREATE_SQL = "CREATE TABLE Competition(\n" +
            "  _id INTEGER PRIMARY KEY,\n" +
            "  name TEXT,\n" +
            "  date TEXT,\n" +
            "  zeroTime TEXT\n" +
            ')';


    /**
     * Private constructor keeps INSTANCE the only object.
     */
    private CompTable() { }
}
