package com.miretra.seaview;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIO;
import com.miretra.foundation.xb.XBReader;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.util.StreamUtils;
import com.miretra.util.job.Job;
import com.miretra.util.properties.InvalidPropertyFormatException;
import com.miretra.util.properties.ElementPropertyMap;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XmlUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * One snapshot in a depot. Its metadata comes from an XML element, and its resources and settings
 * are loaded lazily.
 */
public class DepotEntry extends ModelHolder implements Comparable {

  public Depot getDepot() {
    return depot;
  }

  public String getLabel() {
    return label;
  }

  /**
   * the snapshot date
   */
  public Date getTimestamp() {
    return timestamp;
  }

  /**
   * the comment published with the snapshot, or null if it has none
   */
  public String getComment() {
    return comment;
  }

  /**
   * Sets the comment and keeps it in the entry's element, beside the label and timestamp, so it is
   * saved with the repository file and read back with the entry. An entry not backed by an element
   * keeps it in memory only.
   */
  public void setComment(String pComment) {
    comment = pComment;
    if (element != null) {
      if (pComment == null)
        element.removeAttribute("comment");
      else
        XmlUtils.setAttribute(element, "comment", pComment);
    }
  }

  @Override
  public String getFullName() {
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
    return getFullName();
  }

  /**
   * the path relative to the project, e.g., jdepend/snapshots/xb.hsx
   */
  public String getPath() {
    return depot.getPath() + "/" + location;
  }

  @Override
  public String getLocation() {
    return location;
  }

  @Override
  public ProjectProxy getProxy() {
    return new DepotProxy(this);
  }

  public boolean isDetail() {
    return detail;
  }

  public int getSize() {
    return size;
  }

  /**
   * sort the depot entries by timestamp, most recent first
   */
  @Override
  public int compareTo(Object pO) {
    // A non-DepotEntry, a null argument, or a null timestamp on either side gives -1. The null
    // timestamp raises an exception that is swallowed. Because of this, ordering is not symmetric
    // for entries built from a bare label.
    int n = -1;
    if (pO != null && pO instanceof DepotEntry) {
      DepotEntry de = (DepotEntry)pO;
      try {
        // Arguments are reversed so that newer timestamps sort first.
        n = de.timestamp.compareTo(timestamp);

        if (n == 0) {
          // same timestamp, compare names instead (reversed too, so the later label comes first)
          n = de.label.compareTo(label);
        }
      } catch (Exception pE) {
      }
    }
    return n;
  }

  public final Element getXmlElement() {
    // A shallow copy is returned so callers cannot change the backing element.
    return XmlUtils.copyShallow(element);
  }

  public boolean isPinned() {
    return pinned;
  }

  public void setPinned(boolean pPinned) {
    pinned = pPinned;
    // Pinning also drives the observable enabled flag.
    super.setEnabled(pinned);
  }

  @Override
  public boolean isStale() {
    return stale;
  }

  public void setStale(boolean pStale) {
    stale = pStale;
  }

  /**
   * the depot to which this entry belongs to
   */
  private final Depot depot;

  /**
   * the unique label for this snapshot
   */
  private final String label;

  /**
   * the comment published with this snapshot
   */
  private String comment;

  /**
   * the location relative to the projeect of the entry, e.g., $jdepend/xb
   */
  private final String location;

  /**
   * the time stamp of this entry
   */
  private final Date timestamp;

  /**
   * true to indicate that more information is available in the full model
   */
  private final boolean detail;

  /**
   * the size of the model in bytes, -1 if unknown
   */
  private final int size;

  /**
   * resources by name
   */
  private final Map entries = new HashMap();

  /**
   * the settings
   */
  private ModelSettings settings;

  /**
   * the jdom element representig the entry itself
   */
  final Element element;

  /**
   * when true, the lite model file is read
   */
  private boolean stale = false;

  private boolean pinned;

  /**
   * package level constructor
   */
  DepotEntry(Depot pDepot, Element pElement) {
    // The base holder starts without a model and shares the repository's language pack.
    super(false, pDepot.getRepository().getLangPack());
    depot = pDepot;
    element = pElement;

    PropertyMap m = new ElementPropertyMap(element);

    label = m.getString("label");
    location = m.getString("location");
    timestamp = parseDate(m.getString("timestamp"));
    comment = m.getString("comment");
    // A missing "detail" attribute defaults to true, and a missing "size" defaults to -1.
    detail = m.getBoolean("detail", true);
    size = m.getInt("size", -1);
  }

  /**
   * creates an entry that is not backed by an element
   */
  public DepotEntry(Depot pDepot, String pLabel) {
    super(false, pDepot.getRepository().getLangPack());
    depot = pDepot;

    // TODO: construct the element from pLabel ?
    element = null;

    label = pLabel;
    location = null;
    timestamp = null;
    detail = false;
    size = 0;
  }

  /**
   * access resources
   */
  public EntryResource getEntry(String pName) {

    // Each name maps to one cached EntryResource, so repeated calls return the same instance.
    EntryResource er = (EntryResource)entries.get(pName);
    if (er == null) {
      // create resource
      er = new EntryResource(this, pName);
      entries.put(pName, er);
    }
    return er;
  }

  /**
   * @return an entry with the given filename
   */
  public EntryResource getXbEntry(boolean pLite) {
    // Lite gives "xblite.hsx" and full gives "xb.hsx".
    return getEntry(xbFileName(pLite));
  }

  public static String xbFileName(boolean pLite) {

    String answer = pLite ? "xblite." : "xb.";
    return answer + "hsx";
  }

  public EntryResource getSliceEntry(XBDicer _dicer) {

    // For example, a dicer named "Class" maps to "class-slice.hsx".
    return getEntry(_dicer.getType().toLowerCase() + "-slice." + "hsx");
  }

  @Override
  @SneakyThrows
  public ModelSettings getSettings() {

    if (settings == null) {
      // lazy load settings
      InputStream in = null;

      try {
        in = getEntry("settings.hsx").openStream();
        SAXBuilder builder = new SAXBuilder();
        // no external entities or DTDs
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = builder.build(in);
        // Diagrams and spec are detached from the depot's elements and appended to the settings
        // root before the project factory parses it.
        Element diagrams = depot.getDiagramsAsElement();
        if (diagrams != null)
          document.getRootElement().getChildren().add(diagrams.detach());

        Element spec = depot.getSpecAsElement();
        if (spec != null) {
          document.getRootElement().getChildren().add(spec.detach());
        }

        // The result is cached. Later changes to the depot diagrams are not reflected until the
        // settings are nulled.
        settings = getLanguagePack().getProjectFactory().loadFromXml(document.getRootElement()).getSettings();

      } finally {
        StreamUtils.closeQuietly(in);
      }
    }
    return settings;
  }

  @Override
  protected XBaseModel createModel(Job pJob) {

    XBReader xbl = getLanguagePack().getModelLoader().getReader();
    // set task as listener
    xbl.setJob(pJob);
    // set our own transformations
    xbl.setBuilder(getSettings().getBuilder());

    // read model from file
    InputStream in = null;
    try {
      in = getXbEntry(stale).openStream();

      // build model
      return xbl.read(in);
    } finally {
      StreamUtils.closeQuietly(in);
    }
  }

  /**
   *
   * @param _dicer dice and slice specification to obtain the required graph of nodes and edges
   */
  @Override
  public Graph buildGraph(XBDicer _dicer) {
    EntryResource er = getSliceEntry(_dicer);

    GraphIO graphIO = new GraphIO(_dicer);
    // The stream is not closed here; the graph reader receives it as is.
    Graph g = graphIO.read(new InputStreamReader(er.openStream()));

    return g;
  }

  /**
   * The short US date/time style is shared, so every access must hold the class lock.
   */
  static private final DateFormat dateFormat = DateFormat.getDateTimeInstance(
    DateFormat.SHORT, DateFormat.SHORT, Locale.US);

  static public synchronized String formatDate(Date d) {
    return dateFormat.format(d);
  }

  /**
   * synchronized because the shared DateFormat is not thread-safe
   */
  @SneakyThrows
  static public synchronized Date parseDate(String _s) {
    try {
      // Commas are removed before each attempt, so "1/2/03, 4:05 PM" is parsed as "1/2/03 4:05
      // PM".
      return dateFormat.parse(_s.replace(",", ""));
    } catch(Exception _e1) {
      // that didn't work, try MM/DD/YY
      try {
        return new SimpleDateFormat("MM/dd/yy hh:mm a", Locale.US).parse(_s.replace(",", ""));
      } catch(Exception _e2) {
        // that didn't work, try DD/MM/YY
        try {
          // An ambiguous value such as 03/04/05 is always read month-first, because the MM/dd
          // pattern is tried before this one.
          return new SimpleDateFormat("dd/MM/yy hh:mm a", Locale.US).parse(_s.replace(",", ""));
        } catch(Exception _e3) {
          // that didn't work, try without am/pm
          try {
            return new SimpleDateFormat("dd/MM/yy hh:mm", Locale.US).parse(_s.replace(",", ""));
          } catch(Exception _e4) {
            // everything's come to nothing, so report the original exception
            throw new InvalidPropertyFormatException(_e1);
          }
        }
      }
    }
  }
}
