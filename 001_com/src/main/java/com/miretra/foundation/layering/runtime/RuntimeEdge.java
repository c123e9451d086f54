/*
 * Links two runtime nodes and gathers the dependencies the link stands for, deriving violation
 * counts, weights, severity and XML or JSON output from that list. Dependencies enter through
 * addDependency and leave through clearDependencies. Every violation query first asks isAllowed,
 * which is false for a synthetic edge even when the inherited allowed flag is set. Newness bits
 * are stored by setNewness, which ViolationPropagator.computeFlags calls, and are read back in
 * writeJson.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.hiView.ViewFilter;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.util.TriMask;
import com.miretra.util.xml.XmlUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.json.stream.JsonGenerator;

import org.jdom.Element;

public class RuntimeEdge extends AggregatedDependency implements LayerMarker {

  final List<LSRDependency> dependencies = new ArrayList<LSRDependency>(0);

  boolean synthetic = false;

  int newness = 0;

  protected RuntimeEdge(RuntimeNode source, RuntimeNode target) {
    super(source, target);
  }

  /**
   * Besides the inherited equality, both edges must match in dependency count, newness and
   * synthetic flag; the dependencies themselves are compared only by how many there are.
   */
  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj))
      return false;

    if (obj instanceof RuntimeEdge) {
      RuntimeEdge other = (RuntimeEdge) obj;
      if (dependencies.size() != other.dependencies.size())
        return false;
      if (newness != other.newness)
        return false;
      if (synthetic != other.synthetic)
        return false;
    } else
      return false;

    return true;
  }

  final void addDependency(LSRDependency dp) {
    dependencies.add(dp);
  }

  /**
   * resets the edge
   */
  void clearDependencies() {
    if (dependencies != null)
      dependencies.clear();
  }

  /**
   * A synthetic edge is never allowed, so it counts as violating as soon as it holds dependencies.
   */
  @Override
  public boolean isAllowed() {
    return allowed && !isSynthetic();
  }

  /**
   * Severity is 0 when allowed, 5 when either end cell's pattern names a model node attached to a
   * view, 4 when the ends sit under different parent cells, else 2.
   */
  public final int getSeverity() {
    if (!isAllowed()) {
      if (isEnforcedCell(source) || isEnforcedCell(target)) {
        return 5;
      } else {
        if (source.getParentCell() != target.getParentCell()) {
          return 4;
        }
        return 2;
      }
    } else {
      return 0;
    }
  }

  /**
   * Any null along the chain from cell to pattern to model gives false.
   */
  private boolean isEnforcedCell(LayeringCell cell) {
    return cell != null && cell.getPattern() != null && cell.getPattern().getModel() != null
        && cell.getPattern().getModel().isAttached();
  }

  public boolean isSynthetic() {
    return synthetic;
  }

  public final void setNewness(int i) {
    newness = i;
  }

  public final int getNewness() {
    return newness;
  }

  
  /**
   * Callers get a read-only view, so the list changes only through addDependency and
   * clearDependencies.
   */
  public List<LSRDependency> getDependencies() {
    return dependencies != null ? Collections.unmodifiableList(dependencies) : Collections.emptyList();
  }

  /**
   * Sums the weight of each dependency, e.g. weights 2, 0 and 5 give 7; an edge with no
   * dependencies weighs 0.
   */
  public int getWeight2() {
    int count = 0;
    if (dependencies != null) {
      for (int i = 0; i < dependencies.size(); i++) {
        count += dependencies.get(i).getWeight();
      }
    }
    return count;
  }

  public int getDependencyCount() {
    return dependencies == null ? 0 : dependencies.size();
  }

  /**
   * Allowed edges report 0 here, 0 in getViolationCount and an empty list in getViolations;
   * violating edges report the full weight, count and list.
   */
  public int getWeightedViolations() {
    if (isAllowed())
      return 0;
    return getWeight2();
  }

  public int getViolationCount() {
    if (isAllowed()) {
      return 0;
    } else {
      return getDependencyCount();
    }
  }

  public List<LSRDependency> getViolations() {
    if (isAllowed()) {
      return Collections.emptyList();
    } else {
      return getDependencies();
    }
  }

  /**
   * True only for a synthetic edge with no dependencies, because a synthetic edge is never allowed
   * and its violation count is then its dependency count.
   */
  public boolean isSyntheticOnly() {
    return getViolationCount() == 0 && synthetic;
  }

  @Override
  public String toString() {
    // Synthetic or violating edges print as "A uses B [n]" with n the weighted violations; all
    // others use the inherited text.
    int num = getWeightedViolations();
    if (isSynthetic() || num != 0) {
      StringBuffer desc = new StringBuffer();
      desc.append(source.getDisplayName()).append(" uses ").append(target.getDisplayName());
      desc.append(" [").append(NumberFormat.getInstance().format(num)).append("]");
      return desc.toString();
    } else {
      return super.toString();
    }
  }

  @Override
  public Element toElement2(int verbosity) {
    if (verbosity == 0 && isSynthetic()) {
      // omit synthetics from the more terse formats of the output
      return null;
    }
    Element xml = super.toElement2(verbosity);
    XmlUtil.setBooleanAttribute(xml, "synthetic", synthetic);
    XmlUtil.setLongAttribute(xml, "num-violations", getViolationCount());
    // Violating edges without weights use the dependency count as weight
    if (getViolationCount() > 0 && getWeightedViolations() == 0) {
      XmlUtil.setLongAttribute(xml, "num-violations-weighted", getViolationCount());
    } else {
      XmlUtil.setLongAttribute(xml, "num-violations-weighted", getWeightedViolations());
    }
    // Only verbosity 2 nests the element of each violating dependency under the edge element.
    if (verbosity == 2 && getViolationCount() > 0) {
      // output all dependencies
      Iterator<LSRDependency> ds = getViolations().iterator();
      while (ds.hasNext()) {
        LSRDependency d = ds.next();
        xml.getChildren().add(d.toElement());
      }
    }
    return xml;
  }

  /**
   * With metrics, writes the dependency count, the newness state derived from the stored newness
   * bits, a type label and the severity; with noMetrics the same four keys get empty strings and
   * "off", so the set of keys stays fixed.
   */
  @Override
  public void writeJson(JsonGenerator jg, ViewFilter filter, boolean noMetrics) {
    super.writeJson(jg, filter, noMetrics);
    if (!noMetrics) {
      int newness = 0;
      jg.write("value", getDependencyCount());
      jg.write("newness", TriMask.stateName(EdgeFlags.classifyBits(getNewness(), 16777216, 67108864)).toLowerCase());
      String type = "uses";
      // The filter supplies the type only when the edge holds exactly one dependency; otherwise it
      // stays "uses".
      if (filter != null) {
        if (dependencies.size() == 1) {
          int weight = filter.edgeWeight(dependencies.get(0).getEdge());
          type = filter.labelFor(weight);
        }
      }
      jg.write("type", type);
      jg.write("severity", getSeverity());
    } else {
      jg.write("value", "");
      jg.write("newness", "off");
      jg.write("type", "");
      jg.write("severity", "");
    }
  }

}
