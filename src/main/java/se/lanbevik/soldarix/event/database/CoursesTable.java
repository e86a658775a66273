/*
 * Holds the column list and creation statement for the courses table. The nine names in COLUMNS
 * follow the column order of CREATE_SQL, so both have to be edited together when the table layout
 * changes.
 */
package se.lanbevik.soldarix.event.database;

/**
 * Singleton object encapsulating the Courses table.
 */
public final class CoursesTable {

    public static final CoursesTable INSTANCE = new CoursesTable();

    /**
     * All columns in this table.
     */
    public static final String[] COLUMNS = {

            "_id",
            "name",
            "codes",
            "useStartTime",
            "starttime",
            "length",
            "climb",
            "courseType",
            "sortOrder"
    };

    /**
     * The closing parenthesis is appended as a char, and string concatenation turns it into ")" to
     * end the statement.
     */
    public static final String CREATE_SQL = "CREATE TABLE courses(\n" +
            "  _id INTEGER PRIMARY KEY,\n" +
            "  name TEXT,\n" +
            "  codes TEXT,\n" +
            "  useStartTime INTEGER,\n" +
            "  starttime TEXT,\n" +
            "  length INTEGER,\n" +
            "  climb INTEGER,\n" +
            "  courseType TEXT,\n" +
            "  sortOrder INTEGER\n" +
            ')';

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private CoursesTable(){
        super();
    }
}
