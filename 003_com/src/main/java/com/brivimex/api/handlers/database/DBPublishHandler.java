/*
 * Checks the arguments, loads the project file and then runs every database step on one
 * connection, which the try-with-resources closes at the end or on failure. The steps run in a
 * fixed order: the table check or upgrade, the choice and registration of the database id, the
 * optional purge, the removal of the snapshot's earlier rows, the snapshot row, and then each
 * optional part. The static helpers below take the open connection and the id, so every row
 * written is keyed by the same id, project and snapshot name. SQL and file read errors go to the
 * response and are then rethrown as IllegalStateException.
 */
package com.brivimex.api.handlers.database;

import com.brivimex.api.commands.database.DBPublishCommand;
import com.brivimex.api.handlers.repository.GenerateMeasuresHandler;
import com.brivimex.api.handlers.repository.GetMeasureNodesHandler;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.IResponse;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Repository;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Publishes one snapshot (project and name) of the project in the project file into the measures
 * database: its snapshot row and, as chosen, its measures, the project file's XML, the spec of the
 * repository project it is associated with, and its aggregations (the number of children of each
 * top-level node). With dbupgrade the tables are made or upgraded first; with dbpurge all rows of
 * the database id are removed first. With an auxiliary database its item attributes for the
 * snapshot are imported too (-includeHashcodes, -includeAttributes, default true).
 */
public class DBPublishHandler {

    public void handle(ModelViewProvider provider, DBPublishCommand command, IResponse response) {
        // All argument checks run before the file is loaded or a connection is opened, so a
        // missing option fails without touching the database.
        if (command.getProjectFile() == null)
            throw new IllegalArgumentException("The project file (-projectFile) is mandatory.");
        if (command.getProject() == null || command.getName() == null)
            throw new IllegalArgumentException("The project (-project) and snapshot name (-name) are mandatory.");
        // A purge removes every row of a database id, so it is refused unless the id is given
        // explicitly instead of being read from S101_DATABASE.
        if (command.isDbpurge() && command.getDbid() == null)
            throw new IllegalArgumentException("The database id (-dbid) is mandatory with -dbpurge=true.");

        File file = new File(command.getProjectFile());
        if (!file.exists())
            throw new IllegalArgumentException(file.getAbsolutePath() + " file not found.");
        // The loaded project is used later for the model name fallback, the measures, the
        // associated repository project and the root view of the aggregations.
        LocalProject project = LanguagePackLocator.getLanguagePack().getProjectFactory().loadFile(file);

        // Timestamp.valueOf accepts only the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
        // IllegalArgumentException otherwise, before any connection is opened; without -timestamp
        // the current time is used.
        Timestamp time = command.getTimestamp() != null ? Timestamp.valueOf(command.getTimestamp().trim())
                : new Timestamp(System.currentTimeMillis());
        String snapshotName = command.getName();
        String projectName = command.getProject();

        try (Connection con = DBCreateTablesHandler.connect(command)) {
            // Without -dbupgrade, the presence of S101_SNAPSHOT is taken to mean the tables exist,
            // and a database lacking it is rejected before any row is written.
            if (command.isDbupgrade()) {
                DBCreateTablesHandler.createTables(con, true, response);
            } else if (!DBCreateTablesHandler.tableExists(con, "S101_SNAPSHOT")) {
                throw new IllegalStateException("The database has no tables; run db-create-tables or use -dbupgrade=true.");
            }
            // An explicit -dbid takes precedence; otherwise the single id in S101_DATABASE is
            // used, and no id or several ids both fail. registerDbid is called with the chosen id
            // in either case.
            int dbid = command.getDbid() != null ? DBCreateTablesHandler.requireDbid(command) : registeredDbid(con);
            DBCreateTablesHandler.registerDbid(con, dbid);

            if (command.isDbpurge()) {
                // The purge covers five tables, including S101_ATTRIBUTE and S101_PROJECT_MEASURE,
                // which the per-snapshot delete below does not touch.
                for (String table : new String[] { "S101_SNAPSHOT", "S101_MEASURE", "S101_ATTRIBUTE", "S101_DOCUMENT", "S101_PROJECT_MEASURE" }) {
                    try (PreparedStatement del = con.prepareStatement("DELETE FROM " + table + " WHERE DBID = ?")) {
                        del.setInt(1, dbid);
                        HeadwayLogger.info("Purged " + del.executeUpdate() + " rows of " + table);
                    }
                }
            }

            // publishing the snapshot again replaces it
            for (String table : new String[] { "S101_SNAPSHOT", "S101_MEASURE", "S101_DOCUMENT" }) {
                // Only these three tables are cleared per snapshot; the aggregation rows in
                // S101_ATTRIBUTE have their own delete in the aggregation step.
                deleteSnapshotRows(con, table, dbid, projectName, snapshotName);
            }

            try (PreparedStatement ins = con.prepareStatement(
                    "INSERT INTO S101_SNAPSHOT (DBID, PROJECT, NAME, SNAPSHOT_TIME, IS_GOOD, MODEL_NAME) VALUES (?, ?, ?, ?, ?, ?)")) {
                ins.setInt(1, dbid);
                ins.setString(2, projectName);
                ins.setString(3, snapshotName);
                ins.setTimestamp(4, time);
                // IS_GOOD is stored as 1 or 0, and MODEL_NAME falls back to the loaded project's
                // short name when -modelName is absent.
                ins.setInt(5, command.isGood() ? 1 : 0);
                ins.setString(6, command.getModelName() != null ? command.getModelName() : project.getShortName());
                ins.executeUpdate();
            }

            if (command.isDbPublishMeasures()) {
                // Each map entry becomes one S101_MEASURE row with its value stored as a double,
                // so an item count of 120 is stored as 120.0. The same prepared statement is
                // refilled and executed once per entry.
                Map<String, Number> measures = GenerateMeasuresHandler.computeMeasures(project);
                try (PreparedStatement ins = con.prepareStatement(
                        "INSERT INTO S101_MEASURE (DBID, PROJECT, NAME, MEASURE, MEASURE_VALUE) VALUES (?, ?, ?, ?, ?)")) {
                    for (Map.Entry<String, Number> measure : measures.entrySet()) {
                        ins.setInt(1, dbid);
                        ins.setString(2, projectName);
                        ins.setString(3, snapshotName);
                        ins.setString(4, measure.getKey());
                        ins.setDouble(5, measure.getValue().doubleValue());
                        ins.executeUpdate();
                    }
                }
                response.add("measures", measures.size());
            }

            if (command.isDbPublishXML()) {
                // The project file is read again from disk as UTF-8 text and stored as it is,
                // under the kind "project", rather than serialised from the loaded model.
                insertDocument(con, dbid, projectName, snapshotName, "project",
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }

            if (command.isDbPublishSpecModel()) {
                // The spec comes from the repository project the local project is associated with:
                // that repository is opened with the project's language pack and the depot is
                // found by the associate's depot name. A missing associate, repository, depot or
                // spec all end in the same error, and the later steps still run.
                DepotProxy associate = project.getAssociate();
                Depot depot = null;
                if (associate != null) {
                    Repository repository = associate.rp.open(project.getLanguagePack());
                    depot = repository != null ? repository.findDepotByName(associate.depotName) : null;
                }
                Element spec = depot != null ? depot.getSpecAsElement() : null;
                if (spec != null) {
                    // The spec element is stored as pretty-printed XML text under the kind "spec".
                    insertDocument(con, dbid, projectName, snapshotName, "spec",
                            new XMLOutputter(Format.getPrettyFormat()).outputString(spec));
                } else {
                    response.error("The project has no spec model (no repository project with a spec is associated).");
                }
            }

            if (command.isDbPublishAggregations()) {
                // Every "children" row of this snapshot is deleted before inserting, so top-level
                // nodes that have disappeared since the last publish do not keep stale rows.
                try (PreparedStatement del = con.prepareStatement(
                        "DELETE FROM S101_ATTRIBUTE WHERE DBID = ? AND PROJECT = ? AND NAME = ? AND ATTRIBUTE = ?");
                     PreparedStatement ins = con.prepareStatement(
                        "INSERT INTO S101_ATTRIBUTE (DBID, PROJECT, NAME, ITEM, ATTRIBUTE, ATTRIBUTE_VALUE) VALUES (?, ?, ?, ?, ?, ?)")) {
                    del.setInt(1, dbid);
                    del.setString(2, projectName);
                    del.setString(3, snapshotName);
                    del.setString(4, "children");
                    del.executeUpdate();
                    // One row per top-level node of the root view: ITEM is the node's
                    // getName(true) and ATTRIBUTE_VALUE is its child count as text, so a node with
                    // 7 children stores "7".
                    for (HiNode node : GetMeasureNodesHandler.loadRootView(project).getRoot().getChildNodes()) {
                        ins.setInt(1, dbid);
                        ins.setString(2, projectName);
                        ins.setString(3, snapshotName);
                        ins.setString(4, node.getName(true));
                        ins.setString(5, "children");
                        ins.setString(6, String.valueOf(node.getChildCount()));
                        ins.executeUpdate();
                    }
                }
            }

            if (command.getAuxDburl() != null) {
                // Both flags stay true unless the option is present; Boolean.parseBoolean turns
                // any value other than "true" (in any case) into false, so includeHashcodes=yes
                // switches hashcodes off.
                boolean hashcodes = true;
                boolean attributes = true;
                if (command.getArgList() != null) {
                    if (command.getArgList().has("includeHashcodes"))
                        hashcodes = Boolean.parseBoolean(command.getArgList().getValue("includeHashcodes"));
                    if (command.getArgList().has("includeAttributes"))
                        attributes = Boolean.parseBoolean(command.getArgList().getValue("includeAttributes"));
                }
                // The auxiliary connection uses its own url, user and password and is closed after
                // the import, which receives both connections together with the id, project and
                // snapshot name.
                try (Connection aux = DBCreateTablesHandler.connect(command.getAuxDburl(), command.getAuxDbuser(), command.getAuxDbpwd())) {
                    response.add("attributesImported", DBImportCPAAttributesHandler.importAttributes(con, aux, dbid,
                            projectName, snapshotName, hashcodes, attributes));
                }
            }

            HeadwayLogger.info("Published " + projectName + " / " + snapshotName + " under database id " + dbid);
            response.add("published", projectName + "/" + snapshotName);
            // The response is sent only after every chosen step has succeeded.
            response.send();
        } catch (SQLException | IOException ex) {
            // The error is both reported on the response and rethrown with its cause, so the
            // caller sees the failure as well.
            response.error("Publishing failed: " + ex.getMessage());
            throw new IllegalStateException("Publishing failed: " + ex.getMessage(), ex);
        }
    }

    /** The one database id that db-create-tables registered, when -dbid is not given */
    static int registeredDbid(Connection con) throws SQLException {
        try (Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT DBID FROM S101_DATABASE")) {
            // Reading a second row detects ambiguity: with ids 3 and 5 registered, the call fails
            // instead of choosing one.
            if (!rs.next())
                throw new IllegalArgumentException("No database id is registered; give -dbid.");
            int dbid = rs.getInt(1);
            if (rs.next())
                throw new IllegalArgumentException("The database holds several database ids; give -dbid.");
            return dbid;
        }
    }

    /**
     * Deletes one snapshot's rows from a table keyed by DBID, PROJECT and NAME; the table name is
     * part of the SQL text because JDBC parameters can bind only values, not identifiers.
     */
    static void deleteSnapshotRows(Connection con, String table, int dbid, String project, String name) throws SQLException {
        try (PreparedStatement del = con.prepareStatement("DELETE FROM " + table + " WHERE DBID = ? AND PROJECT = ? AND NAME = ?")) {
            del.setInt(1, dbid);
            del.setString(2, project);
            del.setString(3, name);
            del.executeUpdate();
        }
    }

    /**
     * Adds one S101_DOCUMENT row without deleting first, so a single project or spec document per
     * snapshot depends on the earlier per-snapshot delete of S101_DOCUMENT.
     */
    static void insertDocument(Connection con, int dbid, String project, String name, String kind, String content)
            throws SQLException {
        try (PreparedStatement ins = con.prepareStatement(
                "INSERT INTO S101_DOCUMENT (DBID, PROJECT, NAME, KIND, CONTENT) VALUES (?, ?, ?, ?, ?)")) {
            ins.setInt(1, dbid);
            ins.setString(2, project);
            ins.setString(3, name);
            ins.setString(4, kind);
            ins.setString(5, content);
            ins.executeUpdate();
        }
    }
}
