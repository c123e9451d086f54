/*
 * Singleton metric catalog that registers two method-level complexity metrics, CC and CCX, and
 * publishes a renamed tangle metric and a combined "Fat" metric. Both complexity metrics read from
 * the same provider class and differ only in the extended flag it passes to the method item's
 * complexity query. The constructor scopes them to the method kind of the NodeKinds singleton.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.d.metrics.ElementaryMetric;
import com.miretra.foundation.d.metrics.MetricCatalog;
import com.miretra.foundation.d.metrics.RedirectMetric;
import com.miretra.foundation.d.metrics.ValueFunction;
import com.miretra.jbase.bytecode.build.MethodItem;

public class ComplexityMetrics extends MetricCatalog {

	public static final String CC_KEY = "CC";
	public static final String CCX_KEY = "CCX";
	
	private static final ComplexityMetrics instance = 
        new ComplexityMetrics(); 
    public static ComplexityMetrics getInstance() { return instance; }
    
    public final ElementaryMetric ccxMetric;
    
    private ComplexityMetrics() {
        
    	super(NodeKinds.getInstance());
	    
       addMetric(CC_KEY, NodeKinds.getInstance().methodKind, new ComplexityValueProvider(false));
	   // Kept in a field because the Fat metric below combines it with the edge metric.
	   ccxMetric = addMetric(CCX_KEY, NodeKinds.getInstance().methodKind, new ComplexityValueProvider(true));
	    
		MetricSpec fanTangled = getMetricByKey("Gnlc"); 
		fanTangled.setDisplayName("Tangled");
		fanTangled.setKeyName("Measure of the degree to which an item contains tangled dependencies");
	    // Fat redirects between the "Gedges" metric and CCX; the cast assumes the catalog stores
	    // "Gedges" as an elementary metric.
	    ElementaryMetric[] fatOne = {(ElementaryMetric)getMetricByKey("Gedges"),ccxMetric};
	    RedirectMetric fatAny = new RedirectMetric("Fat", fatOne);
	    fatAny.setKeyName("Measure of the (compositional/cyclomatic) complexity of an item");
	    publish(fanTangled);
	    publish(fatAny);
	    
    }
 
    private static class ComplexityValueProvider implements ValueFunction {
    	
    	final boolean extended;
    	
    	ComplexityValueProvider(boolean extended) {
    		this.extended = extended;
    	}
    	
		public Number valueOf(HierarchyNode node) {
			if(node instanceof MemberNode) {
				MemberNode memberNode = (MemberNode)node;
				if(memberNode.isMethod()) {
					MethodItem method = (MethodItem)memberNode.getMemberNode();
					// A negative complexity means no value, so null is returned, just as for
					// fields and for nodes that are not members.
					if (method.getComplexity(extended)>=0) return new Integer(method.getComplexity(extended));
				}
			}
			return null;
		}
    	
    }
    
}
