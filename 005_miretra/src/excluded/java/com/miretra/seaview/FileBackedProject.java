/*
 * A Project whose settings are stored as an XML options element in one local file; it stays
 * untitled while no file is set. The setters compare old and new values and mark the project dirty
 * only on a real change. save writes the settings element to the file and clears the dirty flag.
 * The model and the lite-view flag both come from the XB configuration held in the settings.
 * getGraph resolves the default view's graph through the owner's collaboration slicer and hands it
 * to the given XbSyntax.
 */
package com.miretra.seaview;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.foundation.xb.XbSyntax;
import com.miretra.util.Equality;
import com.miretra.util.job.Job;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;

/**
 * A project based on a seaview file.
 */

public final class FileBackedProject extends Project {

    public FileBackedProject(ProjectContext context, File file, ProjectSettings settings) {
        super(file == null, context);
        this.file = file;
        this.settings = settings;
    }

    public void setShortName(String name) {
        this.shortName = name;
    }

    @Override
    public String getDisplayName() {
        // Display name is the full path as File.toString gives it.
        return file != null ? file.toString() : "<untitled>";
    }

    @Override
    public String getShortName() {
        // An explicit short name takes precedence. Otherwise the result is the file name up to its
        // first dot, so model.v2.xml gives model; a name with no dot is used whole.
        if (this.shortName != null)
            return this.shortName;
        if (file != null) {
            String name = file.getName();
            int i = name.indexOf(".");
            return i == -1 ? name : name.substring(0, i);
        } else
            return "untitled";
    }

    public void setFile(File file) {
        // Only a real change dirties the project; setting the same file again leaves it clean.
        boolean changed = !Equality.areEqual(this.file, file);
        if (changed) {
            this.file = file;
            setDirty(true);
        }
    }

    public File getFile() {
        return file;
    }

    @Override
    public ServerProxy getProxy() {
        // A new FileProxy is created on each call. Untitled projects have no proxy and get null.
        return file == null ? null : new FileProxy(file);
    }

    @Override
    public ProjectSettings getSettings() {
        return settings;
    }

    public void setSettings(ProjectSettings settings) {
        // Compares using equals on the current settings, which therefore must be non-null. An
        // equal object leaves the old settings in place and the project clean.
        if (!this.settings.equals(settings)) {
            this.settings = settings;
            setDirty(true);
        }
    }

    @Override
    public boolean isLiteView() {
        // Any failure while reading the XB configuration is treated as not lite.
        try {
            return settings.getXBConfig().isLiteView();
        } catch (Exception e) {
            return false;
        }
    }

    public SnapshotProxy getViewType() {
        return settings.getSnapshotProxy();
    }

    public void setViewType(SnapshotProxy req) {
        // Changes the snapshot proxy inside the existing settings object rather than replacing the
        // settings.
        boolean changed = !Equality.areEqual(settings.getSnapshotProxy(), req);
        if (changed) {
            settings.setSnapshotProxy(req);
            setDirty(true);
        }
    }

    /**
     * Build a view (ViewRequest) based on the xb (snapshot) service specified
     * in the settings.
     *
     * @param job the job within which to perform the build
     * @return a view request
     * @throws Exception if something goes wrong
     */
    @Override
    protected ViewRequest buildModel(Job job) throws Exception {

        Job mon = job;

        try {

            // The XB configuration builds the view request within the given job.
            return settings.getXBConfig().buildModel(mon);

        } catch (Throwable t) {

            throw t;

        }

    }

    /**
     * Save the project to file.
     */
    public void save() throws IOException {

        // An untitled project cannot be saved; setFile must be called first.
        if (file == null)
            throw new IllegalArgumentException("Location cannot be null!");

        setFile(file);

        Element e = getSettings().getOptionsElement();

        Document doc = new Document(e);

        // try-with-resources closes the stream, and the dirty flag is cleared only if writing
        // succeeded.
        try (FileOutputStream out = new FileOutputStream(file)) {
            XmlUtils.xmlOutputter.output(doc, out);
        }
        setDirty(false);

    }

    /**
     * @throws IllegalStateException if no HiView is available
     */
    @Override
    public Graph2 getGraph(XbSyntax xb) {

        // If there is no default view, this throws IllegalStateException.
        ItemTree hiview = getDefaultView();

        if (hiview == null)
            throw new IllegalStateException("Standard HiView not available for LocalProject::getGraph(dicer)");

        // The graph is resolved against the owner's collaboration slicer, then transformed by xb
        // into the returned graph.
        Graph2 graph = hiview.resolveGraph(this.getOwner().getCollaborationSlicer(), true);

        return xb.transform(graph);

    }

//===========================================================
// Fields
//===========================================================

    private File file;

    private ProjectSettings settings;

    /**
     * Null until setShortName is called; when set, it overrides the name derived from the file.
     */
    private String shortName;

}
