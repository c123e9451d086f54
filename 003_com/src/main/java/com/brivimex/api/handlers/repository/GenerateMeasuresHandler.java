package com.brivimex.api.handlers.repository;

import com.brivimex.api.commands.repository.GetMeasureListCommand;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.IResponse;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.ModelHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Generates the measures of each chosen snapshot of a repository (the number of items and of
 * dependencies of its model, and its stored size) and writes them to a measures.xml file in the
 * snapshot's folder. A snapshot that has the file already is left alone unless force is set;
 * with backup the previous file is kept as measures.xml.bak.
 */
public class GenerateMeasuresHandler {

    /** The file in a snapshot's folder that holds its measures */
    public static final String MEASURES_FILE = "measures.xml";

    public void handle(ModelViewProvider provider, GetMeasureListCommand command, IResponse response) {
        FileRepository repository = GetProjectsHandler.openRepository(command.getRepository());
        // Boolean.TRUE.equals treats a null option as false.
        boolean force = Boolean.TRUE.equals(command.getForce());
        boolean backup = Boolean.TRUE.equals(command.getBackup());

        int written = 0;
        for (Depot depot : GetProjectsHandler.getProjects(repository, command.getProjectFilter())) {
            for (DepotEntry snapshot : GetProjectsHandler.getSnapshots(depot, command.getSnapshotFilter())) {
                File file = new File(repository.getSnapshotDirectory(snapshot), MEASURES_FILE);
                if (file.exists() && !force)
                    continue;
                try {
                    // The old backup is deleted first because File.renameTo may fail when the
                    // target exists on some platforms.
                    if (file.exists() && backup) {
                        File bak = new File(file.getParentFile(), MEASURES_FILE + ".bak");
                        if (bak.exists() && !bak.delete())
                            throw new IOException("Cannot replace " + bak);
                        // A failed rename leaves the old file in place, and no new one is written.
                        // The error is reported and the loop goes on.
                        if (!file.renameTo(bak))
                            throw new IOException("Cannot back up " + file);
                    }
                    // Without backup, FileOutputStream truncates and overwrites the existing file.
                    writeMeasures(file, depot.getName(), snapshot.getLabel(), computeMeasures(snapshot));
                    written++;
                    response.add("measures", depot.getName() + "/" + snapshot.getLabel());
                } catch (IOException ex) {
                    response.error("Writing the measures of " + depot.getName() + "/" + snapshot.getLabel()
                            + " failed: " + ex.getMessage());
                }
            }
        }
        HeadwayLogger.info("Generated the measures of " + written + " snapshots");
        response.add("snapshots", written);
        response.send();
    }

    /**
     * Builds the holder's model (when not built yet) and counts its items and dependencies; a
     * snapshot also gives its stored size.
     */
    @SneakyThrows
    public static Map<String, Number> computeMeasures(ModelHolder holder) {
        Map<String, Number> measures = new LinkedHashMap<String, Number>();
        // @SneakyThrows lets checked exceptions from building the model pass undeclared. An
        // IOException is still caught in handle by its runtime type; any other checked exception
        // ends the whole command.
        XBaseModel model = (XBaseModel) new LoadModelTask(holder).run();
        measures.put("items", Integer.valueOf(model.graph.getNodes().size()));
        measures.put("dependencies", Integer.valueOf(model.graph.getEdges().size()));
        // A negative size is left out, so "size" may be missing from the map and from the CSV row.
        if (holder instanceof DepotEntry && ((DepotEntry) holder).getSize() >= 0)
            measures.put("size", Integer.valueOf(((DepotEntry) holder).getSize()));
        return measures;
    }

    /** Writes the measures as &lt;measures project snapshot&gt;&lt;measure name value/&gt;... */
    public static void writeMeasures(File file, String project, String snapshot, Map<String, Number> measures)
            throws IOException {
        Element root = new Element("measures");
        root.setAttribute("project", project);
        root.setAttribute("snapshot", snapshot);
        for (Map.Entry<String, Number> measure : measures.entrySet()) {
            Element el = new Element("measure");
            el.setAttribute("name", measure.getKey());
            el.setAttribute("value", String.valueOf(measure.getValue()));
            root.addContent(el);
        }
        // FileOutputStream creates the file or truncates an existing one.
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        }
    }

    /** @return the measures of the file written by writeMeasures, in file order */
    public static Map<String, String> readMeasures(File file) throws IOException {
        Map<String, String> measures = new LinkedHashMap<String, String>();
        try {
            // The root element's name is not checked. A measure without a name attribute gives a
            // null key.
            Element root = new SAXBuilder().build(file).getRootElement();
            List<Element> children = root.getChildren("measure");
            for (Element el : children)
                measures.put(el.getAttributeValue("name"), el.getAttributeValue("value"));
        } catch (JDOMException ex) {
            // Parse errors are wrapped as IOException so callers handle a single exception type.
            throw new IOException(file + " is not a measures file: " + ex.getMessage(), ex);
        }
        return measures;
    }
}
