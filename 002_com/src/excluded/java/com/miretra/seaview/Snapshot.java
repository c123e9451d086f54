package com.miretra.seaview;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphReader;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBReader;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.util.StreamUtils;
import com.miretra.util.job.Job;
import com.miretra.util.properties.ElementPropertyMap;
import com.miretra.util.properties.PropertyFormatException;
import com.miretra.util.xml.XmlUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * A snapshot saved in the repository. A snapshot is a directory containing one or
 * more views, identified by file name e.g. <code>getView("xb.hsx")</code>.
 */

public class Snapshot extends SnapshotBase implements Comparable {

    /**
     * The project owning this snapshot.
     */
    private final SnapshotSeries project;

    /**
     * The backing element.
     */
    final Element element;

    /**
     * The label for this snapshot.
     */
    private final String label;

    /**
     * The timestamp of this snapshot.
     */
    private final Date timestamp;

    /**
     * The location of this snapshot relative to the project dir.
     */
    private final String location;

    /**
     * A flag denoting whether this is a detail snapshot or a baseline.
     */
    private final boolean detail;

    /**
     * The size recorded for this snapshot. For reference only.
     */
    private final int size;

    /**
     * A cache of views.
     */
    private final Map cache = new HashMap();

    /**
     * This snapshot's settings.
     */
    private SeaviewModel settings;

    /**
     * A dirty flag indicating that this snapshot has been changed in the repository.
     */
    private boolean dirty = false;

    /**
     * A read-only flag denoting that this snapshot cannot be written to.
     */
    private boolean readOnly;

    /**
     * Builds a snapshot from its backing element.
     */
    Snapshot(SnapshotSeries project, Element element) {

        super(false, project.getRepository().getSource());

        this.project = project;
        this.element = element;

        ElementPropertyMap props = new ElementPropertyMap(this.element);

        this.label = props.getString("label");

        this.location = props.getString("location");

        this.timestamp = parseDate(props.getString("timestamp"));

        // A missing detail attribute means detail; a missing size gives -1.
        this.detail = props.getBoolean("detail", true);
        this.size = props.getInt("size", -1);

    }

    /**
     * Used for archives that are not in a repository.
     */
    public Snapshot(SnapshotSeries project, String archive) {

        super(false, project.getRepository().getSource());

        this.project = project;
        this.element = null;
        // The archive name serves as the label; location and timestamp are null, so path and
        // compare methods will not work for it.
        this.label = archive;
        this.location = null;
        this.timestamp = null;

        this.detail = false;
        this.size = 0;

    }

    public SnapshotSeries getProject() {
        return this.project;
    }

    /**
     * Get the label for this snapshot.
     */
    public String getLabel() {
        return this.label;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String getFullPath() {
        return getProject().getRepository() + "/" + getRelativePath();
    }

    @Override
    public String getRelativePath() {

        StringBuffer buf = new StringBuffer();

        buf.append(getProject().getName()).append("/").append(getLabel());

        return buf.toString();

    }

    public String toString() {
        return getFullPath();
    }

    public String getLocationPath() {
        // Path relative to the repository root, used by DirectoryRepository.getSnapshotDirectory.
        return this.project.getDir() + "/" + this.location;
    }

    /**
     * Get the location of this snapshot relative to the project dir in the repository.
     */
    public String getLocation() {
        return this.location;
    }

    /**
     * Gets a modelLocator that points at this snapshot.
     */
    @Override
    public ProjectProxy toProxy() {
        return new ModelLocator(this);
    }

    public boolean isDetail() {
        return this.detail;
    }

    /**
     * Get the recorded size of this snapshot. Used for reference only.
     */
    public int getSize() {
        return this.size;
    }

    // --------------------------------------------------------------------------------
    // Object implementation and utility methods
    // --------------------------------------------------------------------------------

    /**
     * Sorts snapshots with the latest timestamp first. Snapshots with matching timestamps
     * are sorted by label.
     */
    public int compareTo(Object o) {

        int diff = -1;

        if (o != null && o instanceof Snapshot) {

            Snapshot that = (Snapshot) o;

            try {

                // Reversed operands put newer timestamps first; null timestamps cause an exception
                // and leave the result at -1.
                diff = that.timestamp.compareTo(this.timestamp);

                if (diff == 0)
                    diff = this.label.compareTo(that.label);

            }

            catch (Exception e) {
            }

        }

        return diff;

    }

    /**
     * Get a copy of this snapshot's backing JDOM element.
     */
    public final Element getElement() {
        // Returns a copy, so edits do not reach the index.
        return XmlUtils.copyElement(this.element);
    }

    /**
     * Is this a read only snapshot?
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        super.applyReadOnly(readOnly);
    }

    /**
     * Is this snapshot dirty, and in need of saving to the repository?
     */
    @Override
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Get a named view to this snapshot.
     */
    public SnapshotView getView(String viewName) {

        SnapshotView view = (SnapshotView) this.cache.get(viewName);

        if (view == null) {
            view = new SnapshotView(this, viewName);
            // Views are cached per name for the life of this snapshot.
            this.cache.put(viewName, view);
        }

        return view;

    }

    /**
     * Get the default view
     */
    public SnapshotView getDefaultView(boolean lite) {
        return getView(getViewFileName(lite));
    }

    /**
     * Get the file name of the default view.
     */
    public static String getViewFileName(boolean lite) {

        // Selects "xblite.hsx" for lite, otherwise "xb.hsx".
        String year = lite ? "xblite." : "xb.";

        return year + "hsx";

    }

    /**
     * Get a slice view.
     */
    public SnapshotView getSliceView(XBDicer dicer) {

        String sviewName = dicer.getName().toLowerCase() + "-slice." + "hsx";

        return getView(sviewName);

    }

    // --------------------------------------------------------------------------------
    // Load methods
    // --------------------------------------------------------------------------------

    /**
     * Get the settings stored for this snapshot in the repository.
     */
    @Override
    public SeaviewModel getSettings() {

        if (this.settings == null) {

            InputStream settingsIn = null;

            try {

                settingsIn = getView("settings.hsx").getInputStream();

                SAXBuilder builder = new SAXBuilder();
                // settings may come from a remote repository, so external entities are not resolved
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                Document doc = builder.build(settingsIn);

                // The element is detached before being added, because a JDOM element can have only
                // one parent.
                Element el = this.project.readArchXml();

                if (el != null) {
                    doc.getRootElement().getChildren().add(el.detach());
                }

                SeaviewFactory proj = this.getApplication().getFactory();

                // Built once and cached; later calls return the same model even if the file
                // changes.
                this.settings = proj.fromElement(doc.getRootElement()).getSeaviewModel();

            } catch (Throwable t) {
                throw sneakyThrow(t);
            } finally {
                StreamUtils.closeQuietly(settingsIn);
            }

        }

        return this.settings;

    }

    /**
     * Load the XBModel persisted for this snapshot.
     */
    @Override
    protected XBaseModel loadModel(Job job) {

        XBReader r = this.getApplication().getReaderFactory().createReader();

        r.setJob(job);
        r.setBuilder(this.getSettings().getModel());

        InputStream r_in = null;

        try {
            // The dirty flag chooses the view, so a dirty snapshot reads xblite.hsx.
            r_in = this.getDefaultView(this.dirty).getInputStream();
            return r.read(r_in);
        } finally {
            StreamUtils.closeQuietly(r_in);
        }

    }

    public Graph readGraph(XBDicer dicer) {

        SnapshotView view = this.getSliceView(dicer);

        GraphReader reader = new GraphReader(dicer);

        InputStream viewIn = view.getInputStream();

        // The stream is not closed here; the reader or caller owns it.
        return reader.read(new InputStreamReader(viewIn));

    }

    // --------------------------------------------------------------------------------
    // Date format stuff
    // --------------------------------------------------------------------------------

    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US);

    /**
     * Format the specified date time.
     */
    public static synchronized String formatDate(Date date) {
        return Snapshot.dateFormat.format(date);
    }

    /**
     * Parse a date in the standard format. - NOTE: Uses the short US format
     * a.k.a. 2/1/06
     */
    public static synchronized Date parseDate(String dateString) {

        try {

            try {
                // Short US format, e.g. "2/1/06 3:45 PM"; a null or mismatched string becomes a
                // PropertyFormatException.
                return Snapshot.dateFormat.parse(dateString);
            } catch (Exception e) {
                throw new PropertyFormatException(e);
            }

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    /**
     * Rethrows any exception, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
