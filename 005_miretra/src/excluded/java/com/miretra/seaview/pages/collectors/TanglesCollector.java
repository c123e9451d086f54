/*
 * Writes tangle statistics for the settings' graph under a "tanglicity" element and, when detailed
 * output is on, each tangle with its nodes.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.TangleAnalysis;
import com.miretra.seaview.pages.SeaviewSettings;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class TanglesCollector extends BaseCollector {

	public static final String TANGLES_KEY = "tangles";
	
	@Override
	public void collect(SeaviewSettings settings) throws Exception {
		
		TangleAnalysis tangles = 
			(TangleAnalysis)settings.getValue(TANGLES_KEY, false);
		
		// The analysis is cached in settings under TANGLES_KEY, so later calls with the same
		// settings reuse it instead of computing it again.
		if(tangles==null) {
			
			tangles = new TangleAnalysis(settings.getGraph(true));
			settings.putValue(TANGLES_KEY, tangles);
		}
		
		Element tanglicityE = addElement(settings.getRootElement(), "tanglicity");
		setAttribute(tanglicityE, "nodes", tangles.getGraph().getNodes().size());
		setAttribute(tanglicityE, "tangles", tangles.getTangleCount());
		setAttribute(tanglicityE, "tangled-nodes", tangles.getTangledNodeCount());
		setAttribute(tanglicityE, "biggest", tangles.getBiggestTangleSize());
		setAttribute(tanglicityE, "tanglicity", tangles.getTanglicity());
		
		if(isDetailed(false)) {
			
			//write individual tangles
			for(int i=0; i<tangles.getTangleCount(); i++) {
				
				// Each tangle is a list of Node objects, written with its size and then one entry
				// per node through addNode.
				List names = tangles.getTangle(i);
				Element tangleE = addElement(tanglicityE, "tangle");
				setAttribute(tangleE, "size", names.size());
				
				Iterator it = names.iterator();
				while(it.hasNext()) {
					Node node = (Node)it.next();
					addNode(tangleE, node);
				}
			}			
		}
	}
		
}
