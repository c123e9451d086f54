package com.miretra.seaview;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Contains all the information necessary to (re)locate a Seaview model.
 */
public class ModelLocator extends ProjectProxy {

    /**
     * The root location.
     */
    public final RepositoryLocation root;

    /**
     * The model name.
     */
    public final String name;

    /**
     * Is this instance a lite version?
     */
    public final boolean lite;

    /**
     * Set only by the Snapshot constructor; the other constructors leave it null.
     */
    private String snapshotLabel;
    
    // Constructors ------------------------------------------------------------

    public ModelLocator(Snapshot snap) {
        this(snap.getProject(), snap.isDirty());
        snapshotLabel = snap.getLabel();
    }

    /**
     * Builds a locator from the given project and lite status.
     * 
     * @param project The project.
     * @param lite True if this locator refers to a "lite" instance.
     */
    public ModelLocator(SnapshotSeries project, boolean lite) {
    	// The repository location is rewrapped, so the locator keeps its own RepositoryLocation
    	// instance.
    	this.root = new RepositoryLocation(project.getRepository().getLocation());
    	this.name = project.getName();
        this.lite = lite;
    }
    
    /**
     * Constructs a locator for the named model in the given location.
     * 
     * @param root The root location.
     * @param name The model name.
     */
    public ModelLocator(RepositoryLocation root, String name) {
    	this.root= root;
    	this.name = name;
        lite = false;
    }

    /**
     * Constructs a locator from a xxx/xxx string.
     * 
     * @param repositoryPath The string.
     */
    public ModelLocator(String repositoryPath) 
    throws MalformedURLException {
        
        int ix = repositoryPath.lastIndexOf('/');

        if(ix != -1) {
            // URL based project
            this.root = new RepositoryLocation(new URL(repositoryPath.substring(0, ix)));
            String modelPath = repositoryPath.substring(ix + 1);
            if ((ix = modelPath.indexOf('?')) == -1) {
                name = modelPath;
                lite = false;
            } else {
                name = modelPath.substring(0, ix);
                String props = modelPath.substring(ix + 1);
            	// Any occurrence of "lite=true" in the query turns lite on, including inside a
            	// longer parameter.
            	lite = props.indexOf("lite=true") != -1;
            }
        } else {
            // A string without a slash cannot be split into root and name, so it is rejected.
            throw new MalformedURLException();
        }
        
    }
    
    /**
     * @return A readable String representing this locator
     */
    @Override
    public String toString() {
    	char ch = root.isFile() ? File.separatorChar : '/';
    	StringBuffer sb = new StringBuffer();
    	sb.append(root.getDisplayPath());
    	if(sb.charAt(sb.length() - 1) != '/') sb.append(ch);
    	sb.append(name);
    	if(lite) sb.append(" (normal)");
    	return sb.toString();
    }

    // ProjectProxy implementation
    
    @Override
    public String getLocation() {
        StringBuffer sb = new StringBuffer();
        sb.append(root.getUrl());
        if(sb.charAt(sb.length() - 1) != '/') sb.append('/');
        sb.append(name);
        // This string is the inverse of the String constructor and is the sole basis of equals.
        if(lite) sb.append("?lite=true");
        return sb.toString();
    }
    
    // Miscellaneous -----------------------------------------------------------

    public String getSnapshotLabel() {
        return snapshotLabel;
    }

    @Override
    public final int hashCode() {
        return getLocation().hashCode();
    }

    /**
     * equals and hashCode are both based on getLocation, so equal locators share a hash bucket.
     */
    @Override
    public final boolean equals(Object other) {
        if (other instanceof ModelLocator)
            return getLocation().equals(((ModelLocator)other).getLocation());
        else
            return false;
    }

}
