/*
 * Checks the requested target version against SCHEMA_VERSION, reads the database's current
 * version, reports both, and, unless infoOnly is set, runs the steps between them. The execute
 * flag is passed on to createTables, while the write of the version and the registration of the id
 * run only when execute is true.
 */
package com.brivimex.api.handlers.database;

import com.brivimex.api.commands.database.DBUpgradeCommand;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.IResponse;
import com.miretra.logging.HeadwayLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Brings the tables of the measures database up to the requested schema version (the latest
 * when none is given). With infoOnly it only reports the database's and the latest version.
 */
public class DBUpgradeHandler {

    public void handle(ModelViewProvider provider, DBUpgradeCommand command, IResponse response) {
        // A -toVersion above SCHEMA_VERSION is refused; a lower one is accepted, and a database
        // already at or above it is left unchanged because no downgrade is performed.
        int target = DBCreateTablesHandler.SCHEMA_VERSION;
        if (command.getToVersion() != null) {
            try {
                target = Integer.parseInt(command.getToVersion().trim());
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("The version (-toVersion) must be a number: " + command.getToVersion());
            }
            if (target > DBCreateTablesHandler.SCHEMA_VERSION)
                throw new IllegalArgumentException("Version " + target + " is not known; the latest is "
                        + DBCreateTablesHandler.SCHEMA_VERSION + ".");
        }

        try (Connection con = DBCreateTablesHandler.connect(command)) {
            int current = DBCreateTablesHandler.getSchemaVersion(con);
            // Both versions are added before any change, so databaseVersion always reports the
            // version before the upgrade.
            response.add("databaseVersion", current);
            response.add("latestVersion", DBCreateTablesHandler.SCHEMA_VERSION);

            if (!command.isInfoOnly()) {
                if (current >= target) {
                    HeadwayLogger.info("The database is at version " + current + "; nothing to upgrade.");
                } else {
                    // version 1 is the first schema: its step creates the tables
                    if (current < 1 && target >= 1)
                        DBCreateTablesHandler.createTables(con, command.isExecute(), response);
                    // Without execute, the version row is left as it was, but upgradedTo is still
                    // added to the response below.
                    if (command.isExecute()) {
                        // The UPDATE has no WHERE clause, so every row of S101_SCHEMA gets the
                        // target; going from 0 to 1 stores 1.
                        try (PreparedStatement ps = con.prepareStatement("UPDATE S101_SCHEMA SET SCHEMA_VERSION = ?")) {
                            ps.setInt(1, target);
                            ps.executeUpdate();
                        }
                        // The id is registered only when -dbid is given; it is not read from the
                        // database here.
                        if (command.getDbid() != null)
                            DBCreateTablesHandler.registerDbid(con, DBCreateTablesHandler.requireDbid(command));
                    }
                    HeadwayLogger.info("Upgraded the database from version " + current + " to " + target);
                    response.add("upgradedTo", target);
                }
            }
            response.send();
        } catch (SQLException ex) {
            response.error("Upgrading the database failed: " + ex.getMessage());
            throw new IllegalStateException("Upgrading the database failed: " + ex.getMessage(), ex);
        }
    }
}
