package com.miretra.classpath;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.util.job.CancelledException;
import com.miretra.util.job.Job;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * ClassSpace is a representation of the classes described by a ClassPath object, that is organised by ClassName.
 * <p>This class reauires a populate method to be explicitly invoked for it to be populated and the relevant properties
 * retrieved - until that happens it will hold no information. If post the population any properties are needed, <code>populate</code>
 * should be invoked again.
 *
 *
 */


public class ClassSpace {

    public final ClassPath owner;
    private final Map classesByName = new HashMap();
    private int masked;

    private Map namedResources = new HashMap(); // storing xml files stored with classfiles relevant for BeanDefinitions

    public ClassSpace(ClassPath classPath) {
        owner = classPath;
    }

    /**
     *
     * @throws IOException thrown in cases where the ClassPath cannot be 'populated'
     * @see ClassRoot#load
     */
    public void populate() throws IOException {
        // Previous results are dropped so a repeated populate starts afresh. The masked count is
        // not reset.
        classesByName.clear();
        namedResources.clear();

        for (int i = 0; i < owner.size(); ++i) {
            // Roots load in classpath order. With addClass keeping the first entry, earlier roots
            // mask later ones.
            owner.getRoot(i).load(this, owner.recursive);
        }
    }

    public void populateCancellable(Job job) throws IOException, CancelledException {
        classesByName.clear();
        namedResources.clear();
        
        // Cancellation is checked only between roots. A root already loading finishes, and the
        // classes from roots loaded so far stay.
        for (int i = 0; i < owner.size() && job.checkCancelled() == false; ++i) {
            owner.getRoot(i).load(this, owner.recursive);
           
        } 
               
    }

    /**
     * The first entry for a name wins; each later duplicate only increments masked.
     */
    protected void addClass(ClassName name, ClassFile entry) {
        //TODO add some more logging if there is an overwrite?
        if (!classesByName.containsKey(name))
            classesByName.put(name, entry);
        else
            masked++;
    }

    protected void addNamedResource(String name, ClassFile entry) {
        // Unlike classes, a later resource with the same name replaces the earlier one.
        namedResources.put(name, entry);
    }

    public Map getNamedResources() {
        // Returns the live map, not a copy; changes by callers affect this space.
        return namedResources;
    }

    public String toString() {
        StringBuffer buff = new StringBuffer("[ClassSpace]");
        buff.append(" #Classes=").append(classesByName.size());
        if (masked > 0)
            buff.append(" #Masked=").append(masked);
        return buff.toString();
    }

    /**
     *
     * @return Returns a copy of the classes by name; empty if <code>populate</code> has not been invoked.
     */
    public Map getClasses() {
        // A copy, so callers cannot change the contents of this space.
        return new HashMap(classesByName);
    }

    /**
     * Opens the top level jar roots.
     */
    public void openJars() throws IOException {
        // Only top-level JarRoots are opened. Keeping them open lets JarEntryTokens be read after
        // populate.
        for (int i = 0; i < owner.size(); i++) {
            if (owner.getRoot(i) instanceof JarRoot)
                ((JarRoot) owner.getRoot(i)).open();
        }
    }

    public void closeJars() throws IOException {
        for (int i = 0; i < owner.size(); i++) {
            if (owner.getRoot(i) instanceof JarRoot)
                ((JarRoot) owner.getRoot(i)).close();
        }
    }
}
