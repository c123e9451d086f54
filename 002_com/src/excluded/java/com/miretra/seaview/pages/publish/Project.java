/*
 * Parses one project element of a publish file. It reads the required name, builds a Snapshot from
 * each snapshot child, then rejects the project if two snapshots share a label or a date. Each
 * step first sets the owning file's errorMessage, so a failure is reported with that text.
 */
package com.miretra.seaview.pages.publish;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miretra.util.xml.XmlUtil;

import org.jdom.Element;

/**
 * An automated Publish project.
 */
public class Project {
    final String name;
    private final List snapshots;

    final SnapshotFile parent;

    Project(SnapshotFile file, Element element) throws Exception {
        this.parent = file;
        snapshots = new ArrayList();

        file.errorMessage = "Missing mandatory depot attribute 'name'";
        name = XmlUtil.requireAttribute(element, "name").getValue();

        Iterator i = element.getChildren("snapshot").iterator();
        while (i.hasNext())
            snapshots.add(new Snapshot(file, this, (Element) i.next()));

        // labels and dates share one set
        Set parsedNames = new HashSet();

        // Example: snapshots labelled A and B with the same date pass both label checks but fail
        // on B's date with "Snapshot date ... is not unique", showing the date text as written.
        for (int j = 0; j < getSnapshotCount(); j++) {
            Snapshot snapshot = getSnapshot(j);
            file.checkUnique(parsedNames, snapshot.label,
                    snapshot.label, "Snapshot label");
            file.checkUnique(parsedNames, snapshot.date,
                    snapshot.dateText, "Snapshot date");
        }

    }

    public String getName() {
        return name;
    }

    public int getSnapshotCount() {
        return snapshots.size();
    }

    public Snapshot getSnapshot(int i) {
        return (Snapshot) snapshots.get(i);
    }

}
