package com.brivimex.api.handlers.database;

import com.brivimex.api.commands.database.DBCreateTablesCommand;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.IResponse;
import com.miretra.logging.HeadwayLogger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates the tables of the measures database (those that are missing), records the schema
 * version and registers the database id. Also opens the connections of the other database
 * handlers.
 */
public class DBCreateTablesHandler {

    /** The schema version that the tables below make */
    public static final int SCHEMA_VERSION = 1;

    /** Table name and its create statement, in creation order */
    static final String[][] TABLES = {
        { "S101_SCHEMA", "CREATE TABLE S101_SCHEMA (SCHEMA_VERSION INTEGER NOT NULL)" },
        { "S101_DATABASE", "CREATE TABLE S101_DATABASE (DBID INTEGER NOT NULL, CREATED TIMESTAMP NOT NULL,"
                + " PRIMARY KEY (DBID))" },
        { "S101_SNAPSHOT", "CREATE TABLE S101_SNAPSHOT (DBID INTEGER NOT NULL, PROJECT VARCHAR(255) NOT NULL,"
                + " NAME VARCHAR(255) NOT NULL, SNAPSHOT_TIME TIMESTAMP NOT NULL, IS_GOOD INTEGER NOT NULL,"
                + " MODEL_NAME VARCHAR(255), PRIMARY KEY (DBID, PROJECT, NAME))" },
        { "S101_MEASURE", "CREATE TABLE S101_MEASURE (DBID INTEGER NOT NULL, PROJECT VARCHAR(255) NOT NULL,"
                + " NAME VARCHAR(255) NOT NULL, MEASURE VARCHAR(255) NOT NULL, MEASURE_VALUE DOUBLE PRECISION,"
                + " PRIMARY KEY (DBID, PROJECT, NAME, MEASURE))" },
        { "S101_ATTRIBUTE", "CREATE TABLE S101_ATTRIBUTE (DBID INTEGER NOT NULL, PROJECT VARCHAR(255) NOT NULL,"
                + " NAME VARCHAR(255) NOT NULL, ITEM VARCHAR(1024) NOT NULL, ATTRIBUTE VARCHAR(255) NOT NULL,"
                + " ATTRIBUTE_VALUE VARCHAR(4000))" },
        { "S101_DOCUMENT", "CREATE TABLE S101_DOCUMENT (DBID INTEGER NOT NULL, PROJECT VARCHAR(255) NOT NULL,"
                + " NAME VARCHAR(255) NOT NULL, KIND VARCHAR(64) NOT NULL, CONTENT TEXT,"
                + " PRIMARY KEY (DBID, PROJECT, NAME, KIND))" },
        { "S101_PROJECT_MEASURE", "CREATE TABLE S101_PROJECT_MEASURE (DBID INTEGER NOT NULL,"
                + " PROJECT VARCHAR(255) NOT NULL, MEASURE VARCHAR(255) NOT NULL, SNAPSHOTS INTEGER NOT NULL,"
                + " MIN_VALUE DOUBLE PRECISION, MAX_VALUE DOUBLE PRECISION, AVG_VALUE DOUBLE PRECISION,"
                + " PRIMARY KEY (DBID, PROJECT, MEASURE))" },
    };

    public void handle(ModelViewProvider provider, DBCreateTablesCommand command, IResponse response) {
        // The id is checked before a connection is opened, so a missing or non-numeric id fails
        // without touching the database.
        int dbid = requireDbid(command);
        // The connection is closed whether the tables are created or an exception is thrown.
        try (Connection con = connect(command)) {
            int created = createTables(con, command.isExecute(), response);
            // On a dry run nothing is registered, and tablesCreated counts the tables a real run
            // would create.
            if (command.isExecute()) {
                registerDbid(con, dbid);
            }
            response.add("tablesCreated", created);
            response.add("dbid", dbid);
            response.send();
        } catch (SQLException ex) {
            // The failure is sent on the response and also rethrown unchecked. The
            // IllegalArgumentException of a bad id or url is not caught here and goes out without
            // a response error.
            response.error("Creating the tables failed: " + ex.getMessage());
            throw new IllegalStateException("Creating the tables failed: " + ex.getMessage(), ex);
        }
    }

    /**
     * Creates the missing tables; when execute is false their statements are only logged.
     * @return the number of tables created (or that would be created)
     */
    static int createTables(Connection con, boolean execute, IResponse response) throws SQLException {
        int created = 0;
        // Tables are made in the order of TABLES. Existing ones are skipped and never altered, so
        // running again only adds the missing tables.
        for (String[] table : TABLES) {
            if (tableExists(con, table[0]))
                continue;
            // Counted before the dry-run check so both modes report the same number.
            created++;
            if (!execute) {
                // Ends with ";" so the logged lines can be run as a script.
                HeadwayLogger.info(table[1] + ";");
                continue;
            }
            try (Statement st = con.createStatement()) {
                st.executeUpdate(table[1]);
            }
            HeadwayLogger.info("Created table " + table[0]);
            // The version row is written only when S101_SCHEMA is created in this run, never into
            // an existing table.
            if ("S101_SCHEMA".equals(table[0])) {
                try (PreparedStatement ps = con.prepareStatement("INSERT INTO S101_SCHEMA (SCHEMA_VERSION) VALUES (?)")) {
                    ps.setInt(1, SCHEMA_VERSION);
                    ps.executeUpdate();
                }
            }
        }
        return created;
    }

    /** Adds the database id to S101_DATABASE unless it is there */
    static void registerDbid(Connection con, int dbid) throws SQLException {
        // Registering an id that is already present changes nothing; CREATED keeps the first
        // registration's time.
        try (PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM S101_DATABASE WHERE DBID = ?")) {
            ps.setInt(1, dbid);
            try (ResultSet rs = ps.executeQuery()) {
                // COUNT(*) always returns one row, so next() is not checked.
                rs.next();
                if (rs.getInt(1) > 0)
                    return;
            }
        }
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO S101_DATABASE (DBID, CREATED) VALUES (?, ?)")) {
            ps.setInt(1, dbid);
            ps.setTimestamp(2, new java.sql.Timestamp(System.currentTimeMillis()));
            ps.executeUpdate();
        }
    }

    /** Whether the table exists, in the case the database stores names in */
    static boolean tableExists(Connection con, String table) throws SQLException {
        DatabaseMetaData md = con.getMetaData();
        // For example "S101_SCHEMA" and then "s101_schema", for databases that store unquoted
        // names in lower case; a mixed-case name would not be found.
        String[] names = { table, table.toLowerCase() };
        for (String name : names) {
            // Null catalog and schema search all of them; getTables takes the name as a pattern in
            // which "_" matches any one character.
            try (ResultSet rs = md.getTables(null, null, name, new String[] { "TABLE" })) {
                if (rs.next())
                    return true;
            }
        }
        return false;
    }

    /**
     * Opens the connection given by the command's url, user and password; the JDBC driver of the
     * url must be on the class path.
     */
    public static Connection connect(DBCreateTablesCommand command) throws SQLException {
        return connect(command.getDburl(), command.getDbuser(), command.getDbpwd());
    }

    public static Connection connect(String url, String user, String pwd) throws SQLException {
        // Only the url is checked; user and password may be null.
        if (url == null || url.length() == 0)
            throw new IllegalArgumentException("The database url (-dburl) is mandatory.");
        return DriverManager.getConnection(url, user, pwd);
    }

    /** @return the database id of the command, which must be a number */
    public static int requireDbid(DBCreateTablesCommand command) {
        if (command.getDbid() == null)
            throw new IllegalArgumentException("The database id (-dbid) is mandatory.");
        try {
            // Surrounding spaces are trimmed: " 42 " gives 42, while "4.2", an empty value, or a
            // number beyond the int range throw.
            return Integer.parseInt(command.getDbid().trim());
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("The database id (-dbid) must be a number: " + command.getDbid());
        }
    }

    /** @return the schema version recorded in the database, 0 when it has no tables yet */
    public static int getSchemaVersion(Connection con) throws SQLException {
        // A database without the schema table reads as version 0, below SCHEMA_VERSION 1.
        if (!tableExists(con, "S101_SCHEMA"))
            return 0;
        try (Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT MAX(SCHEMA_VERSION) FROM S101_SCHEMA")) {
            // MAX over an empty table gives a single NULL row, which getInt reads as 0.
            return rs.next() ? rs.getInt(1) : 0;
        }
    }
}
