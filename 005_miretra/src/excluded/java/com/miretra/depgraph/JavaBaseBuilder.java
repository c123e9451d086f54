package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classpath.ClassPath;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.foundation.xb.XbBuilder;
import com.miretra.util.job.Job;
import com.miretra.util.pattern.PatternMatchSet;
import com.miretra.util.pattern.ReplacementChain;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and models dependencies within a Java classpath.
 */
public class JavaBaseBuilder implements XbBuilder {

    private final String location;

    private final String type;

    private final boolean lazy;

    private final boolean trackRefs;

    private final boolean skipJdk;

    private final boolean followLinks;

    private final PatternMatchSet excludes;

    private final ReplacementChain includes;

    private final ClassPath classpathModel;

    private final String namemapPath;

    private final ResultVisitor callback;

    private List pomFiles = new ArrayList();

    /**
     * Construct a Java builder to process the given classpath.
     */
    public JavaBaseBuilder(
            ClassPath classpathModel,
            boolean fromCommittedBase, boolean trackRefs, boolean skipJdk,
            boolean followLinks, PatternMatchSet excludes, ReplacementChain includes,
            String type, String location, String namemapPath, ResultVisitor callback,
            List pomFiles) {
        this.type = type;
        this.location = location;
        // May be null; ModelLoader then loads the POM at the location instead.
        this.pomFiles = pomFiles;
        this.classpathModel = classpathModel;
        this.lazy = fromCommittedBase;
        this.skipJdk = skipJdk;
        this.followLinks = followLinks;
        this.trackRefs = trackRefs;

        // treat empty sets as absent
        this.excludes = (excludes == null || excludes.size() == 0) ? null : excludes;

        this.includes = (includes == null || includes.size() == 0) ? null : includes;

        this.namemapPath = namemapPath;

        this.callback = callback;
    }

    public String getLanguage() {
        return "java";
    }

    /**
     * Returns the classpath this builder is set to process.
     */
    public ClassPath getClasspath() {
        return classpathModel;
    }

    public boolean isTrackRefs() {
        return trackRefs;
    }

    public boolean isLazy() {
        return lazy;
    }

    public boolean isSkipJdk() {
        return skipJdk;
    }

    public boolean isFollowLinks() {
        return followLinks;
    }

    /**
     * Ready only when not lazy.
     */
    public boolean isReady() {
        return (isLazy() == false);
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public String toString() {
        return "JBaseBuilder [" + classpathModel + "]";
    }

    public PatternMatchSet getExcludes() {
        return excludes;
    }

    public ReplacementChain getIncludes() {
        return includes;
    }

    /**
     * Returns the Eclipse workspace or Maven pom location.
     *
     * @return maven/eclipse workspace location.
     */
    public String getLocation() {
        return location;
    }

    /**
     * @return the pom files.
     */
    public List getPomFiles() {
        return pomFiles;
    }

    public String getNamemapPath() {
        return namemapPath;
    }

    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }

    public ViewRequest accepts(Job job) throws Exception {
        try {
            ModelLoader loader = new ModelLoader(this, job);
            if (callback != null) {
                // Receives the classpath actually used, which for Maven and workspace types comes
                // from the loader rather than this builder. The dependency tree stays null for a
                // static classpath.
                callback.visit(loader.classpath, loader.dependencyTree);
            }
            return loader.model;
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Looks up the node of the class that owns the given node's type, without
     * creating it.
     *
     * @return The owner node, or null if there is none.
     */
    public static Node resolveTarget(Node from) {
        return resolveOrCreate(from, false);
    }

    /**
     * Looks up the node of the class that owns the given node's type and,
     * if requested, creates it (and its own owners) when missing.
     */
    static Node resolveOrCreate(Node from, boolean orCreate) {
        Node to = null;

        DependencyNode cn = (DependencyNode) from.content;
        ClassName cname;

        if (cn instanceof AbstractDependencyNode) {
            cname = cn.getTypeRef();
        } else if ((cn.getTypeRef() != null) && cn.getTypeRef().isNested()) {
            cname = cn.getTypeRef().getOuterClass();
        } else {
            cname = null;
        }

        if (cname != null) {
            to = from.graph.findNodeOrNull(cname);
            if ((to == null) && orCreate) {
                ClassNode tcn = new ClassNode(cname);
                // A node created here is given state 1 unless its name starts with a digit.
                if (cname.startsWithDigit() == false) {
                    tcn.setState((byte) 1);
                }
                to = from.graph.addNode(tcn);
                // The new node is resolved in turn, so missing enclosing classes are created as
                // well.
                resolveOrCreate(to, true);
            }
        }

        return to;
    }
}
