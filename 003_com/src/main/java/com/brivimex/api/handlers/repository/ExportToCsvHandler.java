/*
 * Opens the repository and makes sure the out directory exists. Then, for each chosen project, it
 * gathers the measures of every chosen snapshot into an ordered map and collects the union of
 * their measure names as columns. A project's CSV is written only after all its snapshots are
 * read, because the header needs every column; rows and snapshots share the same index. Read
 * errors are reported per snapshot and write errors per file, and the loop goes on.
 */
package com.brivimex.api.handlers.repository;

import com.brivimex.api.commands.repository.GetMeasureValuesCommand;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.IResponse;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileRepository;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the measure values of the chosen snapshots of a repository to one CSV file per project
 * (project name + ".csv") in the out directory: a row per snapshot with its label, its time and
 * its measures. A snapshot's measures come from its measures.xml (see GenerateMeasuresHandler), or
 * are computed from its model when it has none.
 */
public class ExportToCsvHandler {

    public void handle(ModelViewProvider provider, GetMeasureValuesCommand command, IResponse response) {
        FileRepository repository = GetProjectsHandler.openRepository(command.getRepository());
        // Without -outDirectory the files go to the working directory; a path that exists as a
        // plain file fails, because it is not a directory and mkdirs returns false.
        File outDir = new File(command.getOutDirectory() != null ? command.getOutDirectory() : ".");
        if (!outDir.isDirectory() && !outDir.mkdirs())
            throw new IllegalArgumentException("Cannot create the out directory " + outDir.getAbsolutePath());

        // One formatter serves every row; it is local to this call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Depot depot : GetProjectsHandler.getProjects(repository, command.getProjectFilter())) {
            List<String> columns = new ArrayList<String>();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            List<DepotEntry> snapshots = GetProjectsHandler.getSnapshots(depot, command.getSnapshotFilter());
            for (DepotEntry snapshot : snapshots) {
                Map<String, String> values = new LinkedHashMap<String, String>();
                // On a read failure the snapshot still gets a row, with empty values, so rows stay
                // aligned with snapshots by index.
                try {
                    File file = new File(repository.getSnapshotDirectory(snapshot), GenerateMeasuresHandler.MEASURES_FILE);
                    // A stored measures.xml is preferred and its values are kept as written; only
                    // when the file is missing is the model loaded and measured, and those values
                    // are turned into strings with String.valueOf.
                    if (file.exists()) {
                        values.putAll(GenerateMeasuresHandler.readMeasures(file));
                    } else {
                        for (Map.Entry<String, Number> m : GenerateMeasuresHandler.computeMeasures(snapshot).entrySet())
                            values.put(m.getKey(), String.valueOf(m.getValue()));
                    }
                } catch (IOException ex) {
                    response.error("Reading the measures of " + depot.getName() + "/" + snapshot.getLabel()
                            + " failed: " + ex.getMessage());
                }
                // Columns keep the order in which names are first seen: snapshot A with items and
                // size, then B with items and dependencies, gives items, size, dependencies, and
                // A's dependencies cell stays empty.
                for (String name : values.keySet())
                    if (!columns.contains(name))
                        columns.add(name);
                rows.add(values);
            }

            File csv = new File(outDir, depot.getName() + ".csv");
            // If the file cannot be created, the exception is caught below, and the continue skips
            // adding this project's path to the response.
            try (PrintWriter out = new PrintWriter(csv, StandardCharsets.UTF_8.name())) {
                StringBuilder head = new StringBuilder("snapshot,timestamp");
                for (String column : columns)
                    head.append(',').append(quote(column));
                out.println(head);
                for (int i = 0; i < snapshots.size(); i++) {
                    DepotEntry snapshot = snapshots.get(i);
                    StringBuilder row = new StringBuilder(quote(snapshot.getLabel()));
                    // The timestamp is written unquoted, since this format contains no comma; a
                    // snapshot without a timestamp gets an empty field.
                    row.append(',').append(snapshot.getTimestamp() != null ? format.format(snapshot.getTimestamp()) : "");
                    for (String column : columns) {
                        String value = rows.get(i).get(column);
                        row.append(',').append(value != null ? quote(value) : "");
                    }
                    out.println(row);
                }
            } catch (IOException ex) {
                response.error("Writing " + csv + " failed: " + ex.getMessage());
                continue;
            }
            response.add("csv", csv.getAbsolutePath());
        }
        response.send();
    }

    /** Quotes a CSV value when it holds a comma, a quote or a line break */
    static String quote(String value) {
        // Values without a comma, a double quote or a newline are returned as they are; otherwise
        // inner quotes are doubled and the whole value is wrapped in quotes, so a,"b" becomes
        // "a,""b""".
        if (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0)
            return value;
        return '"' + value.replace("\"", "\"\"") + '"';
    }
}
