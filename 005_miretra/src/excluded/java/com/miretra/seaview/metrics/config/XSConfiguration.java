/*
 * A named selection over the owner's bounds, with one MetricEntry per bound in the owner's order,
 * so two configurations from the same owner line up index by index. Each entry holds a selected
 * flag, a threshold and a chart color. load and toElement map the state to and from an
 * xs-configuration element. applyMetrics takes the state from a CompositeMeasure, and toMetrics
 * builds one from the selected entries.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.measure.CompositeMeasure;
import com.miretra.foundation.measure.ExcessMetric;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.util.ColorParser;
import com.miretra.util.xml.XmlUtils;

import java.awt.Color;
import java.util.Iterator;

import org.jdom.Element;

/**
 * A named selection of metric entries, each with a threshold and a chart
 * color.
 */
public class XSConfiguration {

  private final MetricsConfiguration owner;

  private boolean protectedFlag;
  private boolean temporaryFlag;

  private final MetricEntry[] entries;

  private String name = "<untitled>";

  /**
   * Shown by toString as a trailing asterisk.
   */
  boolean active = false;

  public XSConfiguration(MetricsConfiguration owner) {

    this.owner = owner;
    // The entry count is fixed here; bounds added to the owner later do not appear in this
    // configuration.
    this.entries = new MetricEntry[owner.getBoundCount()];

    for (int i = 0; i < entries.length; i++) {
      entries[i] = new MetricEntry(owner.getBound(i));
    }
  }

  /**
   * Copies by index and assumes this configuration has at least as many entries as src, which
   * holds when both share an owner. The temporary flag and active are not copied.
   */
  public void copyFrom(XSConfiguration src) {
    this.name = src.getName();
    this.protectedFlag = src.protectedFlag;
    
    for (int i = 0; i < src.getEntryCount(); i++) {
      MetricEntry srcentry = src.getEntry(i);
      MetricEntry destentry = getEntry(i);
      destentry.selected = srcentry.selected;
      destentry.threshold = srcentry.threshold;
      destentry.color = srcentry.color;
    }
  }

  public void applyMetrics(CompositeMeasure metrics) {
    
    // Marks the configuration protected, then rebuilds the selection so only bounds whose metric
    // and scope are the same objects as a component's are selected.
    protectedFlag = true;

    for (int i = 0; i < getEntryCount(); i++) {
      MetricEntry e = getEntry(i);
      e.selected = false;
      MetricBound b = e.getBound();

      for (int j = 0; j < metrics.getComponentCount(); j++) {
        if (b.getMetric() == metrics.getComponent(j).getMetric()
            && b.getScope() == metrics.getComponent(j).getMetricType()) {
          e.selected = true;
          // The component's threshold is cast to int; any fractional part is dropped. Colors are
          // not touched.
          e.threshold = (int) metrics.getComponent(j).getThreshold();
          break;
        }
      }
    }
  }

  public boolean isProtected() {
    return protectedFlag;
  }

  public boolean isTemporary() {
    return temporaryFlag;
  }

  public void setProtected(boolean p) {
    protectedFlag = p;
  }

  public void setTemporary(boolean t) {
    temporaryFlag = t;
  }

  public int getEntryCount() {
    return entries.length;
  }

  public MetricEntry getEntry(int i) {
    return entries[i];
  }

  public int getSelectedCount() {
    int cnt = 0;
    for (int i = 0; i < entries.length; i++)
      if (entries[i].isSelected())
        cnt++;
    return cnt;
  }

  /**
   * Returns the i-th selected entry in array order, or null past the last one. Example: with
   * entries 1, 3 and 4 selected, i = 1 returns entries[3].
   */
  public MetricEntry getSelectedEntry(int i) {
    int cnt = 0;
    for (int k = 0; k < entries.length; k++) {
      if (entries[k].isSelected()) {
        if (i == cnt)
          return entries[k];
        cnt++;
      }
    }

    return null;
  }

  public CompositeMeasure toMetrics() {
    return toMetrics("XS");
  }

  public CompositeMeasure toMetrics(String name) {
    // The array has one slot per selected entry, so every getSelectedEntry call below returns a
    // non-null entry.
    ExcessMetric m[] = new ExcessMetric[getSelectedCount()];
    for (int i = 0; i < m.length; i++)
      m[i] = getSelectedEntry(i).toMetric();

    return new CompositeMeasure(name, m);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Adds two spaces when not active, probably so the names line up with the asterisk in lists.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(name);

    if (active)
      sb.append("*");
    else
      sb.append("  ");

    return sb.toString();
  }

  /**
   * Entries not named in the element keep their current state, so a fresh configuration ends with
   * only the listed entries selected. An unreadable protected attribute is ignored. Entries whose
   * metric and scope match no bound are skipped. For a matched entry, a missing threshold or color
   * throws.
   */
  public void load(Element root) throws Exception {
    if (root == null)
      return;

    name = XmlUtils.requireAttribute(root, "name").getValue();

    try {
      if (root.getAttribute("protected") != null)
        protectedFlag = root.getAttribute("protected").getBooleanValue();
    } catch (Exception e) {
    }

    Iterator i = root.getChildren("entry").iterator();
    while (i.hasNext()) {
      Element e = (Element) i.next();

      String cmid = XmlUtils.requireAttribute(e, "metric").getValue();
      String scope = XmlUtils.requireAttribute(e, "scope").getValue();

      MetricSpec ms = owner.metricSet.getMetric(cmid);
      NodePredicate type = owner.scopeSet.lookupType(scope);

      for (int j = 0; j < getEntryCount(); j++) {
        MetricEntry me = getEntry(j);
        MetricBound b = me.getBound();
        if (b.getMetric() == ms && b.getScope() == type) {
          me.setSelected(true);
          me.setThreshold(XmlUtils.requireAttribute(e, "threshold")
              .getIntValue());
          me.setColor(ColorParser.parseColor(XmlUtils.requireAttribute(e, "color")
              .getValue()));
          break;
        }
      }
    }
  }

  public Element toElement() {
    Element root = new Element("xs-configuration");
    XmlUtils.setAttribute(root, "name", getName());
    // The result mirrors load: selected entries only, with the scope written as its lowercased
    // text.
    XmlUtils.setAttribute(root, "protected", protectedFlag);

    for (int i = 0; i < getEntryCount(); i++) {
      XSConfiguration.MetricEntry e = getEntry(i);
      if (e.selected) {
        Element mone = XmlUtils.createChild(root, "entry");
        XmlUtils.setAttribute(mone, "metric", e.getBound().getMetric().getSelf());
        XmlUtils.setAttribute(mone, "scope", e.getBound().getScope().toString().toLowerCase());
        XmlUtils.setAttribute(mone, "threshold", e.getThreshold());
        // getColor returns black when no color is set, so a color is always written; for example,
        // red 255, green 128 and blue 0 becomes "255,128,0".
        Color c = e.getColor();
        if (c != null)
          XmlUtils.setAttribute(mone, "color", c.getRed() + "," + c.getGreen() + ","
              + c.getBlue());
      }
    }

    return root;
  }

  /**
   * Built only by XSConfiguration; it starts unselected with the bound's default as its threshold
   * and no stored color.
   */
  public class MetricEntry {

    private final MetricBound bound;

    private boolean selected;

    int threshold;

    private Color color;

    private MetricEntry(MetricBound bound) {
      this.bound = bound;
      this.threshold = bound.getDefaultValue().intValue();
      this.selected = false;
    }

    public boolean isSelected() {
      return selected;
    }

    /**
     * A bound whose lower equals upper, such as 3 to 3, has a fixed value; ConfigTable then allows
     * only the enable checkbox for that entry.
     */
    public Object getFixedValue() {
      return bound.getLower() == bound.getUpper() ? new Integer(bound
          .getLower()) : null;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    public int getThreshold() {
      return threshold;
    }

    public void setThreshold(int threshold) {
      this.threshold = threshold;
    }

    public Color getColor() {
      return (color == null ? Color.BLACK : color);
    }

    public void setColor(Color color) {
      this.color = color;
    }

    public MetricBound getBound() {
      return bound;
    }

    /**
     * The color and the bound's number format travel with the metric as named values.
     */
    public ExcessMetric toMetric() {

      ExcessMetric em = new ExcessMetric(this.bound.getMetric(), this.threshold,
          this.bound.getScope());

      em.putValue("color", getColor());
      em.putValue("number-format", this.bound.getFormat());

      return em;
    }

    public String toString() {
      return bound.toString();
    }
  }
}
