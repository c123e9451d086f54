package com.miretra.seaview;

import com.miretra.util.StreamUtils;
import com.miretra.util.properties.ElementPropertyMap;
import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Partially stores the metadata for a set of snapshots for a single model
 * within a Repository.
 *
 */
public class SnapshotSeries implements Comparable {

    public static String archFileName = "arch.hpx";
    public static String actionsFileName = "actions.hpx";

    private final Repository repository;

    final Element element;

    private final String name, dir;

    // the label of the baseline snapshot, or "default" to use the snapshot
    // immediately before the most recent
    private String baselineSnapshot = "default";

    private final List snapshots = new ArrayList();

    public SnapshotSeries(Repository repository, Element element) {

        super();

        this.repository = repository;
        this.element = element;

        ElementPropertyMap map = new ElementPropertyMap(element);
        name = map.getRequiredString("name");
        dir = map.getRequiredString("dir");
        if (map.getString("baselineSnapshot") != null)
            baselineSnapshot = map.getString("baselineSnapshot");

        loadSnapshots();

    }// SnapshotSeries

    /**
     * Gets the label of the baseline snapshot of this series.
     * 
     */
    public String getBaselineSnapshot() {
        // A label of "default" (any case) is replaced on first call by the label of the snapshot
        // after the latest, so later calls return that fixed label; this throws when fewer than
        // two snapshots exist.
        if (baselineSnapshot.equalsIgnoreCase("default")) {
            // override baseline label with actual
            baselineSnapshot = getSnapshot(indexOfSnapshot(getLatestSnapshot()) + 1).getLabel();
        }
        return baselineSnapshot;
    }

    /** 
     * Gets the previous snapshot in this series, or null if none.
     */
    public Snapshot getPreviousSnapshot() {
        // With no or one snapshot there is nothing before the latest, so null is returned.
        if (getSnapshotCount() < 2)
            return null;
        Snapshot previous = null;
        // When a baseline label has been set explicitly, the snapshot with that label is returned,
        // or null if none has it.
        if (baselineSnapshot.equalsIgnoreCase("default"))
            previous = getSnapshot(indexOfSnapshot(getLatestSnapshot()) + 1);
        else
            previous = findSnapshotByLabel(baselineSnapshot);
        return previous;
    }

    /**
     * Indicates whether or not this Series has more than one snapshot.
     */
    public boolean hasMultipleSnapshots() {
        return getSnapshots().size() > 1;
    }

    /**
     * Reloads the snapshots for this series from the xml file.
     */
    public synchronized void loadSnapshots() {

        // clear the existing ones, then repopulate
        snapshots.clear();
        Element e;
        // Only direct "snapshot" children are read; any other child elements are ignored here.
        for (Iterator it = element.getChildren("snapshot").iterator(); it.hasNext();) {
            e = (Element) it.next();
            snapshots.add(new Snapshot(this, e));
        }// for each child 'Snapshot' element

        // Sorting by the Snapshot ordering puts the most recent first; getLatestSnapshot,
        // getSnapshot(0) and the "index + 1" lookups for the previous snapshot all depend on this
        // order.
        Collections.sort(snapshots);

    }// loadSnapshots

    /**
     * Gets the most recent snapshot. This is the first one in the list.
     * 
     * @return The most recent snapshot.
     */
    public final Snapshot getLatestSnapshot() {
        // Returns null on an empty series, so callers must check before dereferencing.
        if ((snapshots != null) && (snapshots.size() > 0))
            return (Snapshot) snapshots.get(0);
        return null;
    }// getLatestSnapshot

    /**
     * Gets the first snapshot with the given label.
     * 
     * @param label The label of the snapshot to search for.
     * @return The snapshot, or null if not found.
     */
    public final Snapshot findSnapshotByLabel(String label) {

        if ((snapshots != null) && (snapshots.size() > 0))
            for (int i = 0; i < snapshots.size(); i++) {
                Snapshot s = getSnapshot(i);
                if (s.getLabel().equals(label))
                    return s;
            }// for each snapshot

        return null;

    }// findSnapshotByLabel

    /**
     * Gets the containing repository.
     * 
     * @return Returns the repository.
     */
    public final Repository getRepository() {
        return repository;
    }// getRepository

    /**
     * Gets the series name.
     * 
     * @return The series name.
     */
    public final String getName() {
        return name;
    }// getName

    /**
     * Indicates how many snapshots are in this series.
     * 
     * @return The count of snapshots in the series.
     */
    public final int getSnapshotCount() {
        return snapshots.size();
    }// getSnapshotCount

    /**
     * Gets the snapshot at the given index.
     * 
     * @param index The index (0-based) of the snapshot to retrieve.
     * @return The snapshot at that index.
     */
    public final Snapshot getSnapshot(int index) {
        return (Snapshot) snapshots.get(index);
    }// getSnapshot

    /**
     * Gets the index of this snapshot.
     * 
     * @param s The snapshot to get the index of.
     * @return The index, or -1 if this snapshot is not part of this series.
     */
    public final int indexOfSnapshot(Snapshot s) {
        return snapshots.indexOf(s);
    }// indexOfSnapshot

    /*
     * removes the snapshot from the project
     */
    public final boolean removeSnapshot(Snapshot s) {
        Element match = null;
        /* get the matching element */
        List<Object> children = element.getChildren();
        // Every child is cast to Element and compared on both label and location; the first child
        // matching both is removed, and duplicates beyond it stay.
        for (int i = 0; i < children.size(); i++) {
            Element elem = (Element) children.get(i);
            String elemName = elem.getAttributeValue("label");
            String elemLabel = elem.getAttributeValue("location");
            if (s.getLabel().equals(elemName) && s.getLocation().equals(elemLabel)) {
                match = elem;
                break;
            }
        }
        /* remove */
        if (match != null) {
            // The XML child is removed before the in-memory list so the element and the list stay
            // in step; if no child matches, the list is left alone and false is returned.
            element.getChildren().remove(match);
            return snapshots.remove(s);
        } else {
            return false;
        }
    }

    /**
     * Gets the snapshot with the given name. If the name matches the special
     * name "(most recent)", then the most recent is returned. If there
     * is no matching snapshot, null is returned.
     * 
     * @param name The name to search for.
     * @return The first snapshot with the given name, or null if none can be
     *         found.
     */
    public final Snapshot findSnapshotByName(String name) {

        if (name != null) {

            // The special name is matched ignoring case, while ordinary labels below are matched
            // case-sensitively.
            if (name.equalsIgnoreCase("(most recent)")) {

                return getLatestSnapshot();

            } else {

                for (int i = 0; i < getSnapshotCount(); i++) {
                    if (getSnapshot(i).getLabel().equals(name))
                        return getSnapshot(i);
                }// for

            }

        }// if

        return null;

    }// findSnapshotByName

    /**
     * Finds a snapshot by matching the timestamp exactly.
     * 
     * @param ts The timestamp to match.
     * @return The matching snapshot, or null if the timestamp does not match
     *         any snapshot exactly.
     */
    public final Snapshot findSnapshotByDate(Date ts) {

        for (int i = 0; i < getSnapshotCount(); i++) {
            // Only an exact timestamp match counts; a snapshot's timestamp must be non-null or
            // this throws.
            if (getSnapshot(i).getTimestamp().equals(ts))
                return getSnapshot(i);
        }// for

        return null;

    }// findSnapshotByDate

    /**
     * Gets the set of snapshots in this series. The resultant list is not
     * modifiable.
     * 
     * @return The unmodifiable list of snapshots.
     */
    public final List getSnapshots() {
        return Collections.unmodifiableList(snapshots);
    }// getSnapshots

    /**
     * Compares two series. 'This' series is the lesser if its name comes before
     * the other.
     */
    @Override
    public final int compareTo(Object that) {

        // Non-series objects always sort as greater than this series, which is not symmetric with
        // their own compareTo.
        if (that instanceof SnapshotSeries)
            return getName().compareTo(((SnapshotSeries) that).getName());
        else
            return -1;

    }// compareTo

    /**
     * Returns a copy of this series' element with information about this series.
     * 
     * It has the number of snapshots assigned to a "snapshots" attribute.
     * 
     * It has the label of the most recent snapshot assigned to a "latest"
     * attribute.
     * 
     */
    public final Element toXml() {

        // The copy is decorated so that the live element never gains the "snapshots" and "latest"
        // attributes.
        Element e = XmlUtil.copyElement(element);
        XmlUtil.setLongAttribute(e, "snapshots", getSnapshots().size());
        if (getSnapshotCount() > 0)
            XmlUtil.setAttribute(e, "latest", getSnapshot(0).getLabel());
        return e;

    }// toXml

    /**
     * Gets the url of the latest Arch referenced by this series.
     * 
     * @return A url referencing the arch file.
     */
    public final URL getArchUrl() {

        StringBuffer sb = new StringBuffer(repository.getLocation().toString());
        // A separator is added only when the location lacks a trailing slash, so "file:/repo" and
        // "file:/repo/" both give "file:/repo/<dir>/arch.hpx".
        if (sb.charAt(sb.length() - 1) != '/')
            sb.append("/");
        sb.append(dir).append("/").append(archFileName);

        try {
            return new URL(sb.toString());
        } catch (MalformedURLException mex) {
            // The checked exception is turned into an unchecked one so callers need not handle a
            // URL that the repository location should always make valid.
            throw new RuntimeException("Error creating relative URL " + sb);
        }

    }// getArchUrl

    /**
     * Gets the url of the latest Actions file referenced by this series.
     * 
     * @return A url referencing the latest Actions file.
     */
    public final URL getActionsUrl() {

        StringBuffer sb = new StringBuffer(repository.getLocation().toString());
        if (sb.charAt(sb.length() - 1) != '/')
            sb.append("/");
        sb.append(dir).append("/").append(actionsFileName);

        try {
            return new URL(sb.toString());
        } catch (MalformedURLException mex) {
            throw new RuntimeException("Error creating relative URL " + sb);
        }

    }// getActionsUrl

    public final InputStream openArchStream() {
        // Arch data is stored deflate-compressed; a null stream from the repository is passed
        // through as null instead of being wrapped.
        return inflateArch(repository.openStream(dir + "/" + archFileName, true));
    }// openArchStream

    private final InputStream inflateArch(InputStream in) {
        if (in != null)
            in = new InflaterInputStream(in);
        return in;
    }// inflateArch

    public final OutputStream openArchWriter() {
        return compress(repository.openOutputStream(dir + "/" + archFileName));
    }// openArchWriter

    public final InputStream openActionsStream() {
        return inflateActions(repository.openStream(dir + "/" + actionsFileName, true));
    }// openActionsStream

    private final InputStream inflateActions(InputStream in) {
        if (in != null)
            in = new InflaterInputStream(in);
        return in;
    }// inflateActions

    public final OutputStream openActionsWriter() {
        return compress(repository.openOutputStream(dir + "/" + actionsFileName));
    }// openActionsWriter

    /**
     * Callers must close or finish the returned stream so the final compressed block is written.
     */
    public static final OutputStream compress(OutputStream os) {
        return new DeflaterOutputStream(os);
    }// compress

    public final Element readActionsXml() {

        InputStream in = null;

        try {

            in = openActionsStream();
            // A missing actions file yields null instead of an exception.
            if (in == null)
                return null;

            return new SAXBuilder().build(in).getRootElement();

        } catch (JDOMException | IOException ex) {
            // Parse and I/O errors are rethrown unwrapped although the method declares no checked
            // exceptions.
            throw rethrow(ex);
        } finally {
            // The stream is closed on every path, including parse failure, and a null stream is
            // tolerated.
            StreamUtils.closeQuietly(in);
        }

    }// readActionsXml

    public final Element readArchXml() {

        InputStream in = null;

        try {

            in = openArchStream();
            if (in == null)
                return null;

            return new SAXBuilder().build(in).getRootElement();

        } catch (JDOMException | IOException ex) {
            throw rethrow(ex);
        } finally {
            StreamUtils.closeQuietly(in);
        }

    }// readArchXml

    public final int countEnforcedGrids() {

        int count = 0;

        try {

            Element arch = readArchXml();

            if (arch != null) {

                List grids = arch.getChildren("grid");
                // Only grids whose "enforce" attribute reads "true" (any case) are counted; any
                // failure to read or parse the arch file yields the count so far, usually 0.
                for (int n = 0; grids != null && n < grids.size(); n++) {
                    String enforced = (String) ((Element) grids.get(n)).getAttributeValue("enforce");
                    if ((enforced != null) && (Boolean.valueOf(enforced).equals(Boolean.TRUE)))
                        count++;
                }
            }

        } catch (Exception ex) {
        } // try

        return count;

    }// countEnforcedGrids

    @Override
    public String toString() {
        return getName();
    }// toString

    public String getDir() {
        return dir;
    }// getDir

    Snapshot addSnapshot(String label, Date d, File f) {

        Element e = new Element("snapshot");
        XmlUtil.setAttribute(e, "label", label);
        XmlUtil.setAttribute(e, "location", f.getName());
        XmlUtil.setAttribute(e, "timestamp", Snapshot.formatDate(d));

        try {
            // The version attribute is optional; any failure getting it leaves the attribute off
            // and the snapshot is still added.
            XmlUtil.setLongAttribute(e, "version", repository.source.getVersionInfo().getVersion());
        } catch (Exception ex) {
            // version is not written if it cannot be determined
        }

        Snapshot s = new Snapshot(this, e);
        // The new snapshot is appended and the list re-sorted so the most recent stays at index 0.
        snapshots.add(s);
        Collections.sort(snapshots);
        element.getChildren().add(e);
        return s;

    }// addSnapshot

    /**
     * Generates a label for the next version. This is determined from the most
     * recent snapshot's label. The following rules are applied:
     * <ol>
     * <li>If null or empty, return "1.0.0"</li>
     * <li>If last label ends in a number, increment that number and append it
     * to the rest (less last numbers) of the string.</li>
     * <li>If gotten here, so last label does not end in a number. Append "_2".</li>
     * </ol>
     * 
     * @return The label for the next version, as described above.
     */
    public String nextVersionLabel() {

        // try to get last label
        String last = snapshots.size() == 0 ? null : getSnapshot(0).getLabel();

        // Rule #1: If no last, return 1.0.0
        if ((last == null) || (last.trim().length() == 0))
            return "1.0.0";

        // Rule #2: Last label ends in a number
        last = last.trim();
        char[] chars = last.toCharArray();
        int numStart = -1;

        // Scans back from the end to find where the trailing run of digits starts; for "1.0.9"
        // numStart lands on the final "9".
        for (int i = chars.length - 1; i >= 0; i--) {

            if (Character.isDigit(chars[i]))
                numStart = i;
            else
                break;

        }// for from end to beginning

        StringBuffer nextLabel = new StringBuffer();

        // apply rules
        if (numStart == -1) {

            // rule #3
            nextLabel.append(last).append("_2");

        } else {

            // rule #2:
            // separate string into first part and last digits
            long lastDigits = Long.parseLong(last.substring(numStart));
            // Leading zeros are lost: "v09" becomes "v10" and "build007" becomes "build8"; a digit
            // run longer than a long can hold makes parseLong throw.
            ++lastDigits;
            nextLabel.append(last.substring(0, numStart));
            nextLabel.append(lastDigits);

        }// if

        return nextLabel.toString();

    }// nextVersionLabel

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the compiler treat T as unchecked, so checked exceptions escape
        // without a throws clause.
        throw (T) thrown;
    }

}// SnapshotSeries
