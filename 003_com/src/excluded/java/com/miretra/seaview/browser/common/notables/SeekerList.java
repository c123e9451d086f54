/*
 * Builds and holds the seekers described by the "seeker" children of an XML element, and tracks
 * which one is current. An entry with both metric and scope attributes becomes a MetricSeeker
 * built from the project's metric and scope factories. Any other entry is created by reflection
 * from its classname attribute. Each built seeker is loaded with its own element and the browser,
 * while entries that fail to build are reported and skipped. bindView shows the current seeker's
 * model in a list view and refreshes it against the owner's current graph, and describe adds the
 * seeker's name and count to a label.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.Viewer;
import com.miretra.seaview.browser.common.table.NodeTableModel;
import com.miretra.widgets.table2.NoneOption;
import com.miretra.widgets.table2.SelectableList;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class SeekerList extends ArrayList {

  private final Viewer owner;
  private final Browser context;
  private Seeker current = null;


  public SeekerList(Viewer owner, Element config) {

    this.owner = owner;
    this.context = owner.getBrowser();

    // instantiate all the seekers
    java.util.List seekers = config.getChildren("seeker");
    for (Iterator it = seekers.iterator(); it.hasNext();) {
      Element seekerConfig = (Element) it.next();

      Seeker seeker = null;

      String metricClassname = seekerConfig.getAttributeValue("metric");
      String scopeClassname = seekerConfig.getAttributeValue("scope");

      // Both attributes are needed; an entry with only one of them goes down the classname path.
      if (metricClassname != null && scopeClassname != null) {

        try {

          MetricSpec metric = context.getProject().getConfiguration().getMetricFactory().create(metricClassname);
          NodeFilter scope = context.getProject().getConfiguration().getScopeFactory().create(scopeClassname);

          seeker = new MetricSeeker(scope, metric);
        } catch (Exception x) {
          System.err.println("Failed to instantiate seeker on scope " + scopeClassname + " and metric " + metricClassname);
          x.printStackTrace();
          // continue skips load and add, so a failed entry leaves no gap in the list.
          continue;
        }

      } else {

        String classname = seekerConfig.getAttributeValue("classname");

        try {
          // The class needs an accessible no-argument constructor; a missing classname makes
          // Class.forName throw, and that entry is skipped.
          seeker = (Seeker) Class.forName(classname).newInstance();
        } catch (Exception x) {
          System.err.println("Failed to instantiate seeker " + classname);
          x.printStackTrace();
          continue;
        }

      }

      // apply configuation, any
      seeker.load(seekerConfig, context);

      // add to list
      super.add(seeker);
    }
  }


  public int count() {
    return size();
  }


  public Seeker getSeeker(int index) {
    return (Seeker) get(index);
  }


  /**
   * Any seeker can be set, including null, which makes bindView do nothing.
   */
  public void setCurrent(Seeker s) {
    current = s;
  }


  public Seeker getCurrent() {
    return current;
  }


  public void resetAll() {
    for (int i = 0; i < count(); i++)
      getSeeker(i).reset();
  }


  public void bindView(SelectableList view) {
    if (current != null) {

      // The view gets the model before update runs; AbstractSeeker.update recomputes only for a
      // different root, so an unchanged graph keeps the earlier rows.
      NodeTableModel model = current.getModel();
      view.setModel(model);

      // seek
      if (owner.getCurrentGraph() != null) {

        // find matches in this node projection
        current.update(owner.getCurrentGraph());

        // does this seeker return any matches in this view?
        if (model.getRowCount() == 0) {
          // An empty result is replaced by a single none row.
          java.util.List none = new java.util.ArrayList(1);
          none.add(NoneOption.getNone());
          model.setRows(none);
        }

      }

    }

  }


  public String describe(String text) {
    // Example: text "Notables" with current "Orphans" and a count of 143 gives "Notables: Orphans
    // (143)"; with a zero count, describeCount is empty and a trailing space remains.
    StringBuffer sb = new StringBuffer();
    sb.append(text);

    if (current != null) {
      sb.append(": ");
      sb.append(current.getName());
      sb.append(" ");
      sb.append(current.describeCount());
    }

    return sb.toString();
  }

}
