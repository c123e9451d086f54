/*
 * Parses one snapshot element into a label, a date and a target ProjectFile, and tells whether a
 * repository already holds that snapshot. Before each parsing step the constructor sets the file's
 * errorMessage, so a failure is reported with the message of the step that failed.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.Repository;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.util.xml.XmlUtil;

import java.util.Date;

import org.jdom.Element;

/**
 * Represents specification for a snapshot to create through the automated
 * Publish mechanism. Will have a target (destination) ready already from its
 * parsed definition from the input file.
 */
public class Snapshot {
    private final Project depot;
    final String label;
    final String dateText;
    final Date date;
    private final ProjectFile target;
    final SnapshotFile parent;

    Snapshot(SnapshotFile file, Project depot, Element element) throws Exception {
        this.parent = file;
        this.depot = depot;

        file.errorMessage = "Missing mandatory snapshot attribute 'label'";
        this.label = XmlUtil.requireAttribute(element, "label").getValue();
        file.errorMessage = "Missing mandatory snapshot attribute 'timestamp'";
        this.dateText = XmlUtil.requireAttribute(element, "date").getValue();
        file.errorMessage = "Error parsing date string '" + dateText + "'";
        // Uses SnapshotFile's shared short-style DateFormat for the default locale. Text it cannot
        // parse throws ParseException, which is reported with the message set just above.
        this.date = SnapshotFile.dateFormat.parse(dateText);

        file.errorMessage = "Error in project settings for snapshot with label '" + label + "'";
        target = parent.application.getProjectFileParser().parse(element);

    }

    public String getLabel() {
        return label;
    }

    public Date getDate() {
        return date;
    }

    public ProjectFile getTarget() {
        return target;
    }

    public Project getDepot() {
        return depot;
    }

    /**
     * A snapshot counts as new only if its depot is missing, or has no snapshot with the same
     * label and none with the same date.
     */
    public boolean isNewIn(Repository repos) {
        SnapshotSeries ss = repos.findProject(depot.getName());
        if (ss != null && ss.findSnapshotByName(label) != null)
            return false;
        if (ss != null && ss.findSnapshotByDate(date) != null)
            return false;
        return true;
    }

}
