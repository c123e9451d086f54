package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.Cluster;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.seaview.browser.common.columns.ItemValueColumn;
import com.miretra.seaview.browser.common.graphs.IntelligentGraph;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * This provides a seeker that locates isolated clusters in the structure 
 * graph.
 */
public class ClusterSeeker extends BaseSeeker {
	
	/**
	 * Default cutoff 10; a cluster qualifies only with between 2 and cutoff minus 1 members, e.g.
	 * sizes 2 to 9.
	 */
	private int minClusterSize = 10;	// clusters must be smaller than this
	
    /**
     * Configures with item cutoff.
     */
    public void configure(Element xml, ProjectBrowser model) {

		super.configure(xml, model);
        
        // A missing or non-integer cutoff attribute leaves the previous value in place.
        try {
        	// get the cluster cutoff value
            minClusterSize = xml.getAttribute("cutoff").getIntValue();
        	}
        catch(Exception x) {
        	// eat exceptions
        	}
    	}	
	
    /**
     * Overrides superclass method, building in the cluster size "metric."
     */
    protected void buildView(ItemRowModel view) {
        view.addColumn(new ClusterSizeColumn());        
        }
    
    /**
     * Overrides superclass method, locating the isolated clusters in the 
     * specified tree.
     **/
	protected List findMatches(ItemTree root) {
		// create a new list for the matches
		List ans = new ArrayList();
		
		// locate the underlying clusters
		IntelligentGraph c = IntelligentGraph.forTree(model, root);
		// cluster found?
		if(c!=null) {
			// get the clusters and check them
			List clusters = Cluster.findClusters(c.getGraph());
			// iterate through the clusters
			for(Cluster ic : (List<Cluster>) clusters) {
				// get the nodes in this cluster
				List nodes = ic.getMembers();
				// is it isolated and filterable?
				if(nodes.size()>1 && nodes.size()<minClusterSize) {
					// get the entity for this isolated cluster
					Item item = root.getItem(ic.getRepresentative((byte) 1));
					// Clusters whose representative has no item in this tree are skipped.
					if(item!=null) {
						// set the number of entities in this cluster
						item.setAttribute(this, new Integer(nodes.size()));
						// add this item to the list
						ans.add(item);
						}
					}					
				}
			}
		
		// Always a list, never null, so an empty result shows an empty view rather than the
		// message row.
		return ans;		
		}
			
    /**
     * Just returns a label
     */
    public String toString() {
        return "Isolated clusters";
    	}
    
	/**
	 * This class provides a column showing the cluster size.
	 */
	private class ClusterSizeColumn extends ItemValueColumn {

		/**
		 * Constructs this.
		 */
		ClusterSizeColumn() {

			// set the label
			setLabel(" ");

			// set the value type
			setValueType(Integer.class);

			// set the width
			setWidth(50);

			// set the cell renderer
			setRenderer(new NumberRenderer(NumberFormat.getInstance()));

			// cluster size is not resizable
			getOptions().setResizable(false);

			// set the column name
			setColumnName("Cluster size");

			}

		/**
		 * Overrides {@link ItemValueColumn} method, returning the cluster size 
		 * stored as an attribute of the item.
		 **/
		public Object extractValue(Item item) {
			// The size was stored with this seeker as the key, so each seeker instance reads only
			// its own values.
			return item.getAttribute(ClusterSeeker.this);
			}

		}    
    }
