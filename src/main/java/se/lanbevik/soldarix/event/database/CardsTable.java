/*
 * Holds the name, column list and creation statement for the cards table as constants, and its
 * single instance carries no state. COLUMNS lists the eighteen columns in the same order as
 * CREATE_SQL, so the two must change together whenever a column is added, renamed or moved.
 */
package se.lanbevik.soldarix.event.database;

import kotlin.text.StringsKt;

public final class CardsTable {

    public static final CardsTable INSTANCE = new CardsTable();

    /**
     * Cards table name.
     */
    public static final String TABLE_NAME = "cards";

    /**
     * All columns in this table.
     */
    public static final String[] COLUMNS = {

            "_id",
            "card",
            "name",
            "club",
            "extId",
            "country",
            "startTime",
            "startTwd",

            "checkTime",
            "checkTwd",
            "finishTime",
            "finishTwd",
            "punchesJson",
            "readoutTime",
            "resultTime",
            "status",
            "statusFixed",
            "course_id"
    };

    /**
     * trimMargin strips each line up to and including its leading "|", so the stored statement
     * begins with CREATE TABLE and keeps one column per line without the indentation of the source
     * text.
     */
    public static final String CREATE_SQL = StringsKt.trimMargin(
            """
                |CREATE TABLE cards(
                |  _id INTEGER PRIMARY KEY,
                |  card INTEGER,
                |  name TEXT,
                |  club TEXT,
                |  extId TEXT,
                |  country TEXT,
                |  startTime INTEGER,
                |  startTwd INTEGER,
                |  checkTime INTEGER,
                |  checkTwd INTEGER,
                |  finishTime INTEGER,
                |  finishTwd INTEGER,
                |  punchesJson TEXT,
                |  readoutTime TEXT,
                |  resultTime INTEGER,
                |  status INTEGER,
                |  statusFixed INTEGER,
                |  course_id INTEGER
                |)""", "|");

    /**
     * Private constructor, so INSTANCE is the only object of this class.
     */
    private CardsTable(){
        super();
    }

}
