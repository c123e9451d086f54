/*
 * Copies one snapshot's attribute rows from the auxiliary database into the measures database. The
 * handler first checks the id and the snapshot key, then opens both connections, then lets
 * importAttributes delete the target rows of the chosen kinds and insert the matching source rows.
 * The count of inserted rows goes into the response. On an SQLException the failure is reported to
 * the response and also thrown.
 */
package com.brivimex.api.handlers.database;

import com.brivimex.api.commands.database.DBImportCPAAttributesCommand;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.IResponse;
import com.miretra.logging.HeadwayLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Imports the item attributes of one snapshot (project and name) from the auxiliary database's
 * S101_ATTRIBUTE table into the measures database under its database id. The attribute named
 * "hashcode" is taken with includeHashcodes, all others with includeAttributes; rows of the same
 * attributes already stored for the snapshot are replaced.
 */
public class DBImportCPAAttributesHandler {

    /** The attribute that holds an item's hash code */
    public static final String HASHCODE = "hashcode";

    public void handle(ModelViewProvider provider, DBImportCPAAttributesCommand command, IResponse response) {
        // Throws before any connection is opened when the id is missing or not a number.
        int dbid = DBCreateTablesHandler.requireDbid(command);
        if (command.getProject() == null || command.getName() == null)
            throw new IllegalArgumentException("The project (-project) and snapshot name (-name) are mandatory.");

        // Both connections are opened by DBCreateTablesHandler.connect and closed in reverse
        // order; an empty url throws IllegalArgumentException, which the catch below does not
        // handle.
        try (Connection con = DBCreateTablesHandler.connect(command);
             Connection aux = DBCreateTablesHandler.connect(command.getAuxDburl(), command.getAuxDbuser(), command.getAuxDbpwd())) {
            int count = importAttributes(con, aux, dbid, command.getProject(), command.getName(),
                    command.isIncludeHashcodes(), command.isIncludeAttributes());
            response.add("attributesImported", count);
            response.send();
        } catch (SQLException ex) {
            response.error("Importing the attributes failed: " + ex.getMessage());
            throw new IllegalStateException("Importing the attributes failed: " + ex.getMessage(), ex);
        }
    }

    /** @return the number of attribute rows copied */
    static int importAttributes(Connection con, Connection aux, int dbid, String project, String name,
            boolean includeHashcodes, boolean includeAttributes) throws SQLException {
        // Neither kind requested: nothing is deleted, nothing is read and nothing is logged.
        if (!includeHashcodes && !includeAttributes)
            return 0;

        // Both kinds requested: every attribute row of the snapshot under this id is removed.
        if (includeHashcodes && includeAttributes) {
            try (PreparedStatement del = con.prepareStatement(
                    "DELETE FROM S101_ATTRIBUTE WHERE DBID = ? AND PROJECT = ? AND NAME = ?")) {
                del.setInt(1, dbid);
                del.setString(2, project);
                del.setString(3, name);
                del.executeUpdate();
            }
        } else {
            // Only hashcodes requested gives ATTRIBUTE = 'hashcode', so only those rows go; only
            // attributes requested gives <>, which removes all the others.
            String op = includeHashcodes ? "=" : "<>";
            try (PreparedStatement del = con.prepareStatement(
                    "DELETE FROM S101_ATTRIBUTE WHERE DBID = ? AND PROJECT = ? AND NAME = ? AND ATTRIBUTE " + op + " ?")) {
                del.setInt(1, dbid);
                del.setString(2, project);
                del.setString(3, name);
                del.setString(4, HASHCODE);
                del.executeUpdate();
            }
        }

        int count = 0;
        // The source rows are chosen by project and name only; the auxiliary table's DBID is not
        // part of the query.
        try (PreparedStatement sel = aux.prepareStatement(
                "SELECT ITEM, ATTRIBUTE, ATTRIBUTE_VALUE FROM S101_ATTRIBUTE WHERE PROJECT = ? AND NAME = ?");
             PreparedStatement ins = con.prepareStatement(
                "INSERT INTO S101_ATTRIBUTE (DBID, PROJECT, NAME, ITEM, ATTRIBUTE, ATTRIBUTE_VALUE) VALUES (?, ?, ?, ?, ?, ?)")) {
            sel.setString(1, project);
            sel.setString(2, name);
            try (ResultSet rs = sel.executeQuery()) {
                while (rs.next()) {
                    String attribute = rs.getString(2);
                    boolean isHash = HASHCODE.equals(attribute);
                    // The same rule as the delete: a hashcode row needs includeHashcodes, and any
                    // other row needs includeAttributes.
                    if (isHash ? !includeHashcodes : !includeAttributes)
                        continue;
                    ins.setInt(1, dbid);
                    ins.setString(2, project);
                    ins.setString(3, name);
                    ins.setString(4, rs.getString(1));
                    ins.setString(5, attribute);
                    ins.setString(6, rs.getString(3));
                    // Each row is its own insert, and count rises only after that insert succeeds.
                    ins.executeUpdate();
                    count++;
                }
            }
        }
        HeadwayLogger.info("Imported " + count + " attributes of " + project + " / " + name);
        return count;
    }
}
