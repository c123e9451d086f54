package com.miretra.seaview;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>
 * A representation of a Depot in memory, which isn't backed by anything from the Repository
 * object. Get the related Depot from RepositoryProxy 'rp' with the depotName.
 */
public class DepotProxy extends ProjectProxy {

  /**
   * A representation of the Repository holding the depot.
   */
  public final RepositoryProxy rp;

  /**
   * The name of the depot within the repository.
   */
  public final String depotName;

  /**
   * Whether the lite option is set.
   */
  public final boolean lite;

  /**
   * Set only by the DepotEntry constructor; null for proxies built any other way.
   */
  private String snapshotLabel;

  public DepotProxy(DepotEntry de) {
    // The lite flag is taken from the entry's isStale().
    this(de.getDepot(), de.isStale());
    snapshotLabel = de.getLabel();
  }

  /**
   * Constructor with a proxy to the depot provided
   */
  public DepotProxy(Depot d) {
    this(d, false);
  }

  /**
   * Constructor taking a depot and a boolean.
   */
  public DepotProxy(Depot d, boolean lite) {
    // A new RepositoryProxy is built from the repository URL, so the proxy keeps no reference to
    // the Depot.
    this.rp = new RepositoryProxy(d.getRepository().getURL());
    this.depotName = d.getName();
    this.lite = lite;
  }

  /**
   * Constructor
   */
  public DepotProxy(RepositoryProxy rp, String depotName) {
    this.rp = rp;
    this.depotName = depotName;
    this.lite = false;
  }

  /**
   * Parses a string of the form repositoryURL/depotName[?options]. The repository proxy
   * is built from the part before the last '/', the depot name from the part after it.
   * Throws a MalformedURLException if the string contains no '/' or the repository URL
   * is malformed.
   */
  public DepotProxy(String string) throws MalformedURLException {
    // lastIndexOf lets the repository URL contain slashes. For "<url>/core?lite=true" the depot
    // name is "core" and lite is true.
    int ind = string.lastIndexOf('/');
    if (ind != -1) {
      rp = new RepositoryProxy(new URL(string.substring(0, ind)));
      String rhs = string.substring(ind + 1);

      // see if there are any options trailing
      int opt = rhs.indexOf('?');
      if (opt == -1) {
        depotName = rhs;
        this.lite = false;
      } else {
        depotName = rhs.substring(0, opt);
        // lite is true if "lite=true" appears anywhere in the options, for example
        // "x=1&lite=true".
        this.lite = rhs.substring(opt + 1).indexOf("lite=true") != -1;
      }
    } else
      throw new MalformedURLException();
  }

  /**
   * GUI format toString, returns a string interpreted as a filepath up to the depotName
   * element.
   */
  @Override
  public String toString() {
    // Local repositories are shown with the platform separator, others with '/'.
    char sep = rp.isLocal() ? File.separatorChar : '/';
    StringBuffer buf = new StringBuffer();
    buf.append(rp.getDisplayName());
    if (buf.charAt(buf.length() - 1) != '/')
      buf.append(sep);
    buf.append(depotName);
    if (lite)
      buf.append(" (normal)");
    return buf.toString();
  }

  /**
   * Returns an option format of the rp Depot and the depotName following with a '/'.
   */
  @Override
  public String toOptionString() {
    // Produces the form parsed by the String constructor, so the string round-trips through it.
    StringBuffer buf = new StringBuffer();
    buf.append(rp.getURL());
    if (buf.charAt(buf.length() - 1) != '/')
      buf.append('/');
    buf.append(depotName);
    if (lite)
      buf.append("?lite=true");
    return buf.toString();
  }

  public String getSnapshotLabel() {
    return snapshotLabel;
  }

  /**
   * Overridden form of .equals(obj) will compare the object parameter to a DepotProxy
   * using the String representation of the object's toOptionString call, with the obj's
   * own string representation.
   */
  @Override
  public final boolean equals(Object obj) {
    // Compares repository URL, depot name and lite flag; snapshotLabel does not affect equality.
    if (obj instanceof DepotProxy)
      return toOptionString().equals(((DepotProxy) obj).toOptionString());
    else
      return false;
  }

  @Override
  public final int hashCode() {
    return toOptionString().hashCode();
  }

}
