/*
 * Reads an automated publish XML file into a list of Project objects, each holding its parsed
 * Snapshot entries. The constructor checks the root's language attribute against the application,
 * keeps only projects with at least one snapshot, and requires project names to be unique.
 * errorMessage is shared with the Project and Snapshot constructors, which update it before each
 * step. Any unexpected exception is therefore rethrown as a ValidationException with the message
 * of the last step reached.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.seaview.Application;
import com.miretra.util.ValidationException;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Represents an automated Publish snapshot file.
 */
public class SnapshotFile {
    /**
     * Shared by every Snapshot to parse date attributes in the default locale's short date style.
     */
    public static final DateFormat dateFormat =
            DateFormat.getDateInstance(DateFormat.SHORT);

    final Application application;
    private final List<Project> projects = new ArrayList<Project>();

    private static final SAXBuilder builder = new SAXBuilder();
    String errorMessage;

    public SnapshotFile(Application application, File file) throws ValidationException {
        this.application = application;

        try {
            errorMessage = "The file '" + file + "' is not a valid XML file";

            Document doc = builder.build(file);

            String lang = (String) doc.getRootElement().getAttributeValue("language");
            if (!application.getLanguage().equals(lang))
                throw new ValidationException("The file '" + file +
                        "' does not define any valid snapshots");


            for (Iterator it = doc.getRootElement().getChildren("project").iterator(); it.hasNext();) {
                Project depot = new Project(this, (Element) it.next());
                // Projects with no snapshots are dropped without an error, so they are also left
                // out of the name check below.
                if (depot.getSnapshotCount() > 0)
                    projects.add(depot);
            }

            if (projects.size() == 0)
                throw new ValidationException("The file '" + file +
                        "' does not define any valid snapshots");

            Set parsedNames = new HashSet();
            for (int i = 0; i < getProjectCount(); i++) {
                Project depot = (Project) getProject(i);
                checkUnique(parsedNames, depot.name,
                        depot.name, "Project name");
            }


        } catch (ValidationException e) {
            // Passed on unchanged so its own message is not replaced by errorMessage.
            throw e;
        } catch (Exception e) {
            throw new ValidationException(errorMessage, e);
        }
    }

    public int getProjectCount() {
        return projects.size();
    }

    public Project getProject(int i) {
        return (Project) projects.get(i);
    }

    public List getAllSnapshots() {
        List result = new ArrayList();

        for (int i = 0; i < getProjectCount(); i++) {
            for (int j = 0; j < getProject(i).getSnapshotCount(); j++) {
                result.add(getProject(i).getSnapshot(j));
            }
        }

        return result;
    }

    /**
     * Builds one HTML line per project naming at most three snapshot labels; with labels A to E
     * the line ends "A; B; C; etc...".
     */
    public String getSummaryHtml() {


        StringBuffer html = new StringBuffer("<html>");

        for (int i = 0; i < getProjectCount(); i++) {
            Project project = getProject(i);
            html.append("Project ").append(project.name).append(" defines ");
            html.append(project.getSnapshotCount()).append(" snapshot(s): ");

            for (int j = 0; j < project.getSnapshotCount(); j++) {
                Snapshot ss = project.getSnapshot(j);
                if (j > 0) html.append("; ");
                if (j >= 3) {
                    html.append("etc...");
                    break;
                }
                html.append(ss.getLabel());
            }

            html.append("<br>");
        }

        return html.toString();
    }

    /**
     * Set.add returns false for a value already present, which is how a duplicate is found; one
     * set may hold values of different types.
     */
    final void checkUnique(Set set, Object name, String value, String desc) throws ValidationException {
        if (!set.add(name))
            throw new ValidationException(desc + " '" + value + "' is not unique");
    }

    /**
     * Removes all projects read from this file.
     */
    public void clear() {
        projects.clear();
    }
}
