package com.miretra.seaview;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This is an immutable representation of a structure depot.
 */
public class DepotProxy extends ProjectLink {

    /**
     * The repository
     */
    public final RepositoryProxy rp;

    /**
     * The structure depot name.
     */
    public final String depotName;

    /**
     * The lite flag
     */
    public final boolean lite;

    /**
     * The load flag, only included in the option string on request.
     */
    public final boolean load;

    /**
     * The optional snapshot name.
     */
    private String snapshotLabel;

    /**
     * Not lite and not loading, with no snapshot label.
     */
    public DepotProxy(URL url, String depotName) {
        this(url, depotName, false, false, null);
    }

    /**
     * Constructor.
     * @param lite if this link is lite
     * @param load the load flag
     */
    public DepotProxy(URL url, String depotName, boolean lite, boolean load, String snapshotLabel) {
        this.rp = new RepositoryProxy(url);
        this.depotName = depotName;
        this.lite = lite;
        this.load = load;
        this.snapshotLabel = snapshotLabel;
    }

    /**
     * snapshotLabel is left null here.
     */
    public DepotProxy(RepositoryProxy repositoryProxy, String depotName) {
        this.rp = repositoryProxy;
        this.depotName = depotName;
        this.lite = false;
        this.load = false;
    }

    /**
     * Constructor.
     * @throws MalformedURLException 
     * @deprecated
     */
    @Deprecated
    public DepotProxy(String optionString) throws MalformedURLException {
        int slash = optionString.lastIndexOf('/');
        if (slash == -1) {
            // this is actually an error
            throw new MalformedURLException();
        }

        this.rp = new RepositoryProxy(new URL(optionString.substring(0, slash)));

        final String remainder = optionString.substring(slash + 1);
        int per = remainder.indexOf('?');
        if (per == -1) {
            this.depotName = remainder;
            this.lite = false;
            this.load = false;
        } else {
            this.depotName = remainder.substring(0, per);
            // The flags are found by substring search anywhere after the first '?'.
            this.lite = (remainder.substring(per + 1).indexOf("lite=true") != -1);
            this.load = (remainder.substring(per + 1).indexOf("load=true") != -1);
        }
    }

    @Override
    public String toString() {

        // Local repositories are shown with the platform file separator, remote ones with '/'.
        char sep = rp.isLocal() ? File.separatorChar : '/';

        StringBuffer sb = new StringBuffer();
        sb.append(rp.getDisplayName());
        if (sb.charAt(sb.length() - 1) != '/') {
            sb.append(sep);
        }

        sb.append(depotName);
        if (lite) {
            // The lite flag is shown with the label " (normal)".
            sb.append(" (normal)");
        }
        return sb.toString();
    }

    @Override
    public String toOptionString() {
        return toOptionString(false);
    }

    /**
     * Formats the complete connector request, including lite
     * and/or load extensions.
     * @param includeLoad if true then the load parameter is included.
     */
    public String toOptionString(boolean includeLoad) {

        StringBuffer sb = new StringBuffer();
        sb.append(rp.getURL());

        if (sb.charAt(sb.length() - 1) != '/') {
            sb.append('/');
        }

        sb.append(depotName);

        if (this.lite) {
            sb.append("?lite=true");
        }

        // When both flags are set, the result has two '?' separators, for example
        // "…/dep?lite=true?load=true".
        if (this.load && includeLoad) {
            sb.append("?load=true");
        }

        return sb.toString();
    }

    public String getSnapshotLabel() {
        return snapshotLabel;
    }

    /**
     * Checks whether the argument is equivalent to this
     * one.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof DepotProxy) {
            String s1 = this.toOptionString(true);
            String s2 = ((DepotProxy) o).toOptionString(true);
            return s1.equals(s2);
        } else {
            return false;
        }
    }

}
