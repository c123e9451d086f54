/*
 * Scores an ItemTree on two axes from sets of rules: tanglicity from the "Tanglicity" metric of
 * items matching tangle rules, and complexity from the weight ratio of items matching fat rules.
 * addRule sorts ViewContext rules into the two lists by their context key, and analyse walks the
 * tree once with collect to pick matching items, then sums their values into percentages returned
 * as a Location. An optional StringBuffer receives a readable report of every item counted.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.measure.MetricRegistry;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TangleAnalyser {
	
	/**
	 * Rules whose context key is "Tanglicity"; they pick the items for the x axis.
	 */
	private List tangles = new ArrayList();
	/**
	 * Rules whose context key is "Fat"; they pick the items for the y axis.
	 */
	private List fatItems = new ArrayList();
	private final MetricRegistry context;
    
    int level = 1;    
    
	public TangleAnalyser(MetricRegistry context) {		
		this.context = context;
	}
    
    public void addRule(ViewContext rule) {
    	// A rule with any other key is dropped; a rule added twice is listed twice by
    	// describeItems but does not change which items match.
    	if (rule.getContext().getKey().equals("Fat")) {
    		fatItems.add(rule);
    	}
    	
    	if (rule.getContext().getKey().equals("Tanglicity")) {
    		tangles.add(rule);
    	}    		
    }
        
    /**
     * Fat rules come first, then tangle rules, one toString per line.
     */
    public String describeItems() {
		StringBuffer tmpBuf = new StringBuffer();
		
		for (int i = 0; i < fatItems.size(); i++) {
			tmpBuf.append(fatItems.get(i)).append("\n");
		}
		
		for (int i = 0; i < tangles.size(); i++) {
			tmpBuf.append(tangles.get(i)).append("\n");
		}
		
		return tmpBuf.toString();
	}
	
	/**
	 * Returns the live list, so a caller's changes affect later analyses.
	 */
	public List getFatItems() {
		return fatItems;
	}
	
	public List getTangles() {
		return tangles;
	}
    
    public boolean hasItems() {
    	return tangles.size() > 0 || fatItems.size() > 0;
    }
    
    public int getLevel() {
        return level;
    }
    
    public void setLevel(int i) {
        level = i;
    }
	
	/**
	 * buf may be null, and then no report is written; any exception is logged and rethrown wrapped
	 * in a RuntimeException, so failure never returns null.
	 */
	public Location analyse(ItemTree tree, StringBuffer buf) {
		Location analyse = null;
		
		try {
		    List t = new ArrayList();
		    List f = new ArrayList();

		    /* we build lists of the tangles and fats */
	        collect(tree.root, t, true, f, true);

            if (buf != null) {
                buf.append("\n----------TANGLICITY (x axis)------------------------\n\n");
            }

	        // Values are summed over the collected tangle items only but divided by the root's
	        // total weight.
	        float tangle = computeTanglicity(tree.root, t, buf);
            
            if (buf != null) buf.append("Tanglicty %: ").append(tangle).append("\n");

            if (buf != null) {
                buf.append("\n----------COMPLEXITY (y axis)------------------------\n\n");
            }

	        float fat = computeComplexity(f, buf);
            
            if (buf != null) buf.append("Complexity %: ").append(fat).append("\n");
            
            if (buf != null) buf.append("\n----------------------------------\n");

            analyse = new Location(tangle, fat);
	    } catch (Exception ex) {
	    	HeadwayLogger.severe(ex);
	        
	        throw new RuntimeException(ex);
	    }
		
		return analyse;
	}

	/**
	 * E.g. two items with metric 0.3 and 0.2 under a root of total weight 2 give 0.25, which is
	 * returned as 25.0; items lacking the metric are logged and add nothing.
	 */
	private float computeTanglicity(Item root, List itms, StringBuffer buf) {        
		float tanglicity = 0f;
		
		for (Iterator i = itms.iterator(); i.hasNext(); ) {
			Item item = (Item) i.next();
			
			/* get each item's tanglicity value */                        
			ItemValue mv = item.getAttribute(context.getMetric("Tanglicity"));
            
			if (mv != null) {
			    double v = ((Double)mv.getMetric()).doubleValue();
                if (buf != null) buf.append(item.getPath(false)).append(" (").append(v * 100d).append(")\n");
			    tanglicity += v;
			} else {
				HeadwayLogger.info("[Warning] Has a null TANGLE_SIZE: " + item);
			}
		}
		
		/* divide by the denominator */
		tanglicity /= root.getTotalWeight();
		// Rounding to two decimal places before multiplying by 100 gives a whole percentage, e.g.
		// 0.1234 becomes 0.12 and then 12.0 within float precision.
		tanglicity = Math.round(tanglicity * 100f)/100f;
		
		/* finally compute the score and return it, multiply by 100 to display as percent */
		return new Float(tanglicity * 100f);
	}
    
    /**
     * Sums the weight ratio of each fat item with the same rounding, e.g. ratios 0.2 and 0.3 give
     * 0.5 and are returned as 50.0.
     */
    private float computeComplexity(List itms, StringBuffer buf) {        
        float complexity = 0f;

        for (Iterator i = itms.iterator(); i.hasNext(); ) {
            Item item = (Item) i.next();    
            double f = item.getWeightRatio();
            
            if (buf != null) {
                buf.append("Root size (").append(item.getRoot().getTotalWeight()).append(")\n");
                buf.append("Local size (").append(item.getTotalWeight()).append(")\n");
                buf.append(item.getPath(false)).append(" (").append(f * 100d).append(")\n");
            }

            complexity += item.getWeightRatio();
        }
        
        complexity = Math.round(complexity * 100f)/100f;
       
        return new Float(complexity * 100f);
    }
    
	private void collect(Item item, List tangler, boolean doTangle, List fatter, boolean doFat) {
		/* check to see if we are in a tangle */
		if (item.getUserData("i-am-in-a-tangle") != null) {
		    // Tangle collection stops at an item carrying "i-am-in-a-tangle" user data, that item
		    // included, for its whole subtree.
		    doTangle = false;
		}
		
        /* add the item if it matches a tangle rule and we are not inside a tangle */
	    if (doTangle && matchesRule(item, tangles)) {
			tangler.add(item);
	    }
        
        if (doFat && matchesRule(item, fatItems)) {
            fatter.add(item);
            // The first fat match on a path ends fat collection below it, so a fat item's
            // descendants are never counted again.
            doFat = false;
        }
        
        // With both kinds switched off the subtree is skipped entirely.
        if (!doFat && !doTangle) return;
					
		for (ItemIterator i = item.getChildIterator(); i.hasNext(); ) {
			collect(i.next(), tangler, doTangle, fatter, doFat);
		}
						
		// Attached children are walked too, with the same flags as the ordinary children.
		if (item.getAttachedChildren() != null) {
			for (Iterator i = item.getAttachedChildren().iterator(); i.hasNext(); ) {
				collect((Item)i.next(), tangler, doTangle, fatter, doFat);
			}	
		}				
	}
	
	private boolean matchesRule(Item item, List rules) {
		for (Iterator i = rules.iterator(); i.hasNext(); ) {
			ViewContext rule = (ViewContext) i.next();
			
			// The first accepting rule is enough, so rule order does not change the result.
			if (rule.canApply(item, true, false)) {
				return true;
			}
		}
		
		return false;		
	}
	
}
