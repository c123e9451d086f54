package com.miretra.seaview.storage;

import com.miretra.brands.Branding;
import com.miretra.util.ReleaseVersion;
import com.miretra.util.StreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.json.stream.JsonGenerator;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public abstract class Depot implements Comparable {

  /**
   * The Repository that owns this Depot
   */
  protected final Repository repository;

  public String name;
  public String version = "0";
  
  @Deprecated
  protected String baseLineLabel = "default";

  /**
   * The snapshots in this Depot
   */
  protected final List<Snapshot> snapshots = new ArrayList<Snapshot>();

  protected Depot(Repository repository) {

    this.repository = repository;
  }

  /**
   * Deletes this depot. Implementations that support deletion must override
   * this method.
   */
  public void delete() {

    throw new RuntimeException(
        "NEED TO IMPLEMENT DELETE FOR THIS IMPLEMENTATION");
  }

  /**
   * Return true if there are more than one snapshot, false otherwise.
   */
  public boolean hasMoreThanOneSnapshot() {

    return getSnapshots().size() > 1;
  }

  /**
   * Get the interchange version of this domain, as saved.
   */
  public String getVersion() {

    return version;
  }

  /**
   * Set the interchange version of this snapshot (used by interchange)
   */
  public void setVersion(String version) {

    this.version = version;
  }

  /**
   * Check the interchange version of this snapshot, given the
   * <code>ReleaseVersion</code> of this installation. Throws
   * <code>IllegalArgumentException</code> if this domain has a non-zero
   * version earlier than the minimum version, or a version later than the
   * current installation version.
   * 
   * @param qaVersion
   *                The minimum version required by this installation (inclusive)
   * @param currentVersion
   *                The current installation version (inclusive)
   */
  public void checkVersion(ReleaseVersion qaVersion, ReleaseVersion currentVersion) {

    // A non-numeric version string makes this throw NumberFormatException before any range check;
    // "0" means the saved version is unknown and skips the minimum check.
    int savedVersion = Integer.parseInt(version);

    // examine the minimum version required
    if (savedVersion != 0 && savedVersion < qaVersion.getNumber()) {
      
      StringBuffer buf = new StringBuffer();
      buf.append("This ");
      buf.append(Branding.getBrand().getAppName());
      buf.append(" (").append(currentVersion.getNumber()).append(") ");
      buf.append(" release cannot publish to a repository project published with an older release. See the latest ");
      buf.append(Branding.getBrand().getAppName());
      buf.append(" documentation on upgrading repository projects. ");
      buf.append("The "+ Branding.getBrand().getAppName() +" minimum version is ");
      buf.append(qaVersion);

      // Always true here, since zero was excluded above; the else branch only covers negative
      // saved versions.
      if (savedVersion > 0)
        buf.append(", while you are attempting to publish to a repository project last saved using Version ").append(savedVersion + ".");
      else
        buf.append(", while you are attempting to publish to a repository project last saved using an earlier Version.");
      
      throw new IllegalArgumentException(buf.toString());
    }
    else if (savedVersion > currentVersion.getNumber()) {
      throw new IllegalArgumentException ("Web application/publisher version error, " +
          "cannot publish to repository. Your repository project is version " + savedVersion +
          " but your web application/s101reposervice is version " + currentVersion.getNumber() + 
          ". Please upgrade your dashboard/webapp to version " + savedVersion + " or higher.");
    }
  }

  /**
   * Refreshes the snapshots in this Depot by getting them again from the data
   * store.
   */
  public abstract void refresh() throws SQLException;

  public final InputStream getSpecReadStream() {

    // Throws NullPointerException when no snapshot is marked good, because getLatestGoodSnapshot
    // returns null then.
    return (getLatestGoodSnapshot().getFile(
        "spec.hsx").openStream(true, true));
  }

  public final InputStream getDiagramsReadStream() {

    return (getLatestGoodSnapshot().getFile(
        "arch.hsx").openStream(true, true));
  }
  
  public final InputStream getActionsReadStream() {

    return (getLatestGoodSnapshot().getFile("actions.hsx").openStream(true, true));
  }

  public final Element getActionsAsElement() {

    InputStream is = null;

    try {
      is = getActionsReadStream();

      // A snapshot file that exists but opens to no stream yields null rather than an exception.
      if (is == null)
        return null;
      else {
        SAXBuilder builder = new SAXBuilder();
        // Rejects any DOCTYPE, so documents carrying one fail to parse instead of resolving
        // external entities.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return (builder.build(is).getRootElement());
      }

    } catch (JDOMException | IOException e) {
      throw new RuntimeException(e);
    } finally {
      StreamHelper.closeQuietly(is);
    }
  }

  public final Element getSpecAsElement() {

    // a place to store the input stream which we will read
    InputStream is = null;

    try {
      // obtain the spec
      is = getSpecReadStream();

      return getInputStreamAsElement(is);

    } finally {
      StreamHelper.closeQuietly(is);
    }
  }

  public final Element getDiagramsAsElement() {

    // a place to store the input stream which we will read
    InputStream is = null;

    try {
      // obtain the diagrams
      is = getDiagramsReadStream();

      return getInputStreamAsElement(is);

    } finally {
      StreamHelper.closeQuietly(is);
    }
  }

  /**
   * Helper method to check if this depot or snapshot has a spec.
   */
  public boolean hasASpec() {

    try {
      // Any failure, including no good snapshot or malformed XML, counts as having no spec.
      return (this.getSpecAsElement() != null);
    } catch (Exception e) {
      return false;
    }
  }
  
  /**
   * Helper method to check if this depot or snapshot has any actions objects
   * with which it can link
   */
  public boolean hasActions(){
    try {
      return (this.getActionsAsElement() != null);
      } catch (Exception e) {
        return false;
      }
  }

  /**
   * Helper method to extract the number of enforced diagrams from the
   * diagrams persisted under this snapshot or depot, or 0 if the
   * diagram file is not found.
   */
  public final int getNumberOfDiagrams() {

    int n = 0;
    
    // Every exception is swallowed, so a missing or unparsable diagram file yields 0 rather than
    // an error.
    try {
      Element diag = getDiagramsAsElement();
      if (diag != null) {
        
        List grids = diag.getChildren("grid");
        for (int j=0; (grids != null && j<grids.size()); j++) {
          Element grid = (Element) grids.get(j);
          String e = grid.getAttributeValue("enforce");
          // Only an "enforce" value that Boolean.valueOf reads as true, in any letter case,
          // counts; absent or other values are skipped.
          if (e != null && Boolean.valueOf(e).equals(Boolean.TRUE))
            n++;
        }
      }
    }
    catch (Exception ex) {}

    return n;
  }
  
  /**
   * This method will return the most recent snapshot, or null if there is
   * none.
   */
  public final Snapshot getLatestSnapshot(){
   
    if(snapshots != null && snapshots.size() > 0){
      // Index 0 is treated as the most recent snapshot, so the list must be kept newest first.
      return snapshots.get(0);
    } else {
      return null;
    }
  }
  
  /**
   * This method will return the most recent 'good' snapshot.
   */
  public final Snapshot getLatestGoodSnapshot(){
    return getLatestGoodSnapshot(null);
  }

  /**
    * This method will return the most recent 'good' snapshot, that is,
    * auto-starting after the optionally supplied 'after' snapshot. See 
    * <code>getLatestGoodSnapshot()</code>. 
    * 
    * @param after
    * @return a snapshot or null if none found
   */
  public final Snapshot getLatestGoodSnapshot(Snapshot after) {

    // With no snapshots this returns null, as it does when every snapshot is not good.
    if (snapshots != null && snapshots.size() > 0) {
       
      // indicates if it's time to search for most recent good/filled snapshot
      boolean filled = (after == null);

      for (int i = 0; i < snapshots.size(); i++){
        
        Snapshot snap = getSnapshotAt(i);
           
        // Matching is by identity, so an equal but distinct Snapshot object never starts the
        // search and null is returned. The 'after' snapshot itself is never returned even if good.
        if ((after != null) && (after == snap)) {
          filled = true;
        }
        else if (snap.isGood() && filled) {
          return (snap);
        }   
      }
    }
    
    return null;
  }

    
  /**
   * Find a snapshot on this Depot by matching the label part of every snapshot
   * with the supplied String
   */
  public final Snapshot getSnapshotByLabel(String lab) {
    if (snapshots != null && snapshots.size() > 0) {
      for (int i = 0; i < snapshots.size(); i++) {
        Snapshot snap = getSnapshotAt(i);
        // Throws NullPointerException if any snapshot before the match has a null label; a null
        // lab matches nothing.
        if (snap.getLabel().equals(lab))
          return snap;
      }
    }
    return null;
  }

  /**
   * Return the parent Repository of this Depot
   */
  public final Repository getRepository() {

    return repository;
  }

  /**
   * Gets the display name to use in exceptions, etc.
   */
  public String getDisplayName() {

    return getRepository().getDisplayName() + "/" + getName();
  }

  /**
   * Obtain the name of this Depot
   */
  public final String getName() {

    return name;
  }

  /**
   * Get the number of snapshots in this domain
   */
  public final int getNumSnapshots() {

    return snapshots.size();
  }

  /**
   * Get the snapshot at a given index.
   */
  public final Snapshot getSnapshotAt(int index) {

    return snapshots.get(index);
  }

  /**
   * Find the index of a snapshot.
   * 
   * @param ss
   *                the snapshot
   * @return the index, or -1 if not a member.
   */
  public final int indexOf(Snapshot ss) {

    return snapshots.indexOf(ss);
  }

  /**
   * Find a given snapshot among those in this Depot.
   * 
   * @param label
   *                the label to search for
   */
  public final Snapshot findSnapshotByLabel(String label) {

    // safety
    if (null != label) {

      // handle the most recent snapshot descriptor
      if (label.equalsIgnoreCase("(most recent)")) {
        return this.getLatestSnapshot();
      }

      // not found via keyword? ok, try searching for given label
      else {

        Snapshot ss = null;

        for (int i = 0; i < getNumSnapshots(); i++) {
          ss = getSnapshotAt(i);
          // Exact, case-sensitive match, unlike the keyword check above which ignores case.
          if (ss.getLabel().equals(label))
            return getSnapshotAt(i);
        }
      }
    }

    // not found
    return null;
  }

  /**
   * Find a given snapshot among those in this Depot
   */
  public final Snapshot findSnapshotByDate(Date dt) {

    for (int i = 0; i < getNumSnapshots(); i++) {
      // A null dt never matches, since only snapshots with a non-null date are compared.
      if ((getSnapshotAt(i).getDate() != null) &&
          (getSnapshotAt(i).getDate().equals(dt)))
        return getSnapshotAt(i);
    }

    return null;
  }

  /**
   * Finds the next earliest snapshot to the one specified, that is at least
   * marked as 'good'.
   */
  public final Snapshot getPreviousGoodSnapshot(Snapshot sn) {

    boolean prevLoc = false;

    for (int i = 0; i < getNumSnapshots(); i++) {

      // search for the first snapshot after the given one that is
      // marked 'good'
      if (prevLoc && getSnapshotAt(i).isGood()) {
        return getSnapshotAt(i);

        // is this the given snapshot
      } else if ((getSnapshotAt(i).getId() != null) && 
              (getSnapshotAt(i).getId().equals(sn.getId()))) {
        prevLoc = true;
      }
    }

    // none found
    return null;
  }

  /**
   * Obtain a list of the snapshots in this Depot. The list is unmodifiable.
   */
  public final List getSnapshots() {

    return Collections.unmodifiableList(snapshots);
  }

  /**
   * Implementation of Comparable interface (note that only other Depots are
   * comparable)
   */
  public final int compareTo(Object obj) {

    // Non-Depot arguments always sort as greater, which breaks symmetry with their own compareTo.
    return obj instanceof Depot ? getName().compareTo(((Depot) obj).getName())
        : -1;
  }

  public final static OutputStream getDeflaterOutputStream(OutputStream out) {

    return new DeflaterOutputStream(out);
  }

  public final static InputStream getInflaterInputStream(InputStream in) {

    // A null input stays null, so callers can pass through a missing stream unchanged.
    if (in != null)
      in = new InflaterInputStream(in);

    return in;
  }

  /**
   * Helper method to parse a stream to an Element, will attempt to close any
   * opened streams
   */
  public final Element getInputStreamAsElement(InputStream in) {

    try {
      if (null == in)
        return null;
      else {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return (builder.build(in).getRootElement());
      }
    } catch (JDOMException | IOException e) {
      throw new RuntimeException(e);
    } finally {
      // Closes the caller's stream too, so callers must not reuse it after this call.
      StreamHelper.closeQuietly(in);
    }
  }

  /**
   * Produce a string representation of this Depot
   */
  public String toString() {

    return getName();
  }

  /**
   * Helper method to suggest a sensible new baseline label, given the baseline
   * labels in this depot's existing snapshots. If this depot contains no
   * snapshots, will return "1.0.0"
   */
  public String suggestLabel() {

    // Suggest a clean default if this depot is empty
    String oldLabel = (snapshots.size() == 0) ? null : getSnapshotAt(0).getLabel();
    // Blank or missing labels, and an empty depot, restart numbering at "1.0.0".
    if (oldLabel == null || oldLabel.trim().length() == 0)
      return "1.0.0";

    // A non-empty label has been chosen, so see if it affords an incremental
    // version

    // Extract the numeric tail (if any) as chars
    char oldLab[] = oldLabel.trim().toCharArray();
    int startPos = -1;
    // Scans from the end and stops at the first non-digit, so startPos marks where the trailing
    // run of digits begins. For "1.4.3" startPos is 4.
    for (int i = oldLab.length - 1; i >= 0; i--)
      if (Character.isDigit(oldLab[i]))
        startPos = i;
      else
        break;

    StringBuffer b = new StringBuffer();
    // Just append a _2 suffix to a non-numeric-tailed label
    if (startPos == -1)
      b.append(oldLabel).append("_2");
    // Increment numeric tail (if any) by one
    else {
      // "1.4.3" becomes "1.4.4" and "v09" becomes "v10"; a digit run too long for a long throws
      // NumberFormatException.
      long val = Long.parseLong(oldLabel.substring(startPos));
      b.append(oldLabel.substring(0, startPos));
      b.append(val + 1);
    }

    return b.toString();
  }
  
  /**
   * Return the baseline label that should be used as a baseline when publishing.
   * Unless a label has already been set, this is the label of the snapshot
   * immediately after the most recent one.
   * 
   * @return the default baseline
   */
  @Deprecated
  public String getBaseLineLabel() {
    
    if (baseLineLabel.equalsIgnoreCase("default")) {
      // Takes the snapshot just older than the newest; with fewer than two snapshots this index
      // throws IndexOutOfBoundsException. The result is cached in baseLineLabel.
      baseLineLabel = getSnapshotAt(indexOf(getLatestSnapshot()) + 1).getLabel();
    } 
    
    return baseLineLabel;
  }
  
  @Deprecated
  public Snapshot getDefaultBaseLineSnapshot()  {
    
    if (getNumSnapshots() < 2) {
      return null;
    }
    
    Snapshot s = null;
    
    // Once baseLineLabel is no longer "default", this returns null.
    if (baseLineLabel.equalsIgnoreCase("default")) {
      s = getSnapshotAt(indexOf(getLatestSnapshot()) + 1);
    } 
    
    return s;
  }
  
  /**
   * Export this repository depot, optionally specifying a selector.
   * <p/>
   * The acceptable types of selectors are:
   * <ul>
   * <li>(a label): just ONLY publish the specified label (eg. "1.4.3")
   * <li>"all": export all snapshots
   * <li>"latest": export only the latest snapshot
   * </ul>
   * 
   * @param json
   * @param label
   */
  public void toJsonStream(JsonGenerator json, String label) {

    json.writeStartObject();
    json.write("name", getName());

    // add the number of snapshots property
    json.write("num-snapshots", getNumSnapshots());
    
    //get the latest good snapshot
    Snapshot latestGoodSnapshot = getLatestGoodSnapshot();

    // write the label of the latest good snapshot
    if (latestGoodSnapshot != null) {
      json.write("latest-snapshot", latestGoodSnapshot.getLabel());
    } else {
      json.write("latest-snapshot", "none");
    }

    // export snapshots
    json.writeStartArray("snapshots");
    
    // export latest
    if ((label != null) && label.equals("latest")) {
      
      if (latestGoodSnapshot != null) {
        latestGoodSnapshot.toJsonStream(json);
      }
    } 
    
    // export all or matching by label
    else {
      
      for (int i = 0; i < getNumSnapshots(); i++) {

        Snapshot ss = getSnapshotAt(i);

        // export all or specific label 
        if (label == null || label.equals("all") || label.equals(ss.getLabel())) {
          ss.toJsonStream(json);
        }

      }
    }

    // close snapshots    
    json.writeEnd();
    // close depot
    json.writeEnd();
  }
}
