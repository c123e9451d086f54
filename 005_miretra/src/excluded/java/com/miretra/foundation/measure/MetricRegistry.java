package com.miretra.foundation.measure;

import com.miretra.foundation.views.MetricSpec;

import org.jdom.Element;

/**
 * Registry for standard metrics.
 */ 

public interface MetricRegistry {
	
	
	/**
	 * Key for edges metric on containers.
	 */ 
	
	public static final String edgesKey = "Gedges";


	/**
	 * Key for nodes metric on containers.
	 */
	
	public static final String nodesKey = "Gnodes";


	/**
	 * Key for tangles metric on containers.
	 */
	
	public static final String tanglesKey = "Gtangles";


	/**
	 * Key for nlc metric on containers.
	 */
	
	public static final String nlcKey = "Gnlc";

	
	/**
	 * Key for CPa coupling metric on modules.
	 */ 
	
	public static final String cpaKey = "CPa";


	/**
	 * Key for CPe coupling metric on modules.
	 */
	
	public static final String cpeKey = "CPe";

	
	/**
	 * Key for coupling-between-objects metric on modules.
	 */
	
	public static final String cboKey = "CBO";


	/**
	 * Key for hub coupling metric on modules.
	 */
	
	public static final String hubKey = "Hub";

	

	/**
	 * Key for tanglicity metric on virtual nodes.
	 */ 
	
	public static final String tanglicityKey = "Tanglicity";
		
	
	/**
	 * Key for the fat metric.
	 */
	
	public static final String fatKey = "Fat";
	
	
	/**
	 * Obtain the metric registered under the given key.
	 * 
	 * @throws NoSuchElementException If no metric is registered under <code>key</code>.
	 */ 
	
	public MetricSpec getMetric(String key);
			

	/**
	 * Applies renames, descriptions and redirect metrics from the child elements of e. Keys that
	 * are referenced must already be known to the registry.
	 */
	public void load(Element e);
	
}
