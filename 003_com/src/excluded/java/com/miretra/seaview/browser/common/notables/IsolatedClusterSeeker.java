/*
 * Finds connected clusters in the graph projection that matches the current hierarchy. It keeps
 * clusters with more than one member and fewer than cutoff members. Each kept cluster is mapped
 * back to a hierarchy node, which stores the cluster size as an attribute keyed on this seeker.
 * ClusterSizeColumn reads that attribute to fill its cells. The cutoff comes from the XML config
 * and defaults to 10.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.graph.Cluster;
import com.miretra.seaview.browser.common.table.Column;
import com.miretra.seaview.browser.Browser;
import com.miretra.widgets.table2.NumberCellRenderer;

import java.text.NumberFormat;
import java.util.Iterator;

import org.jdom.Element;

/**
 * Finds small clusters of nodes which only link to each other.
 */
public class IsolatedClusterSeeker extends com.miretra.seaview.browser.common.notables.AbstractSeeker {

  private int cutoff = 10;


  @Override
  public void load(Element config, Browser host) {
    super.load(config, host);
    try {
      // A missing attribute makes getAttribute return null and this call throw, as does a
      // non-integer value; in either case cutoff keeps its earlier value.
      cutoff = config.getAttribute("cutoff").getIntValue();
    } catch (Exception x) {
    }
  }


  @Override
  protected void configure(com.miretra.seaview.browser.common.table.NodeTableModel model) {
    model.addColumn(new ClusterSizeColumn());
  }


  @Override
  protected java.util.List findMatches(Graph root) {
    java.util.List result = new java.util.ArrayList();

    // get the graph currently at the same abstraction as the 'root'
    com.miretra.seaview.browser.common.projection.GraphProjection hgs = com.miretra.seaview.browser.common.projection.GraphProjection.forHierarchy(host, root);

    // With no projection the result is empty rather than null, so the not-available message is not
    // shown.
    if (hgs != null) {

      java.util.List clusters = Cluster.findClusters(hgs.getGraph());

      for (Iterator it = clusters.iterator(); it.hasNext();) {
        Cluster c = (Cluster) it.next();

        java.util.List members = c.getMembers();
        // With the default cutoff of 10, sizes 2 through 9 match; a size of 1 is a node with no
        // links, and 10 or more is too large.
        int size = members.size();

        // size of 1 means no links, so stand-alone node

        if (size > 1 && size < cutoff) {

          // find the node in the original hierarchy which corresponds to this
          // node in the current projection
          HierarchyNode hn = root.findNode(c.getNode((byte) 1));
          // Clusters whose node has no counterpart in the hierarchy are dropped.
          if (hn != null) {
            // The key is this seeker instance, the same object ClusterSizeColumn passes to
            // getAttribute.
            hn.setAttribute(this, new Integer(size));
            result.add(hn);
          }

        }
      }

    }

    return result;
  }


  @Override
  public String toString() {
    // Fixed label, independent of any configured name.
    return "Isolated clusters";
  }


  // //////////////////////////////////////////////////////////
  // inner classes
  // //////////////////////////////////////////////////////////

  private class ClusterSizeColumn extends Column {

    ClusterSizeColumn() {
      setTitle(" ");
      setValueClass(Integer.class);
      setPreferredWidth(50);
      // Sizes are formatted with the default locale's number format.
      setRenderer(new NumberCellRenderer(NumberFormat.getInstance()));
      getSettings().setEnabled(false);
      setDescription("Cluster size");
    }


    @Override
    public Object getValue(HierarchyNode n) {
      return n.getAttribute(IsolatedClusterSeeker.this);
    }

  }

}
