package com.miretra.lang.java.classpath;

import com.miretra.lang.java.ClassKey;
import com.miretra.util.job.Job;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps class-names to the files found on a given classpath
 */
public class ClassSpace {

    /**
     * The classCollection that the Classes and Resources of this ClassSpace
     * belong
     */
    public final ClassCollection classPath;

    /**
     * contains the mapping class-name -> file
     */
    private final Map<ClassKey, ClassPathResource> classes = new HashMap<ClassKey, ClassPathResource>();
    /**
     * Counts classes skipped because an earlier entry already supplied the same key.
     */
    private int masked;

    /**
     * contains the mapping resource name -> resource
     */
    private Map<String, ClassPathResource> resources = new HashMap<String, ClassPathResource>();

    /**
     * Creates a new ClassSpace
     * 
     * @param classPath the ClassCollection that will be represented by this
     *            ClassSpace
     */
    public ClassSpace(ClassCollection classPath) {
        this.classPath = classPath;
    }

    /**
     * populates the space with the entries of the classPath of this
     * ClassSpace, until the monitor is cancelled
     */
    public void populate(Job monitor) {
        // Cleared so a repeated populate does not keep results from an earlier run.
        classes.clear();
        resources.clear();

        // Cancellation is checked only between entries. A cancelled run leaves the space partly
        // filled.
        for (int i = 0; i < classPath.size() && !monitor.isCancelled(); i++) {
            ClassPathEntry entry = classPath.get(i);
            // The collection's relative flag is what switches archive entries into nested
            // scanning.
            entry.populate(this, classPath.relative);
        }
    }

    /** Associate a name with some file */
    protected void addClass(ClassKey cName, ClassPathResource file) {
        // The first resource for a key wins, so earlier classpath entries take precedence.
        if (classes.containsKey(cName)) {
            masked++;
        } else {
            classes.put(cName, file);
        }
    }

    /** Associate a resource name with some resource */
    protected void addResource(String dbName, ClassPathResource res) {
        // Unlike classes, the last resource with a given name wins.
        resources.put(dbName, res);
    }

    /**
     * @return the mapping resource name -> resource
     */
    public Map<String, ClassPathResource> getResources() {
        // The live map is returned, so callers see and cause later changes.
        return resources;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();

        buff.append("[ClassSpace]");

        buff.append(" #Classes=").append(classes.size());

        if (masked > 0) {
            buff.append(" #Masked=").append(masked);
        }

        return buff.toString();
    }

    /**
     * @return a mapping class-name -> class-path resource
     */
    public Map<ClassKey, ClassPathResource> getClasses() {
        // A copy, so callers cannot change the space's own map.
        return new HashMap<ClassKey, ClassPathResource>(classes);
    }
}
