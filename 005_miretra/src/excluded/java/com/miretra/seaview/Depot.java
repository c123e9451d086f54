/*
 * Models one depot of a project repository: its name, the directory holding its files, and a list
 * of snapshots built from the "snapshot" child elements of the depot's XML element. The list is
 * kept in Snapshot.compareTo order, newest timestamp first, so index 0 is the latest snapshot and
 * index 1 the default baseline. addSnapshot and remove update the XML element and the list
 * together, and refresh rebuilds the list from the element. Diagram and action data are
 * deflate-compressed XML files under the depot directory, read back through inflating streams and
 * a SAX parser.
 */
package com.miretra.seaview;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import com.miretra.util.IoUtils;
import com.miretra.util.options.ElementOptions;
import com.miretra.util.options.PropertyException;
import com.miretra.util.xml.XmlUtils;

/**
 * A depot in a seaview project repository.
 */
public class Depot implements Comparable{

  /**
   * Each name is appended to the depot directory, so each depot keeps one diagrams file and one
   * actions file in the repository.
   */
  public static String ARCHITECTURE_FILENAME = "arch.hpx";
  public static String ACTIONS_FILENAME = "actions.hpx";

  private final AbstractRepository repository;
  /**
   * Its "snapshot" children are the stored form of the snapshots list, so addSnapshot, remove and
   * refresh change both together.
   */
  final Element element;
  private final String name;
  // the directory to which snapshots are written
  private final String directory;

  /**
   * Convenience. The snapshot to use to establish a baseline
   */
  private String baselineLabel = "default";

  /**
   * Holds Snapshot objects in Snapshot.compareTo order; each change below re-sorts or removes an
   * entry, so index 0 stays the newest.
   */
  private final List snapshots = new ArrayList();

  /**
   * Create from xml definition.
   * 
   * @param owner
   * @param element
   * @throws PropertyException
   */
  public Depot(AbstractRepository owner, Element element)
      throws PropertyException {

    this.repository = owner;
    this.element = element;
    ElementOptions opts = new ElementOptions(element);
    name = opts.getRequiredString("name");
    directory = opts.getRequiredString("dir");
    // Without a baselineSnapshot attribute the "default" marker stays, and the baseline getters
    // resolve it to the second newest snapshot.
    if (opts.getString("baselineSnapshot")!=null){   
    	baselineLabel  = opts.getString("baselineSnapshot");
    }
    // Parses the snapshot children at once, so a child missing label, location or timestamp makes
    // the constructor throw PropertyException.
    refresh();
  }

  public String getBaseLineLabel(){
	  // The "default" marker is matched in any case and replaced by the label of the snapshot
	  // after the latest; with the latest at index 0 that is index 1. The label is cached, so
	  // later calls return it unchanged.
	  if (this.baselineLabel.equalsIgnoreCase("default")){
		  baselineLabel = this.getSnapshotAt(this.indexOf(this.getLatestSnapshot())+1).getLabel();
	  }
	  return this.baselineLabel;
  }
  
  public Snapshot getDefaultBaseLineSnapshot(){
	  
	  // A baseline needs a latest snapshot and one after it, so zero or one snapshot gives null; a
	  // configured, non-default label also gives null here.
	  if (getNumSnapshots()<2) return null;
	  Snapshot snap = null;
	  if (this.baselineLabel.equalsIgnoreCase("default")){
		  snap = this.getSnapshotAt(this.indexOf(this.getLatestSnapshot())+1);
	  } 
	  
	  return snap;
  }
  
  public boolean hasMoreThanOneSnapshot(){
	  return (this.getSnapshots().size()>1);
  }
  
  public synchronized void refresh() throws PropertyException {

    // The list is cleared first, so if a later child fails to parse, the list keeps only the
    // snapshots built before the failure.
    snapshots.clear();
    Iterator i = element.getChildren("snapshot").iterator();
    while (i.hasNext()) {
      Element eSnapshot = (Element) i.next();
      snapshots.add(new Snapshot(this, eSnapshot));
    }
    Collections.sort(snapshots);
  }
  
  public final Snapshot getLatestSnapshot(){
	  if (this.snapshots!=null&&this.snapshots.size()>0){
		  // Index 0 holds the newest timestamp because Snapshot.compareTo compares the other
		  // snapshot's timestamp to this one.
		  return (Snapshot)this.snapshots.get(0);
	  }
	  return null;
	  
  }

  public final Snapshot getSnapshotByLabel(String label){
	  if (this.snapshots!=null&&this.snapshots.size()>0){
	  	for (int i = 0; i < this.snapshots.size(); i++) {
	  		Snapshot snap = this.getSnapshotAt(i);
	  		if (snap.getLabel().equals(label)){
	  			return snap;
	  		}
	  	}
	  }
	  return null;
	  
  }
  public final AbstractRepository getRepository() {
    return repository;
  }

  public final String getName() {
    return name;
  }

  public final int getNumSnapshots() {
    return snapshots.size();
  }

  public final Snapshot getSnapshotAt(int i) {
    return (Snapshot) snapshots.get(i);
  }

  public final int indexOf(Snapshot s) {
    return snapshots.indexOf(s);
  }

  /**
   * Remove the indicated child if it exists
   * 
   * @param s child
   * @return true if the child existed
   */
  public final boolean remove(Snapshot s) {

    // find the matching snapshot element
    Element eMatch = null;
    List children = element.getChildren();
    for (int i = 0; i < children.size(); i++) {
      Element e = (Element) children.get(i);
      String temp = e.getAttributeValue("label");
      String loc = e.getAttributeValue("location");

      // A child matches only when both its label and location attributes equal the snapshot's;
      // only the first such child is removed.
      if (s.getLabel().equals(temp) && s.getLocationString().equals(loc)) {
        eMatch = e;
        break;
      }
    }

    // if a match, remove the entry
    if (eMatch != null) {
      element.getChildren().remove(eMatch);

      // The result comes from the list removal, so it reports whether s itself was in the
      // snapshots list.
      return snapshots.remove(s);
    } else
      return false;
  }

  /**
   * Finds the snapshot with the given label.
   * 
   * @param label the label to look for
   * @return the found snapshot or null if it's not there
   */
  public final Snapshot findSnapshotByLabel(String label) {

    if (null == label) return null;

    // The pseudo-label "(most recent)", in any case, selects index 0; every other label must match
    // exactly, case included.
    if (label.equalsIgnoreCase("(most recent)")) {
      return this.getLatestSnapshot();
    } else {
      for (int i = 0; i < getNumSnapshots(); i++) {
        Snapshot snap = getSnapshotAt(i);
        if (snap.getLabel().equals(label)) {
          return getSnapshotAt(i);
        }
      }
      return null;
    }
  }

  public final Snapshot findSnapshotByDate(Date stamp) {
	  for (int i = 0; i < getNumSnapshots(); i++) {		  
	  		Snapshot snap = getSnapshotAt(i);
	  		// Stored timestamps come from the SHORT date-time format, which keeps hours and
	  		// minutes only, so stamp matches only if it carries no seconds or milliseconds.
	  		if (snap.getTimestamp().equals(stamp)) {
	  			return getSnapshotAt(i);
	  		}
	  	}
	  return null;
  }
  
  public final List getSnapshots() {
    // A read-only view of the live list, so it reflects later refresh, addSnapshot and remove
    // calls.
    return Collections.unmodifiableList(snapshots);
  }
  
  public final int compareTo(Object o) {
    if (o instanceof Depot)
      return this.getName().compareTo(((Depot) o).getName());
    else
      return -1;
  }

  public final Element asElement() {
    // Works on a copy, so the added summary attributes never reach the stored element; "latest" is
    // the label at index 0.
    Element efrag = XmlUtils.copyElement(element);
    XmlUtils.setAttribute(efrag, "snapshots", getSnapshots().size());
    if (getNumSnapshots() > 0)
      XmlUtils.setAttribute(efrag, "latest", getSnapshotAt(0).getLabel());
    return efrag;
  }

  public final URL getDiagramsURL() {

    StringBuffer fd = new StringBuffer(repository.getBaseUrl().toString());

    // ensure a trailing slash
    if (fd.charAt(fd.length() - 1) != '/') fd.append("/");

    // For a base URL ending in "repo" and directory "d1", the result ends in "repo/d1/arch.hpx";
    // the slash check above keeps the separator from doubling when the base already ends in "/".
    fd.append(directory).append("/").append(ARCHITECTURE_FILENAME);
    try {
      return new URL(fd.toString());
    } catch (MalformedURLException e) {
      throw new RuntimeException("Error creating relative URL " + fd);
    }
  }

  public final InputStream getDiagramsReadStream() throws IOException {
    return inflateDiagrams(repository.openInput(directory + "/"
        + ARCHITECTURE_FILENAME, true));
  }

  private final InputStream inflateDiagrams(InputStream is) throws IOException {
    // A null stream from the repository passes through as null, which getDiagramsAsElement treats
    // as no diagrams.
    if (is != null) is = new InflaterInputStream(is);
    return is;
  }

  /**
   * The returned stream compresses with deflate; it must be closed so the final compressed block
   * is written and getDiagramsReadStream can inflate the file.
   */
  public final OutputStream getDiagramsWriteStream() throws IOException {
    return getDeflaterOutputStream(repository.openOutput(directory + "/"
        + ARCHITECTURE_FILENAME));
  }

  public final InputStream getActionsReadStream() throws IOException {
    return inflateActions(repository.openInput(directory + "/"
        + ACTIONS_FILENAME, true));
  }

  private final InputStream inflateActions(InputStream is) throws IOException {
    if (is != null) is = new InflaterInputStream(is);
    return is;
  }

  public final OutputStream getActionsWriteStream() throws IOException {
    return getDeflaterOutputStream(repository.openOutput(directory + "/"
        + ACTIONS_FILENAME));
  }

  public static final OutputStream getDeflaterOutputStream(OutputStream os)
      throws IOException {
    return new DeflaterOutputStream(os);
  }

  public final Element getActionsAsElement() throws Exception {

    InputStream is = null;
    try {
      // If the stream is null return at this point.
      is = getActionsReadStream();
      if (is == null) return null;

      // Read the actions from the file input stream, without external entities.
      SAXBuilder builder = new SAXBuilder();
      // Both external entity features are turned off before parsing, so the file's DOCTYPE cannot
      // pull in outside content.
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      return builder.build(is).getRootElement();
    } finally {
      IoUtils.closeQuietly(is);
    }

  }

  public final Element getDiagramsAsElement() throws Exception {
    InputStream is = null;
    try {
      // If the stream is null return at this point.
      is = getDiagramsReadStream();
      if (is == null) return null;
      // Read the diagrams from the file input stream, without external entities.
      SAXBuilder builder = new SAXBuilder();
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      return builder.build(is).getRootElement();
    } finally {
      IoUtils.closeQuietly(is);
    }
  }
  
  public final int getNumberOfDiagrams() {
	    int numDiagrams=0;
	    try {
	      // count the grids marked for enforcement
	      Element docuElement = getDiagramsAsElement();
	      if (docuElement != null) {
	    	  List diagElems = docuElement.getChildren("grid");
	    	  for (int i=0; diagElems!=null&&i<diagElems.size();i++){
	    		  Element diagElem = (Element)diagElems.get(i);
	    		  String prop = diagElem.getAttributeValue("enforce");
	    		  // Boolean.valueOf accepts "true" in any case; any other or missing value leaves
	    		  // the grid uncounted.
	    		  if (prop!=null&&Boolean.valueOf(prop).equals(Boolean.TRUE)){
	    			  numDiagrams++;
	    		  }
	    	  }
	    	  
	      }
	    } catch (Exception e) {
	    	// Any read or parse failure is swallowed and yields the count so far, normally 0.
	    	return numDiagrams;
	    }
	    return numDiagrams;
	  }
  
  @Override
  public String toString() {
    return getName();
  }

  public String getPath() {
    return directory;
  }

  /**
   * The new snapshot is appended to the list, and the list is sorted again.
   */
  Snapshot addSnapshot(String label, Date timestamp, File newDir)
      throws PropertyException {

    // create the snapshot element
    Element eSinport = new Element("snapshot");
    XmlUtils.setAttribute(eSinport, "label", label);
    // Only the last path component of newDir is stored; Snapshot.getPath rebuilds the full path by
    // joining it to the depot directory.
    XmlUtils.setAttribute(eSinport, "location", newDir.getName());
    // The timestamp is written in SHORT format, so the Snapshot built from this element holds it
    // cut to the minute.
    XmlUtils.setAttribute(eSinport, "timestamp", Snapshot
        .dateFormat(timestamp));

    // include the version, if available
    try {
    	// The version is added only if fetching it succeeds; any failure leaves the attribute out
    	// and the snapshot is still added.
    	XmlUtils.setAttribute(eSinport, "version", repository.context.getDisplayFactory().getVersion());
  	    
    } catch (Exception e) {
    	//do nothing;
    }
    
    Snapshot sinport = new Snapshot(this, eSinport);

    // update internal collections and repository element
    snapshots.add(sinport);
    // The list is re-sorted but the element child is appended at the end, so XML order and list
    // order can differ; refresh sorts again on reload.
    Collections.sort(snapshots);
    element.getChildren().add(eSinport);

    // and return
    return sinport;
  }

  /**
   * Suggests an imported label based on the existing imports
   */
  public String suggestLabel() {

    // edge cases
    String last = snapshots.size() == 0 ? null : ((Snapshot) getSnapshotAt(0))
        .getLabel();
    // With no snapshots or a blank latest label, the first suggestion is "1.0.0".
    if (last == null || last.trim().length() == 0) return "1.0.0";

    // find location to split
    char[] ca = last.trim().toCharArray();
    int at = -1;
    // Scans back from the end while characters are digits, leaving at on the first digit of the
    // trailing run, or -1 if the label ends in a non-digit.
    for (int i = ca.length - 1; i >= 0; i--) {
      if (!Character.isDigit(ca[i])) break;
      at = i;
    }
    StringBuffer sb = new StringBuffer();
    if (at == -1) sb.append(last).append("_2");
    else {
      // The trailing number is incremented without padding: "1.0.9" gives at 4 and "1.0.10", while
      // "beta" gives "beta_2".
      long i = Long.parseLong(last.substring(at)) + 1;
      sb.append(last.substring(0, at)).append(i);
    }
    return sb.toString();
  }
}
