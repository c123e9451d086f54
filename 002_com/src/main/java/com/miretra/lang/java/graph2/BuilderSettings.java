package com.miretra.lang.java.graph2;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.XBBuilder;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.util.pattern.PatternSet;
import com.miretra.util.pattern.ReplacementSet;
import com.miretra.util.job.Job;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A builder for java and bytecode related structure.
 */
public class BuilderSettings implements XBBuilder {
    /** project type. */
    private String projectType = null;

    /** root of the file system to scan */
    private String rootPath = null;

    /** collection of class files (and their locations etc.) */
    private ClassCollection model = null;

    /** whether classes are recorded; when false the graph is built in reducible (merging) mode */
    private boolean recordsClasses = true;

    private boolean skipSource = false;

    private boolean verbose = false;

    /** use the cache? */
    private boolean useCache = true;

    /**
     * ModelBuilder runs the exclusion pass only when this is set; whether a class is removed is
     * decided by the pruner.
     */
    private PatternSet excludeFilter = null;
    private ReplacementSet transformations = null;

    private String namemapPath = null;
    private ModelListener listener = null;

    /** list of POM files. */
    private List<File> pomFiles = new ArrayList<File>();

    /**
     * Read only when an Eclipse workspace is rescanned.
     */
    private List<String> excludePatterns = new ArrayList<String>();

    /**
     * When true, ModelBuilder also keeps the class map keyed by name.
     */
    private boolean keepNames = false;

    /**
     * Constructor.
     *
     * @param listener model listener hook.
     */
    public BuilderSettings(ModelListener listener) {
        this.listener = listener;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setPomFiles(List<File> pomFiles) {
        this.pomFiles = pomFiles;
    }

    public void setExcludePatterns(List<String> excludePatterns) {
        this.excludePatterns = excludePatterns;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public void setModel(ClassCollection model) {
        this.model = model;
    }

    public void setRecordsClasses(boolean recordsClasses) {
        this.recordsClasses = recordsClasses;
    }

    public void setSkipSource(boolean skipSource) {
        this.skipSource = skipSource;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setExcludeFilter(PatternSet excludeFilter) {
        this.excludeFilter = excludeFilter;
    }

    public void setTransformations(ReplacementSet transformations) {
        this.transformations = transformations;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setNamemapPath(String namemapPath) {
        this.namemapPath = namemapPath;
    }

    public void setKeepNames(boolean keepNames) {
        this.keepNames = keepNames;
    }

    public ClassCollection getModel() {
        return model;
    }

    public boolean isSkipSource() {
        return skipSource;
    }

    public boolean isRecordsClasses() {
        return recordsClasses;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public PatternSet getExcludeFilter() {
        return excludeFilter;
    }

    public String getRootPath() {
        return rootPath;
    }

    public List<File> getPomFiles() {
        return pomFiles;
    }

    public List<String> getExcludePatterns() {
        return excludePatterns;
    }

    public String getNamemapPath() {
        return namemapPath;
    }

    public boolean isKeepNames() {
        return keepNames;
    }

    /**
     * Returns project type.
     *
     * @return project type (e.g. maven, static classpath).
     */
    public String getProjectType() {
        return projectType;
    }

    @Override public boolean isPurgeable() {
        return true;
    }

    /**
     * The inverse of recordsClasses; ModelBuilder uses the same test to pick the merging pruner.
     */
    @Override public boolean isReducible() {
        return !isRecordsClasses();
    }

    /**
     * Indicates a static classpath project with no or an empty model.
     *
     * @return <code>true</code> if an empty model is allowed.
     */
    @Override public boolean allowsEmptyModel() {
        // Only a static classpath can be empty, and only when there is no model or it equals an
        // empty collection.
        return JProjectType.STATIC_CLASSPATH.type().equals(projectType) && (model == null || model.equals(ClassCollection.createEmpty()));
    }

    @Override public String toString() {
        return "JBaseBuilder [" + this.model + "]";
    }

    /**
     * The build runs completely inside the ModelBuilder constructor. The listener is called only
     * if it succeeds, and progress may be null when neither Maven nor Eclipse scanning ran.
     */
    @Override public XBaseModel process(XBaseModel oldModel, Job m) {
        final ModelBuilder builder = new ModelBuilder(this, oldModel, m);
        if (listener != null) listener.onModelReady(builder.model, builder.progress);
        return builder.result;
    }

    /**
     * Looks up the owning class node of a member or nested class node without creating it.
     *
     * @param inner a member or class node
     *
     * @return the owning class node, or null if there is none
     */
    public static Node findNode(Node inner) {
        // Never creates a node.
        return findOrCreateNode(inner, false);
    }

    /**
     * Returns the class node owning <code>caller</code>: the declaring class for members, the outer class
     * for nested classes. If <code>inner</code> is <code>true</code>, a missing node is created.
     *
     * @param caller the source node.
     * @param inner whether to create the owning node if it does not exist.
     *
     * @return the owning class node, or null if there is none.
     */
    static Node findOrCreateNode(Node caller, boolean inner) {

        // For a member, the owner is its declaring class; for a nested class, the owner is its
        // outer class. A created placeholder is followed up the chain. For a member of A$B$C,
        // nodes are made for A$B$C, A$B and A until one exists or a top-level class is reached.
        Node candidate = null;

        // The node's element must be a BindingNode.
        BindingNode callerNode = (BindingNode) caller.item;

        //get the relevent class.
        ClassKey outerTarget = null;
        if (callerNode instanceof MemberNode) {
            //return the class declaring the member.
            outerTarget = callerNode.getOwnerClass();
        } else {
            //nested classes belong to their outer class
            if (!(callerNode.getOwnerClass() != null && callerNode.getOwnerClass().isNested())) {
                //can't calculate outer class.
                outerTarget = null;
            } else {
                outerTarget = callerNode.getOwnerClass().getOuter();
            }
        }

        //look up or create the node.
        if (outerTarget != null) {
            candidate = caller.graph.findNode(outerTarget);

            if (candidate == null && inner) {
                //create a placeholder for the owning class
                ClassNode2 outerKey = new ClassNode2(outerTarget);
                // Anonymous placeholders keep the default state; all others get state 1.
                if (outerTarget.isAnonymous() == false) {
                    //don't set up anonymous classes.
                    outerKey.setState((byte) 1);
                }
                candidate = caller.graph.addNode(outerKey);

                //look for an outer target.
                findOrCreateNode(candidate, true);
            }
        }
        return candidate;
    }
}
