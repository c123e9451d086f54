/*
 * Models one stored version within a Depot, read from an element with label, location, timestamp,
 * detail and size attributes. Files inside it are reached as SnapshotEntry objects cached per
 * path. getSettings lazily parses settings.hsx together with the depot's diagrams. loadModel then
 * reads the full or lite xbase file using those settings' options. compareTo orders snapshots
 * newest first, which the depot's sorting relies on.
 */
package com.miretra.seaview;

import com.miretra.common.IOUtil;
import com.miretra.common.dom.ElementUtil;
import com.miretra.common.usage.Usage;
import com.miretra.common.xml.ElementReader;
import com.miretra.common.xml.XmlReadException;
import com.miretra.common.xml.XmlValueException;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphReader;
import com.miretra.foundation.xbase.Dimension;
import com.miretra.foundation.xbase.XBaseModel;
import com.miretra.foundation.xbase.XBaseReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Snapshot extends ProjectModel implements Comparable {

  private final Depot depot;

  final Element element;

  private final String label;

  private final Date timestamp;

  private final String location;
  
  private final boolean detailed;
  
  private final int size;

  private final Map components = new HashMap();

  private ProjectSettings settings;

  private boolean liteView = false;
  
  private boolean veryDirty;

  /**
   * Fixed to Locale.US, so stored timestamps parse the same under any default locale. DateFormat
   * isn't thread-safe, hence the synchronized static format and parse methods.
   */
  private static final DateFormat timestampFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US);
  
  Snapshot(Depot depot, Element element) throws XmlReadException {
    super(false, depot.getRepository().getContext());

    this.depot = depot;
    this.element = element;

    ElementReader reader = new ElementReader(element);
    this.label = reader.getString("label");
    this.location = reader.getString("location");
    this.timestamp = dateParse(reader.getString("timestamp"));
    // A missing detail attribute means detailed, and a missing size gives -1.
    this.detailed = reader.getBoolean("detail", true);
    this.size = reader.getInt("size", -1);
  }

  /* Constructor for a snapshot known only by its label.
   */
  public Snapshot(final Depot depot, final String label) {
    super(false, depot.getRepository().getContext());
    this.depot = depot;
    
    // Without an element this snapshot has no location, timestamp or element copy. Its null
    // timestamp makes compareTo throw internally, which is caught, so comparisons with it return
    // -1.
    element = null;
    this.label = label;
    this.location = null;
    this.timestamp = null;
    this.detailed = false;
    this.size = 0;
  }
    
  public Depot getDepot() { return depot; }
  
  public String getLabel() { return label; }
  
  public Date getTimestamp() { return timestamp; }

  public String getDisplayName() { return getDepot().getRepository() + "/" + getShortName(); }

  public String getShortName() {
    StringBuffer bufferedString = new StringBuffer();
    bufferedString.append(getDepot().getName()).append("/").append(getLabel());

    return bufferedString.toString();
  }

  public String toString() { return getDisplayName(); }
  
  public String getPath() { return depot.getPath() + "/" + location; }

  public String getLocationString() { return location; }
  
  public ProjectProxy getProxy() { return new SnapshotProxy(this); }
  
  public boolean hasDetail() { return detailed;}
  
  public int getSize() { return size; }
  
  public int compareTo(Object obj) {
    
    int result = -1;
    
    if (obj!=null && obj instanceof Snapshot) {
      Snapshot snap = (Snapshot)obj;
      try {
        // Compares the other's timestamp with this one, which reverses the order: if this is
        // later, the result is negative and this sorts first. Equal times fall back to ascending
        // label order.
        result = snap.timestamp.compareTo(timestamp);
        if (result==0) result = label.compareTo(snap.label);
      }
      catch (Exception e) {}
    }
    
    return result;
    
  }
  
  public final Element asElement() { return ElementUtil.copy(element); }
  
  public boolean isVeryDirty() {
    return veryDirty;
  }
  
  public void setVeryDirty(boolean value) {
    // Sets both flags, while calling setDirty alone leaves veryDirty unchanged.
    this.veryDirty = value;
    super.setDirty(value);
  }
 
  public boolean isLiteView() { return liteView; }

  public void setLiteView(boolean lite) { this.liteView = lite; }

  //--- COMMPONENTS --------------------------------------------------------------------------------------------------
    
  public SnapshotEntry getComponent(String path) {
    // Repeated calls with the same path return the same cached entry.
    SnapshotEntry snapentry = (SnapshotEntry)components.get(path);
    if(snapentry == null) {
      snapentry = new SnapshotEntry(this, path);
      components.put(path, snapentry);
    }
  
    return snapentry;
  }
  
  
  public SnapshotEntry getXBaseComponent(final boolean lite) {
    return getComponent(getXBaseComponentName(lite));
  }
  
  
  public static String getXBaseComponentName(final boolean lite) {
    
    // Gives "xblite.hsx" for the lite view and "xb.hsx" otherwise.
    String suffix = lite ? "xblite." : "xb.";
    suffix = suffix + "hsx";
    
    return suffix;
  }

  public SnapshotEntry getComponent(Dimension dim) {
    // A dimension named Foo maps to "foo-slice.hsx".
    return getComponent(dim.getName().toLowerCase() + "-slice." + 
        "hsx");
  }
  
  //--- SETTINGS ---------------------------------------------------------------------------------------------
    
  public ProjectSettings getSettings() throws Exception{
    
    // Cached only after success, so a failed read leaves settings null and the next call tries
    // again.
    if (settings==null) {
     
      InputStream in = null;
      
      try {
        
        //read settings.hsx
        in = getComponent("settings.hsx").openInputStream();
  
        SAXBuilder builder = createBuilder();
        Document doc = builder.build(in);
        
        //add the depot's diagrams to the settings too
        Element diaroot = depot.getDiagramsAsElement();
        // The diagrams root is detached from its own document before being appended, since JDOM
        // refuses content that already has a parent.
        if (diaroot!=null)
          doc.getRootElement().getChildren().add(diaroot.detach());
    
        settings = getContext().getProjectFactory().createFromXml(doc.getRootElement()).getSettings();
        
      } finally {
      
        IOUtil.close(in);
      }
    }
    
    return settings;
  }
  
  private static SAXBuilder createBuilder() {
    SAXBuilder builder = new SAXBuilder();
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return builder;
  }
  
  //--- MODEL ------------------------------------------------------------------------------------------------

  @Override
  protected XBaseModel loadModel(Usage usage) throws Exception { 
    
    // The settings are fetched before the xbase file is opened, and liteView picks which xbase
    // file is read.
    XBaseReader reader = getContext().getXBReaderWriter().createReader();
    reader.setUsage(usage);
    reader.setOptions(getSettings().getOptions());
    
    InputStream in = null;
    
    try {
      
      //read the xbase component
      in = getXBaseComponent(liteView).openInputStream();
      return reader.read(in);
  
    } finally {
      
      IOUtil.close(in);
    }
  }
  
  //--- GRAPH ------------------------------------------------------------------------------------------------
  
  public Graph getGraph(Dimension dim) throws Exception {
    
    SnapshotEntry graphEntry = getComponent(dim);
    
    // Each call parses the dimension's slice file again; nothing is cached.
    return new GraphReader(dim).read(new InputStreamReader(graphEntry.openInputStream()));
  }
  
  //--- DATES ------------------------------------------------------------------------------------------------
  
  public synchronized static String dateFormat(Date date) { return timestampFormat.format(date); }
  
  /**
   * Parse errors are wrapped in XmlValueException so callers see XML-read failures.
   */
  public synchronized static Date dateParse(String timestamp) throws XmlValueException { 
    try { 
      return timestampFormat.parse(timestamp); 
    } catch(Exception e) {
      throw new XmlValueException(e);
    }
  }

}
