package com.miretra.seaview;

import com.miretra.util.StreamUtils;
import com.miretra.util.properties.ElementPropertyMap;
import com.miretra.util.properties.IllegalPropertyException;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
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

import lombok.SneakyThrows;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * A single depot in a repository.
 * 
 */
public class Depot implements Comparable {

    /**
     * Static and mutable: a change here alters the file names for every depot.
     */
    public static String diagramsFileName = "arch.hpx";
    public static String specFileName = "spec.hpx";
    public static String actionsFileName = "actions.hpx";

    /** The repository we are in */
    private final Repository repository;
    /** The element */
    final Element element;

    /** The name of this depot */
    private final String name;

    /** The directory name for this depot */
    private final String dir;

    /** The benchmarked or baseline snapshot */
    private String baselineLabel = "default";

    /** The list of snapshots */
    private final List snapshots = new ArrayList();

    /**
     * Constructor
     */
    public Depot(Repository repository, Element element) throws IllegalPropertyException {
        this.repository = repository;
        this.element = element;

        ElementPropertyMap map = new ElementPropertyMap(element);

        name = map.getRequiredString("name");
        dir = map.getRequiredString("dir");

        if (map.getProperty("baselineSnapshot") != null)
            baselineLabel = map.getString("baselineSnapshot");

        // Fills the snapshot list from the XML "snapshot" children.
        refresh();
    }

    /**
     * The label "default" means the snapshot just after the latest one (index 1, since index 0 is
     * the latest). It is resolved once and cached in baselineLabel. With fewer than two snapshots,
     * getSnapshotAt() throws IndexOutOfBoundsException.
     */
    public String getBaseLineLabel() {
        if (baselineLabel.equalsIgnoreCase("default")) {
            int i = indexOf(getLatestSnapshot());
            baselineLabel = getSnapshotAt(i + 1).getLabel();
        }

        return baselineLabel;
    }

    /**
     * Unlike getBaseLineLabel() this caches nothing. It returns null when there are fewer than two
     * snapshots or when an explicit baseline label was set.
     */
    public DepotEntry getDefaultBaseLineSnapshot() {
        if (getNumSnapshots() < 2)
            return null;
        DepotEntry entry = null;

        if (baselineLabel.equalsIgnoreCase("default")) {
            int i = indexOf(getLatestSnapshot());
            entry = getSnapshotAt(i + 1);
        }

        return entry;
    }

    public boolean hasMoreThanOneSnapshot()
    {
        return getSnapshots().size() > 1;
    }

    /**
     * Reloads the list of snapshots from the XML - reflects any updates there.
     */
    public synchronized void refresh() {
        // Entries are rebuilt from the XML, so only snapshots that are present in the element
        // survive.
        snapshots.clear();
        for (Iterator i = element.getChildren("snapshot").iterator(); i.hasNext();)
            snapshots.add(new DepotEntry(this, (Element) i.next()));
        // Callers treat index 0 as the latest snapshot after this sort.
        Collections.sort(snapshots);
    }

    public final DepotEntry getLatestSnapshot() {
        // The list is final and never null, so only the size check matters.
        if (snapshots != null && snapshots.size() > 0) {
            return (DepotEntry) snapshots.get(0);
        } else
            return null;
    }

    public final DepotEntry getSnapshotByLabel(String originalName) {
        if (snapshots != null && snapshots.size() > 0) {
            for (int i = 0; i < snapshots.size(); i++) {
                DepotEntry de = getSnapshotAt(i);
                // Exact, case-sensitive match, unlike the "(most recent)" alias in
                // findSnapshotByLabel().
                if (de.getLabel().equals(originalName))
                    return de;
            }
        }
        return null;
    }

    /**
     * Returns the owning repository
     */
    public final Repository getRepository() {
        return repository;
    }

    /**
     * Returns the name of this depot
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns the number of snapshots in the depot
     */
    public final int getNumSnapshots() {
        return snapshots.size();
    }

    /**
     * Returns the snapshot at the specified index - 0 is latest
     */
    public final DepotEntry getSnapshotAt(int index) {
        return (DepotEntry) snapshots.get(index);
    }

    /**
     * The position of the specified entry.
     */
    public final int indexOf(DepotEntry entry) {
        return snapshots.indexOf(entry);
    }

    /**
     * Removes the specified entry from the list of snapshots.
     * 
     */
    public final boolean remove(DepotEntry entry) {
        Element el = null;

        // JDOM2 returns the live child list, so removing from it detaches the XML child.
        List attrs = element.getChildren();

        for (int i = 0; i < attrs.size(); i++) {
            Element eltemp = (Element) attrs.get(i);

            String originalName = eltemp.getAttributeValue("label");
            String location = eltemp.getAttributeValue("location");

            // An XML child matches only if both label and location match. If none does, the
            // snapshot list is left unchanged and false is returned.
            if (entry.getLabel().equals(originalName) && entry.getLocation().equals(location)) {
                // found the document element that's getting removed
                el = eltemp;
                break;
            }
        }

        if (el != null) {
            element.getChildren().remove(el);
            return snapshots.remove(entry);
        } else
            return false;
    }

    /**
     * finds the snapshot by the user-friendly name
     * 
     * @param snapshotName -
     *            String
     * @return com.miretra.seaview.DepotEntry
     */
    public final DepotEntry findSnapshotByLabel(String snapshotName) {

        if (null != snapshotName) {
            // "(most recent)" is a case-insensitive alias for the latest snapshot.
            if (snapshotName.equalsIgnoreCase("(most recent)")) {
                return getLatestSnapshot();
            } else {
                for (int i = 0; i < getNumSnapshots(); i++) {
                    if (getSnapshotAt(i).getLabel().equals(snapshotName))
                        return getSnapshotAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Finds the corresponding snapshot to the matching date, or null if none found
     */
    public final DepotEntry findSnapshotByDate(Date d) {
        for (int i = 0; i < getNumSnapshots(); i++)
            if (getSnapshotAt(i).getTimestamp().equals(d))
                return getSnapshotAt(i);

        return null;
    }

    public final List getSnapshots() {
        // A read-only view backed by the live list, so it shows later refresh() and addSnapshot()
        // changes.
        return Collections.unmodifiableList(snapshots);
    }

    @Override
    public final int compareTo(Object obj) {
        if (obj instanceof Depot)
            return getName().compareTo(((Depot) obj).getName());
        else
            return -1;
    }

    /**
     * Returns the wrapped element
     */
    public final Element asElement() {
        // A shallow copy plus summary attributes: the snapshot count and, if any snapshot exists,
        // the label of the latest.
        Element ret = XmlUtils.copyShallow(element);
        XmlUtils.setAttribute(ret, "snapshots", getSnapshots().size());
        if (getNumSnapshots() > 0) {

            XmlUtils.setAttribute(ret, "latest", getSnapshotAt(0).getLabel());
        }
        return ret;
    }

    /**
     * Returns the URL of the HPS file.
     */
    public final URL getSpecURL() {
        // A slash is appended only if the URL lacks one, so both "…/repo" and "…/repo/" give
        // "…/repo/<dir>/spec.hpx".
        StringBuffer buf = new StringBuffer(repository.getURL().toString());

        // see if we need to append a slash
        if (buf.charAt(buf.length() - 1) != '/')
            buf.append("/");

        // append the file name to the URL
        buf.append(dir).append("/").append(specFileName);

        // return the appropriate URL
        try {
            return new URL(buf.toString());
        } catch (MalformedURLException ex) {
            throw new RuntimeException("Error creating relative URL " + buf);
        }
    }
    
    /**
     * Returns the URL of the HPX file.
     */
    public final URL getDiagramsURL() {
        StringBuffer buf = new StringBuffer(repository.getURL().toString());

        // see if we need to append a slash
        if (buf.charAt(buf.length() - 1) != '/')
            buf.append("/");

        // append the file name to the URL
        buf.append(dir).append("/").append(diagramsFileName);

        // return the appropriate URL
        try {
            return new URL(buf.toString());
        } catch (MalformedURLException ex) {
            throw new RuntimeException("Error creating relative URL " + buf);
        }
    }
    
    /**
     * Returns the URL of the Actions file.
     */
    public final URL getActionsURL() {
        StringBuffer buf = new StringBuffer(repository.getURL().toString());

        // see if we need to append a slash
        if (buf.charAt(buf.length() - 1) != '/')
            buf.append("/");

        // append the file name to the URL
        buf.append(dir).append("/").append(actionsFileName);

        // return the appropriate URL
        try {
            return new URL(buf.toString());
        } catch (MalformedURLException ex) {
            throw new RuntimeException("Error creating relative URL " + buf);
        }
    }

    /**
     * Returns a read stream on the HPS file, or null if not found/accessible.
     */
    public final InputStream getSpecReadStream() {
        // Depot files are stored deflated; null from openStream is passed through, as the method
        // comment says.
        return inflate(repository.openStream(dir + "/" + specFileName, true));
    }
    
    /**
     * Returns a read stream on the HPX file, or null if not found/accessible.
     */
    public final InputStream getDiagramsReadStream() {
        return inflate(repository.openStream(dir + "/" + diagramsFileName, true));
    }

    /**
     * Inflates a stream; null is passed through.
     */
    private final InputStream inflate(InputStream in) {
        if (in != null)
            in = new InflaterInputStream(in);
        return in;
    }

    /**
     * Returns a deflating write stream on the HPS.
     */
    public final OutputStream getSpecWriteStream() {
        return getDeflaterOutputStream(repository.openOutputStream(dir + "/" + specFileName));
    }
    
    /**
     * Returns a deflating write stream on the HPX.
     */
    public final OutputStream getDiagramsWriteStream() {
        return getDeflaterOutputStream(repository.openOutputStream(dir + "/" + diagramsFileName));
    }

    /**
     * Returns a read stream on the actions file, or null if not found/accessible.
     */
    public final InputStream getActionsReadStream() {
        return inflateActions(repository.openStream(dir + "/" + actionsFileName, true));
    }

    /**
     * Inflates an actions stream.
     */
    private final InputStream inflateActions(InputStream in) {
        if (in != null)
            in = new InflaterInputStream(in);
        return in;
    }

    /**
     * Returns a deflating write stream on the actions file.
     */
    public final OutputStream getActionsWriteStream() {
        return getDeflaterOutputStream(repository.openOutputStream(dir + "/" + actionsFileName));
    }
    
    /**
     * DeflaterOutputStream writes its remaining compressed data only on finish or close, so
     * callers must close the stream.
     */
    public static final OutputStream getDeflaterOutputStream( OutputStream os ){
        return new DeflaterOutputStream(os);
    }

    /**
     * Returns the actions file as an element, or null if there isn't one.
     */
    @SneakyThrows
    public final Element getActionsAsElement() {
        InputStream in = null;
        try {
            in = getActionsReadStream();
            if (in == null)
                return null;
            else
                return new SAXBuilder().build(in).getRootElement();
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Returns the HPS file as an element, or null if there isn't one.
     */
    @SneakyThrows
    public final Element getSpecAsElement() {
        InputStream in = null;
        try {
            in = getSpecReadStream();
            if (in == null)
                return null;
            else
                return new SAXBuilder().build(in).getRootElement();
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Returns the HPX file as an element, or null if there isn't one.
     */
    @SneakyThrows
    public final Element getDiagramsAsElement() {
        InputStream in = null;
        try {
            in = getDiagramsReadStream();
            if (in == null)
                return null;
            else
                return new SAXBuilder().build(in).getRootElement();
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }
    
    public final int getNumberOfDiagrams()
    {
        // Counts "grid" children whose "enforce" attribute is "true" in any case. Any exception
        // yields the count reached so far, 0 if the file cannot be read.
        int toReturn = 0;
        
        try
        {
            Element e = getDiagramsAsElement();
            
            if (e == null)
                return 0;
            
            List l = e.getChildren("grid");
            
            for (int i = 0; l != null && i < l.size(); i++)
            {
                Element child = (Element)l.get(i);
                String enforce = child.getAttributeValue("enforce");
                if (enforce != null && Boolean.valueOf(enforce).equals(Boolean.TRUE))
                    toReturn++;
            }
        }
        catch( Exception e )
        {
        }
        
        return toReturn;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        return getName();
    }

    public String getPath() {
        return dir;
    }

    /**
     * Adds an entry to the depot with the specified original name, date and location.
     */
    DepotEntry addSnapshot(String originalName, Date timestamp, File location) {
        // Only the file name of location is stored. The entry is appended and the list re-sorted,
        // so index 0 stays the latest.
        Element el = new Element("snapshot");
        XmlUtils.setAttribute(el, "label", originalName);
        XmlUtils.setAttribute(el, "location", location.getName());
        XmlUtils.setAttribute(el, "timestamp", DepotEntry.formatDate(timestamp));
        try {
            // The version attribute is optional: if it cannot be read, the snapshot is still added
            // without it.
            XmlUtils.setAttribute(el, "version", repository.langPack.getVersion().toString());
        } catch (Exception e) {
        }
        DepotEntry newEntry = new DepotEntry(this, el);
        snapshots.add(newEntry);
        Collections.sort(snapshots);

        // add the element
        element.getChildren().add(el);

        return newEntry;
    }

    /**
     * Examples: "1.0.9" gives "1.0.10", "beta" gives "beta_2", and no or blank latest label gives
     * "1.0.0". A trailing digit run too large for a long throws NumberFormatException.
     */
    public String suggestLabel() {
        String un = snapshots.size() == 0 ? null : getSnapshotAt(0).getLabel();

        if (un != null && un.trim().length() != 0) {
            // increment the trailing number of the latest label, or append "_2" if there is none
            char[] chrs = un.trim().toCharArray();

            int digStart = -1;
            for (int i = chrs.length - 1; i >= 0 && Character.isDigit(chrs[i]); i--)
                digStart = i;

            StringBuffer ret = new StringBuffer();
            if (digStart == -1)
                ret.append(un).append("_2");
            else {
                long next = Long.parseLong(un.substring(digStart)) + 1;
                ret.append(un.substring(0, digStart));
                ret.append(next);
            }

            return ret.toString();
        } else {
            return "1.0.0";
        }
    }

}
