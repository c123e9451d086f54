/*
 * Builds the seekers described by the "seeker" children of a configuration element and tracks
 * which one is selected. An entry with both metric and scope attributes becomes a MetricSeeker
 * built from the context factories; any other entry is created reflectively from its classname.
 * applyTo connects the selected seeker's row model to a table and points the seeker at the
 * controller's current view, and describe renders a label for it.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.widgets.table.ItemTable;
import com.miretra.widgets.table.MessageRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class SeekerList extends ArrayList {

  private final RegionalController controller;

  private final ProjectBrowser browser;

  private Seeker selected = null;

  public SeekerList(RegionalController controller, Element config) {

    this.controller = controller;
    this.browser = controller.getHost();

    Iterator it = config.getChildren("seeker").iterator();
    while(it.hasNext()) {

      Element child = (Element) it.next();

      Seeker s;
      String metric = child.getAttributeValue("metric");
      String scope = child.getAttributeValue("scope");
      String colName = child.getAttributeValue("colname");

      // Only an entry with both attributes becomes a metric seeker; with just one of them it falls
      // through to the classname path.
      if(metric != null && scope != null) {

        //Some configurations lack these factories, so skip seekers
        //that cannot be created rather than failing
        try {
          MetricSpec measure = browser.getContext().getFactories().getMetricFactory().create(metric);
          NodePredicate nodePredicate = browser.getContext().getFactories().getScopeFactory().create(scope);
          s = new MetricSeeker(nodePredicate, measure, colName);
        } catch(Exception e) {
          HeadwayLogger.info("Failed to instantiate seeker on scope " + scope
              + " and metric " + metric);
          HeadwayLogger.logStackTrace(e);
          continue;
        }

      } else {

        String classname = child.getAttributeValue("classname");
        try {
          // The class needs an accessible no-argument constructor; a missing classname makes
          // Class.forName throw, and that is caught so the entry is skipped like any other
          // failure.
          s = (Seeker) Class.forName(classname).newInstance();
        } catch(Exception e) {
          HeadwayLogger.info("Failed to instantiate seeker " + classname);
          HeadwayLogger.logStackTrace(e);
          continue;
        }

      }
      // configure sits outside the try blocks, so an exception here escapes the constructor.
      s.configure(child, browser);
      add(s);

    }

  }

  public int getSeekerCount() {
    return size();
  }

  public Seeker getSeeker(int n) {
    return (Seeker) get(n);
  }

  /**
   * Any seeker may be selected, including one not in this list, and null clears the selection.
   */
  public void setSelected(Seeker s) {
    selected = s;
  }

  public Seeker getSelected() {
    return selected;
  }

  public void resetAll() {
    for(int i = 0; i < getSeekerCount(); i++) {
      getSeeker(i).reset();
    }
  }

  public void applyTo(ItemTable fview) {

    if(selected != null) {

      ItemRowModel m = selected.getView();
      fview.setModel(m);

      // With no current view the table still gets the model, but no root is set.
      if(controller.getCurrentView() != null) {

        // setRoot runs before the row count check, so the check sees the rows for the current
        // view; an empty result is replaced by a single MessageRow.empty() row.
        selected.setRoot(controller.getCurrentView());

        //If it does not contain any real then we need to add
        if(m.getRowCount() == 0) {
          List dfi = new ArrayList(1);
          dfi.add(MessageRow.empty());
          m.setRows(dfi);
        }
      }
    }
  }

  public String describe(String prefix) {

    StringBuffer buff = new StringBuffer();
    buff.append(prefix);

    // With no selection only the prefix is returned; otherwise the prefix "Notables" and a seeker
    // named Tangles give "Notables: Tangles " followed by describeCount().
    if(selected != null) {
      buff.append(": ");
      buff.append(selected.getName());
      buff.append(" ");
      buff.append(selected.describeCount());
    }

    return buff.toString();
  }
}
