/*
 * Represents one named depot of a Repository. It wraps a JDOM element whose name and dir
 * attributes place it and whose snapshot children become Snapshot objects. The depot's directory
 * holds two deflate-compressed XML files, one for diagrams and one for actions. The constructor
 * reads the attributes and calls refresh, which rebuilds the snapshot list sorted newest first, so
 * index 0 is the latest and index + 1 is the next older one. addSnapshot and remove change the
 * list and the element together.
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

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import com.miretra.common.IOUtil;
import com.miretra.common.dom.ElementUtil;
import com.miretra.common.xml.ElementReader;
import com.miretra.common.xml.XmlReadException;

public class Depot implements Comparable {

  public static String ARCHITECTURE_FILENAME = "arch.hpx";
  public static String ACTIONS_FILENAME= "actions.hpx";
   
  private final Repository repository;
  
  final Element element;
  
  private final String name;
  
  private final String directory;
  
  /**
   * The word "default", in any case, means no fixed baseline: getBaseLineLabel replaces it with
   * the label of the snapshot just older than the latest.
   */
  private String baseLineLabel = "default";
        
  /**
   * Held in Snapshot order (newest timestamp first) by refresh and addSnapshot.
   */
  private final List snapshots = new ArrayList();

  public Depot(Repository repository, Element element) throws XmlReadException {
    this.repository = repository;
    this.element = element;

    ElementReader reader = new ElementReader(element);
    this.name = reader.getString("name");
    this.directory = reader.getString("dir");
    if (reader.getOptionalString("baselineSnapshot")!=null) {
      this.baseLineLabel = reader.getOptionalString("baselineSnapshot");
    }
      
    refresh();
  }
  
  /**
   * If the baseLine label is "default", then we look up the next earliest
   * snapshot from the current snapshot, and that becomes the new baseline snapshot label.
   * 
   */
  public String getBaseLineLabel() {
    // Resolves "default" once and stores the result, so later calls return that label even after
    // snapshots change. With fewer than two snapshots the label stays "default" and is returned as is.
    if(baseLineLabel.equalsIgnoreCase("default") && hasMoreThanOneSnapshot()){
      // The latest snapshot is at index 0, so this picks index 1. With labels [v3, v2, v1] the
      // baseline becomes v2.
      this.baseLineLabel = getSnapshotAt(indexOf(getLatestSnapshot())+1).getLabel();
    }
    return baseLineLabel;
  }

  /**
   * Returns null if there is no snapshot to use as a baseline
   * 
   * 
   */
public Snapshot getDefaultBaseLineSnapshot() {
   // Returns null below two snapshots, and also once the label is no longer "default", whether it
   // was set through baselineSnapshot or already resolved by getBaseLineLabel.
   if(this.getNumSnapshots()<2){
     return null;
   }
   Snapshot snapshot = null;
   
    if(baseLineLabel.equalsIgnoreCase("default")){
      snapshot = this.getSnapshotAt(indexOf(getLatestSnapshot())+1);
    }
    
    return snapshot;
}

public boolean hasMoreThanOneSnapshot(){
  return getSnapshots().size() > 1;
}


  public synchronized void refresh() throws XmlReadException {
    snapshots.clear();
    
    // Only children named snapshot are read. The list is cleared first, so a child that fails to
    // parse makes refresh throw with the list only partly rebuilt.
    for(Iterator github = element.getChildren("snapshot").iterator(); github.hasNext(); ) {
      snapshots.add(new Snapshot(this, (Element)github.next()));
    }
    
    Collections.sort(snapshots);
  }
  
  public final Repository getRepository() { return repository; }
  
  public final String getName() { return name; }
  
  public final int getNumSnapshots() { return snapshots.size(); }
  
  public final Snapshot getSnapshotAt(int i) { return (Snapshot)snapshots.get(i); }
  
  public final int indexOf(Snapshot snapshot) { 
    return snapshots.indexOf(snapshot);
  }
  
  public final boolean remove(Snapshot snapshot) {
    
    Element element_ = null;
    // Scans every child, not only snapshot ones, for the first whose label and location attributes
    // equal the snapshot's. With no match, neither the element nor the list changes and false is
    // returned.
    List github1 = element.getChildren();
    for(int i=0;i<github1.size();i++) {
      Element element1 = (Element)github1.get(i);
      String string = element1.getAttributeValue("label");
      String string1 = element1.getAttributeValue("location");
      if (!snapshot.getLabel().equals(string) || !snapshot.getLocationString().equals(string1)) continue;
      element_ = element1;
      break;
    }
    if (element_!=null) {
      element.getChildren().remove(element_);
      return snapshots.remove(snapshot);
    } else return false;
  }
  
  public final Snapshot findSnapshotByLabel(String label) {
    
    // "(most recent)" in any case maps to the latest snapshot. Other labels must match exactly,
    // case included, and the newest match wins; a null or unknown label gives null.
    if (null!=label) {
      if (label.equalsIgnoreCase("(most recent)")) {
        return getLatestSnapshot();
      }
      else {
        for(int i=0;i<getNumSnapshots();i++) {
          if (getSnapshotAt(i).getLabel().equals(label)) {
            return getSnapshotAt(i);
          }
        }
      }
    }
    return null;
  }
  
  
  public final Snapshot findSnapshotByDate(Date d) {
    
    for(int i=0;i<getNumSnapshots();i++) {
      // Date.equals needs agreement to the millisecond, but timestamps are parsed from a
      // minutes-only format, so a Date carrying seconds never matches.
      if (getSnapshotAt(i).getTimestamp().equals(d)) {
        return getSnapshotAt(i);
      }
    }
    
    return null;
  }
  
  public final Snapshot getLatestSnapshot() {

    if ((null!=snapshots) && (snapshots.size()>0)) {
      return (Snapshot)snapshots.get(0);
    }
    else
      return null;
  }
  
  
  /**
   * A read-only view, so callers change snapshots only through addSnapshot, remove or refresh.
   */
  public final List getSnapshots() { return Collections.unmodifiableList(snapshots); }
  
  /**
   * Orders depots by name; any non-Depot argument compares as -1.
   */
  public final int compareTo(Object obj) {
    if(obj instanceof Depot)
      return getName().compareTo(((Depot)obj).getName());
    else
      return -1;
  }
  
  public final Element asElement() {
    Element proxy = ElementUtil.copy(element);
    // The result gets a "snapshots" count and, when any exist, the newest label as "latest".
    ElementUtil.setAttribute(proxy, "snapshots", getSnapshots().size());
    if (getNumSnapshots()>0)
      ElementUtil.setAttribute(proxy, "latest", getSnapshotAt(0).getLabel());
    return proxy;
  }
  
  public final URL getDiagramsURL() {
    // A slash is added only when the base lacks one, so base "repo" and dir "d1" give
    // "repo/d1/arch.hpx".
    StringBuffer bufferedString = new StringBuffer(repository.getBaseUrl().toString());
    if(bufferedString.charAt(bufferedString.length() - 1) != '/')
      bufferedString.append("/");
    
    bufferedString.append(directory).append("/").append(ARCHITECTURE_FILENAME);
    try {
      return new URL(bufferedString.toString());
    }
    catch(MalformedURLException malformedurlexception) {
      throw new RuntimeException("Error creating relative URL " + bufferedString);
    }
  }
  
  public final InputStream getDiagramsReadStream() throws IOException {
    // openInput may return null; inflation passes null through, and the AsElement readers then
    // return null.
    return inflateDiagramStream(repository.openInput(directory + "/" + ARCHITECTURE_FILENAME, true));
  }
  
  private final InputStream inflateDiagramStream(InputStream inputstream) throws IOException {
    if(inputstream != null)
      inputstream = new InflaterInputStream(inputstream);
    return inputstream;
  }
  
  public final OutputStream getDiagramsWriteStream() throws IOException {
    return getDeflaterOutputStream(repository.openOutput(directory + "/" + ARCHITECTURE_FILENAME));
  }
  
  public final InputStream getActionsReadStream() throws IOException {
    return inflateActionStream(repository.openInput(directory + "/" + ACTIONS_FILENAME, true));
  }
  
  private final InputStream inflateActionStream(InputStream inputstream) throws IOException {
    if(inputstream != null)
      inputstream = new InflaterInputStream(inputstream);
    return inputstream;
  }
  
  public final OutputStream getActionsWriteStream() throws IOException {
    return getDeflaterOutputStream(repository.openOutput(directory + "/" + ACTIONS_FILENAME));
  }

  
  /**
   * Writers must close the returned stream, because DeflaterOutputStream writes its final
   * compressed block only on finish or close.
   */
  public static final OutputStream getDeflaterOutputStream(OutputStream outputstream) throws IOException {
      return new DeflaterOutputStream(outputstream);
  }
  
  
  public final Element getActionsAsElement() throws Exception {
    
    InputStream actionStream = null;
    
    try {
      actionStream = getActionsReadStream();
      if(actionStream == null)
        return null;
      SAXBuilder builder = createBuilder();
      Document doc = builder.build(actionStream);
      return doc.getRootElement();
    }
    finally {
      // Runs on both the null-stream return and parse failures, so the stream is closed on every
      // path.
      IOUtil.close(actionStream);
    }
    
  }
  
  
  public final Element getDiagramsAsElement() throws Exception {
    InputStream diagramStream = null;
    
    try {
      diagramStream = getDiagramsReadStream();
      if(diagramStream == null)
        return null;
      SAXBuilder builder = createBuilder();
      Document doc = builder.build(diagramStream);
      return doc.getRootElement();
    }
    finally {
      IOUtil.close(diagramStream);
    }
    
  }
  
  private static SAXBuilder createBuilder() {
    SAXBuilder builder = new SAXBuilder();
    // Turns off external general and parameter entities and external DTD loading, so parsing reads
    // only the stream's own content.
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return builder;
  }
  
  /*  Get enforced Grids
   * 
   */
  public final int getNumberOfDiagrams() {
    // Counts grid children whose enforce attribute Boolean.valueOf reads as true ("TRUE" counts,
    // "yes" doesn't). A missing diagrams file or a read or parse failure yields 0.
    int reqCount = 0;  
    try {
      Element root = getDiagramsAsElement();
    
      if (null!=root) {
        List grids = root.getChildren("grid");
        for (int i = 0;  (null!=grids)  &&  i<grids.size() ; i++){
          Element grid = (Element)grids.get(i);
          String enforceValue = grid.getAttributeValue("enforce");
          
          if ((null!=enforceValue) && (Boolean.valueOf(enforceValue).equals(Boolean.TRUE)) ) {
            reqCount++;
          }
        }
      }
      
    }
    catch (Exception ex) {
    }
    return reqCount;
  }
  
  public String toString() { return getName();}
  
  public String getPath() { return directory; }
  
  /**
   * Appends and re-sorts, so the list stays newest first.
   */
  Snapshot addSnapshot(String label, Date date, File file) throws XmlReadException {
    // The location stores only the file's name, not its path. If reading the version from
    // preferences fails, the version attribute is simply left out.
    Element element1 = new Element("snapshot");
    ElementUtil.setAttribute(element1, "label", label);
    ElementUtil.setAttribute(element1, "location", file.getName());
    ElementUtil.setAttribute(element1, "timestamp", Snapshot.dateFormat(date));
    try {
      ElementUtil.setAttribute(element1, "version", repository.repositoryContext.getPreferences().getVersion());
    }
    catch (Exception exception) {}
    
    // The Snapshot parses back the SHORT-format timestamp, which drops seconds. It is built before
    // any list or element change, so a parse failure leaves the depot untouched.
    Snapshot snapshot = new Snapshot(this, element1);
    snapshots.add(snapshot);
    Collections.sort(snapshots);
    element.getChildren().add(element1);
    
    return snapshot;
  }

  public String suggestLabel() {
    
    // Builds on the newest label; with no snapshots or a blank label the suggestion is "1.0.0".
    String label = snapshots.size()==0 ? null : getSnapshotAt(0).getLabel();

    if (label==null || label.trim().length()==0) return "1.0.0";

    char[] chars = label.trim().toCharArray();
    
    int digitAt = -1;
    // Walks back over the trailing run of digits; digitAt ends at its first digit, or stays -1 if
    // the label doesn't end in a digit.
    for (int i=chars.length-1; i>=0 && Character.isDigit(chars[i]); i--) {
      digitAt = i;
    }
    
    StringBuffer suggestion = new StringBuffer();
    // For example "1.0.9" gives "1.0.10", "beta" gives "beta_2", and "v007" gives "v8", since
    // leading zeros are lost.
    if (digitAt==-1) {
      suggestion.append(label).append("_2");
    } else {
      // A trailing digit run beyond the long range makes Long.parseLong throw
      // NumberFormatException.
      long numeric = Long.parseLong(label.substring(digitAt)) + 1;
      suggestion.append(label.substring(0, digitAt));
      suggestion.append(numeric);
    }
    
    return suggestion.toString();
  }
  
  
}
