/*
 * Represents one labelled, timestamped snapshot of a depot as a Project, built from a "snapshot"
 * element whose label, location and timestamp are required. Its files are reached through
 * SnapshotFile components cached by file name. Settings load lazily from settings.hsx with the
 * depot's diagrams appended, and buildModel reads the xb component using the builder configuration
 * from those settings. Snapshots order newest first, the order Depot keeps them in.
 */
package com.miretra.seaview;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.GraphXmlSerializer;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.foundation.xb.XbReader;
import com.miretra.foundation.xb.XbSyntax;
import com.miretra.util.IoUtils;
import com.miretra.util.job.Job;
import com.miretra.util.options.ElementOptions;
import com.miretra.util.options.PropertyException;
import com.miretra.util.options.PropertyFormatException;
import com.miretra.util.xml.XmlUtils;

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

public class Snapshot extends Project implements Comparable {

  private final Depot depot;
  final Element element;
  private final String label;
  private final Date timestamp;

  // location relative to the depot where snapshots are stored
  private final String location;

  private final boolean detail;
  private final int size;
  /**
   * Cache of SnapshotFile per file name, filled by getComponent, so repeated requests share one
   * instance.
   */
  private final Map components = new HashMap();
  private ProjectSettings settings;
  private boolean liteView = false;
  
  private boolean veryDirty;

  /**
   * DateFormat is not thread-safe, so dateFormat and dateParse synchronize on the class around
   * this shared instance.
   */
  private static final DateFormat dateTimeFormat = DateFormat
      .getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US);

  Snapshot(Depot depot, Element element) throws PropertyException {

    super(false, depot.getRepository().getContext());
    this.depot = depot;
    this.element = element;
    ElementOptions opts = new ElementOptions(element);

    label = opts.getRequiredString("label");
    location = opts.getRequiredString("location");
    timestamp = dateParse(opts.getRequiredString("timestamp"));
    // A missing detail attribute defaults to true and a missing size to -1.
    detail = opts.getBoolean("detail", true);
    size = opts.getInt("size", -1);
  }

  // snapshot with a label only, not backed by an element
  public Snapshot(Depot depot, String label) {
    super(false, depot.getRepository().getContext());
    this.depot = depot;
    this.label = label;
    this.element = null;
    this.location = null;
    this.detail = false;
    this.size = 0;
    // With a null timestamp, comparing this snapshot throws inside compareTo, which is caught and
    // gives -1.
    this.timestamp = null;
  }

  public Depot getDepot() {
    return depot;
  }

  public String getLabel() {
    return label;
  }

  public java.util.Date getTimestamp() {
    return timestamp;
  }

  @Override
  public String getDisplayName() {
    // Joins the repository's string form with depot name and label, e.g. "R/core/1.0.2" for
    // repository R, depot core, label 1.0.2.
    return getDepot().getRepository() + "/" + getShortName();
  }

  @Override
  public String getShortName() {
    StringBuffer sb = new StringBuffer();
    sb.append(getDepot().getName()).append("/").append(getLabel());
    return sb.toString();
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  public String getPath() {
    return depot.getPath() + "/" + location;
  }

  public String getLocationString() {
    return location;
  }

  @Override
  public ProjectProxy getProxy() {
    return new ServerProxy(this);
  }

  public boolean hasDetail() {
    return detail;
  }

  public int getSize() {
    return size;
  }

  public int compareTo(Object o) {
    int comp = -1;

    if (o != null && o instanceof Snapshot) {
      Snapshot s2 = (Snapshot) o;
      try {
        // Compares the other timestamp to this one, so later snapshots sort first, and equal
        // timestamps fall back to ascending label order. A null or non-Snapshot argument, or any
        // exception, gives -1.
        comp = s2.timestamp.compareTo(timestamp);
        if (comp == 0) comp = label.compareTo(s2.label);
      } catch (Exception e) {

      }
    }
    return comp;
  }

  public final Element asElement() {
    return XmlUtils.copyElement(element);
  }

	public boolean isVeryDirty() {return this.veryDirty;}
	public void setVeryDirty(boolean veryDirty) {
		this.veryDirty = veryDirty;		
		// Setting the very-dirty flag also sets the base dirty flag to the same value, including
		// clearing it.
		super.setDirty(veryDirty);
	}
	
	@Override
	public boolean isLiteView(){
		return this.liteView;
	}
	public void setLiteView(boolean lite){
		this.liteView = lite;
	}
	
   public SnapshotFile getComponent(String filename) {

    SnapshotFile comp = (SnapshotFile) components.get(filename);
    if (comp == null) {
      comp = new SnapshotFile(this, filename);
      components.put(filename, comp);
    }
    return comp;
  }

  public SnapshotFile getXBaseComponent(boolean liteGraph) {
	  return getComponent(getXBaseComponentName(liteGraph));
  }
  
  /**
   * Returns the xbase component file name for the full or lite graph.
   */
  public static String getXBaseComponentName(boolean liteGraph) {
	  // Gives "xblite.hsx" for the lite graph and "xb.hsx" otherwise.
	  String prefix =liteGraph?"xblite.":"xb.";
	  return prefix+"hsx";
  }
  
  
  public SnapshotFile getComponent(XbSyntax syntax) {
    // The syntax type is lower-cased, so a type "Java" maps to "java-slice.hsx".
    return getComponent(syntax.getType().toLowerCase() + "-slice." + "hsx");
  }

  @Override
  public ProjectSettings getSettings() throws Exception {
    // Settings are cached only after a successful load; if parsing or project creation throws,
    // settings stays null and the next call tries again.
    if (settings == null) {
      InputStream is = null;
      try {
        is = getComponent("settings.hsx").openInputStream();
        // parse without resolving external entities
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(is);

        // add the diagram definitions stored in the depot
        Element search = depot.getDiagramsAsElement();
        // The diagrams root is detached from its own document before being appended, since a JDOM
        // element can have only one parent.
        if (search != null)
          doc.getRootElement().getChildren().add(search.detach());

        settings = getOwner().getProjectFactory()
            .createProject(doc.getRootElement()).getSettings();
      } finally {
        IoUtils.closeQuietly(is);
      }
    }
    return  settings;
  }

  @Override
  protected ViewRequest buildModel(Job job) throws Exception {

    // create the reader
    XbReader reader = getOwner().getXBReaderWriter().createReader();

    // bind the job and the builder configuration
    reader.setJob(job);
    // Settings are loaded before the xb file is opened, so a settings failure leaves no stream
    // open.
    reader.setBuilder(getSettings().getXBConfig());

    // read and return the model
    InputStream is = null;
    try {
      is = getXBaseComponent(this.liteView).openInputStream();
      // liteView selects the lite or the full xb file.
      return reader.read(is);
    } finally {
      IoUtils.closeQuietly(is);
    }
  }

  @Override
  public Graph2 getGraph(XbSyntax syntax) throws Exception {

    SnapshotFile comp = getComponent(syntax);
    GraphXmlSerializer gs = new GraphXmlSerializer(syntax);
    return gs.read(new InputStreamReader(comp.openInputStream()));

  }

  public static synchronized String dateFormat(Date date) {
    return dateTimeFormat.format(date);
  }

  public static synchronized Date dateParse(String s) throws PropertyFormatException {
    try {
      return dateTimeFormat.parse(s);
    } catch (Exception e) {
      // Any parse failure, including a malformed string, is rethrown as PropertyFormatException.
      throw new PropertyFormatException(e);
    }
  }

}
