package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classpath.ClassPath;
import com.miretra.classfile.descriptor.graph.ClassVertex;
import com.miretra.graph.DependencyGraph;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.RefreshResult;
import com.miretra.foundation.graph.vol.VolatileEdge;
import com.miretra.foundation.graph.vol.VolatileGraph;
import com.miretra.foundation.graph.vol.VolatileNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Equality;
import com.miretra.util.io.FilePath;
import com.miretra.util.options.Options;
import com.miretra.util.pattern.PatternMatchSet;
import com.miretra.util.pattern.ReplacementChain;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds class nodes (and dependency edges) whose labels are translated with a
 * {@link ReplacementChain rename chain}.
 */
public class CachingClasspathBuilder extends DependencyGraph {

    /**
     * If this flag is <code>true</code> (the default), the name cache is cleared before each
     * build when a filter contains the text "{jar}".
     */
    public static boolean cacheEnabled = true;

    /** Rename filter. */
    private ReplacementChain filter2 = null;

    /** Classpath used to locate class files. */
    private ClassPath classpath = null;

    /** Caches renamed names to prevent repetitive regular expression matches. */
    private final Map nameCache = new HashMap();

    /** Tells us whether or not we need to cache qualified names and their replacements. */
    private boolean hasJarFilter = false;

    /**
     * @param exs
     *            a set of classname patterns to exclude from the model.
     * @param estFromPresenceArtifact
     */
    public CachingClasspathBuilder(PatternMatchSet exs, boolean estFromPresenceArtifact) {
        super(null, exs, estFromPresenceArtifact);
    }

    /**
     * Returns the rename filter.
     * 
     * @return the rename filter.
     */
    public ReplacementChain getFilter() {
        return filter2;
    }

    /**
     * Sets the rename filter.
     * 
     * @param filter
     *            the rename filter.
     */
    public void setFilter(ReplacementChain filter) {
        // Cached names belong to the old filter, so the cache is emptied. hasJarFilter is
        // recomputed by looking for "{jar}" in each rule's text.
        filter2 = filter;
        nameCache.clear();
        hasJarFilter = false;

        if (filter != null) {
            for (int r = 0; r < filter.size(); r++) {
                if (filter.get(r).toString().indexOf("{jar}") != -1) {
                    hasJarFilter = true;
                    break;
                }
            }
        }
    }

    /**
     * Returns the classpath model.
     * 
     * @return the classpath model.
     */
    public ClassPath getClasspath() {
        return classpath;
    }

    /**
     * Sets the classpath model.
     * 
     * @param classpath
     *            the classpath model.
     */
    public void setClasspath(ClassPath classpath) {
        // Only a "{jar}" rule ties a renamed name to the classpath, so the cache survives
        // classpath changes otherwise.
        if (hasJarFilter && !Equality.areEqual(this.classpath, classpath)) {
            nameCache.clear();
        }
        this.classpath = classpath;
    }

    /**
     * Builds the graph.
     */
    @Override
    public RefreshResult build(IRefreshMonitor monitor) {
        if (hasJarFilter && classpath != null) {
            // Clear the cache before building
            if (cacheEnabled) {
                nameCache.clear();
            }

            // The classpath is held open only while building with a "{jar}" filter. Failures to
            // open or close it are ignored.
            try {
                classpath.open();
            }
            // ignored
            catch (Exception ex) {
            }
            RefreshResult t = super.build(monitor);
            try {
                classpath.close();
            }
            // ignored
            catch (Exception ex) {
            }
            return t;
        }

        return super.build(monitor);
    }

    @Override
    public ClassVertex createClassNode(ClassName name) {
        return new CachedClassNode(name);
    }

    @Override
    public VolatileNode createNode(Options options) {
        return new CachedClassNode(this, options);
    }

    @Override
    public VolatileEdge createEdge(VolatileNode from, VolatileNode to) {
        return new DependencyEdge(from, to);
    }

    @Override
    public VolatileEdge createEdge(VolatileNode from, VolatileNode to, Options options) {
        return new DependencyEdge(from, to, options);
    }

    /**
     * Class node whose label is translated with the rename filter.
     */
    private class CachedClassNode extends ClassVertex implements SourceElementProvider {

        CachedClassNode(ClassName name) {
            super(CachingClasspathBuilder.this, name);
        }

        CachedClassNode(VolatileGraph graph, Options options) {
            super(CachingClasspathBuilder.this, options);
        }

        /**
         * The node label is taken from the classname, which we then translate according to the
         * rename filter.
         */
        @Override
        public String toString() {
            String qualName = super.toString();

            if (filter2 != null) {
                // Keyed by the unrenamed qualified name and shared by all nodes of this builder.
                // Each name is run through the filter at most once until the cache is cleared.
                String cachedMatch = (String) nameCache.get(qualName);

                if (cachedMatch == null) {
                    cachedMatch = filter2.replace(qualName, this).toString();
                    nameCache.put(qualName, cachedMatch);
                }
                qualName = cachedMatch;
            }

            return qualName;
        }

        /**
         * Determines the {@link FilePath location} of the class file of this node on the
         * classpath.
         */
        public FilePath getSourceElement() {
            if (classpath != null) {
                // Maps the class name to a path inside the classpath entry; for example, "a.b.C"
                // becomes "a/b/C.class".
                String relativePath = ClassName.NAME_MAP.translate(className.toString())
                        .replace('.', '/')
                        + ".class";
                try {
                    return classpath.locate(relativePath);
                } catch (IOException ex) {
                    // An I/O failure is logged and reported as a null location instead of being
                    // thrown.
                    HeadwayLogger.warning("IOException while trying to retrieve location for "
                            + className + "!");
                    return null;
                }
            } else {
                HeadwayLogger.warning("Cannot determine location for " + className
                        + " because the classpath is not set!");
                return null;
            }
        }
    }
}
