/*
 * Reads every S101_MEASURE row of the database id, keeps those whose project and snapshot name
 * pass the filters, and folds them in memory into totals per project and measure. It then replaces
 * the matching rows of S101_PROJECT_MEASURE with those totals. The nested LinkedHashMaps keep
 * projects and measures in the order in which the query first returns them. All work runs on one
 * connection, and SQL errors go to the response and are rethrown.
 */
package com.brivimex.api.handlers.database;

import com.brivimex.api.commands.database.DBPublishMeasuresCommand;
import com.brivimex.api.handlers.repository.GetProjectsHandler;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.IResponse;
import com.miretra.logging.HeadwayLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Totals the measures of the snapshots published under the database id, per project and measure
 * (number of snapshots, smallest, largest and mean value), into S101_PROJECT_MEASURE. The
 * filters choose the projects and snapshots; dbpurge first removes the project totals stored
 * under the id.
 */
public class DBPublishMeasuresHandler {

    public void handle(ModelViewProvider provider, DBPublishMeasuresCommand command, IResponse response) {
        // The id is required before connecting, so a missing -dbid fails without opening the
        // database; no registered id is looked up here.
        int dbid = DBCreateTablesHandler.requireDbid(command);
        try (Connection con = DBCreateTablesHandler.connect(command)) {
            if (command.isDbpurge()) {
                try (PreparedStatement del = con.prepareStatement("DELETE FROM S101_PROJECT_MEASURE WHERE DBID = ?")) {
                    del.setInt(1, dbid);
                    HeadwayLogger.info("Purged " + del.executeUpdate() + " project measures of database id " + dbid);
                }
            }

            // project -> measure -> {count, min, max, sum}
            Map<String, Map<String, double[]>> totals = new LinkedHashMap<String, Map<String, double[]>>();
            try (PreparedStatement sel = con.prepareStatement(
                    "SELECT PROJECT, NAME, MEASURE, MEASURE_VALUE FROM S101_MEASURE WHERE DBID = ? ORDER BY PROJECT, MEASURE")) {
                sel.setInt(1, dbid);
                try (ResultSet rs = sel.executeQuery()) {
                    while (rs.next()) {
                        String project = rs.getString(1);
                        // Filtering is done in Java with GetProjectsHandler.matches, applied to
                        // the project and to the snapshot name, not in the SQL query.
                        if (!GetProjectsHandler.matches(command.getProjectFilter(), project)
                                || !GetProjectsHandler.matches(command.getSnapshotFilter(), rs.getString(2)))
                            continue;
                        double value = rs.getDouble(4);
                        // wasNull is checked after getDouble because a NULL MEASURE_VALUE reads as
                        // 0.0; skipping it keeps NULLs out of the count, the minimum and the mean.
                        if (rs.wasNull())
                            continue;
                        Map<String, double[]> measures = totals.get(project);
                        if (measures == null) {
                            measures = new LinkedHashMap<String, double[]>();
                            totals.put(project, measures);
                        }
                        double[] t = measures.get(rs.getString(3));
                        if (t == null) {
                            // The first value starts the totals as {1, v, v, v}; for example,
                            // values 4, 10 and 7 give {3, 4, 10, 21}, which are later written as
                            // min 4, max 10 and mean 7.
                            measures.put(rs.getString(3), new double[] { 1, value, value, value });
                        } else {
                            t[0]++;
                            t[1] = Math.min(t[1], value);
                            t[2] = Math.max(t[2], value);
                            t[3] += value;
                        }
                    }
                }
            }

            int rows = 0;
            // Each project and measure pair is deleted and then inserted again, so the write works
            // whether or not a row already exists. Pairs with no matching values keep their old
            // rows unless dbpurge removed them first.
            try (PreparedStatement del = con.prepareStatement(
                    "DELETE FROM S101_PROJECT_MEASURE WHERE DBID = ? AND PROJECT = ? AND MEASURE = ?");
                 PreparedStatement ins = con.prepareStatement(
                    "INSERT INTO S101_PROJECT_MEASURE (DBID, PROJECT, MEASURE, SNAPSHOTS, MIN_VALUE, MAX_VALUE, AVG_VALUE)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                for (Map.Entry<String, Map<String, double[]>> project : totals.entrySet()) {
                    for (Map.Entry<String, double[]> measure : project.getValue().entrySet()) {
                        double[] t = measure.getValue();
                        del.setInt(1, dbid);
                        del.setString(2, project.getKey());
                        del.setString(3, measure.getKey());
                        del.executeUpdate();
                        ins.setInt(1, dbid);
                        ins.setString(2, project.getKey());
                        ins.setString(3, measure.getKey());
                        ins.setInt(4, (int) t[0]);
                        ins.setDouble(5, t[1]);
                        ins.setDouble(6, t[2]);
                        // t[0] is at least 1 for every stored pair, so the mean never divides by
                        // zero.
                        ins.setDouble(7, t[3] / t[0]);
                        ins.executeUpdate();
                        rows++;
                    }
                }
            }
            // "projects" counts projects that had at least one value, and "projectMeasures" counts
            // the rows written.
            response.add("projects", totals.size());
            response.add("projectMeasures", rows);
            response.send();
        } catch (SQLException ex) {
            response.error("Publishing the measures failed: " + ex.getMessage());
            throw new IllegalStateException("Publishing the measures failed: " + ex.getMessage(), ex);
        }
    }
}
