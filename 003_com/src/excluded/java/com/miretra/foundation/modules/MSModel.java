package com.miretra.foundation.modules;

import com.miretra.foundation.graph.cycles.Cycle;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.levels.LevelOptions;
import com.miretra.foundation.graph.levels.Levelizer;
import com.miretra.foundation.graph.Node;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Holds module specs in insertion order; getModules and toElement return them reordered by their
 * requires relationships.
 */
public class MSModel {
	
	/**
	 * Constructs an empty mod spec model.
	 */
	public MSModel() {}

	/**
	 * Reads in the mod spec model from the supplied <code>modules</code>
	 * element.
	 */
	public MSModel(Element module_el) {

		// Only a "modules" root is accepted; any other element name fails before any children are
		// read.
		if(!module_el.getName().equals("modules"))
			throw new RuntimeException("Not a modspec element: "+module_el.getName());
	
		List mods = module_el.getChildren("module");
		for(Iterator i = mods.iterator(); i.hasNext();)
			add(new MSModule((Element)i.next()));
		
	}
	
	/**
	 * Get the module with the given name. Null if not found.
	 */
	public MSModule findModule(String s) {
		for(Iterator i = modules.iterator(); i.hasNext();) {
			MSModule m = (MSModule) i.next();
			if(m.name.equals(s))
				return m;
		}
		return null;
	}
	
	public String toString() {
		return modules.toString();
	}
	
	/**
	 * Returns null for a null path, a missing file, or any failure while parsing; callers must
	 * handle all three alike.
	 */
	public static MSModel load(String sFile) {
		
		try {
			
			if(sFile==null) return null;

			File file = new File(sFile);
			
			if(!file.exists()) return null;
			
			HeadwayLogger.info("Using modspec file " + sFile);

			SAXBuilder bldr = new SAXBuilder();
			// DOCTYPE declarations are refused, so a file carrying one fails to parse and load
			// returns null.
			bldr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc;
			try (FileInputStream in = new FileInputStream(file)) {
				doc = bldr.build(in);
			}

			return new MSModel(doc.getRootElement());

		} catch (Exception e) {
			// The exception itself is dropped; only the path reaches the log.
			HeadwayLogger.warning("Error reading modspec file" + sFile);
		}
		
		return null;
		
	}
	
	/**
	 * Returns an XML representation of this module specification.
	 */
	public Element toElement() {
		
		Element els = new Element("modules");
		MSModule[] xmods = getModules();
		for(int i=0; i<xmods.length; i++)
			els.addContent(xmods[i].toElement());
		
		return els;
		
	}
	
	public MSModule[] getModules() {
		return sortModules();
	}
	
	/**
	 * Adds this module to the module specification and returns it.
	 */
	public MSModule add(MSModule msmod) {
		modules.add(msmod);
		return msmod;
	}
	
	/**
	 * Builds a temporary graph of the modules and returns the modules
	 * sorted into a topological order. Ignores module requirements
	 * with no matching module. Also strips out cycles.
	 */
	private MSModule[] sortModules() {

		// Each MSModule is its own node key, so requirements resolve only if findNode matches
		// req.getKey() against those modules.
		Graph z = new Graph();
		
		// put in all the modules as nodes
		for(Iterator i = modules.iterator(); i.hasNext();) {
			MSModule m = (MSModule) i.next();
			z.obtainNode(m);
		}
		
		// add all the edges
		for(Iterator i = modules.iterator(); i.hasNext();) {
			MSModule m = (MSModule) i.next();

			Node from_node = z.obtainNode(m);
			for(Iterator r = m.requires.iterator(); r.hasNext();) {
				MSRequires req = (MSRequires) r.next();
				
				// A requirement naming no module in this model is skipped rather than reported.
				Node to_node = z.findNode(req.getKey());
				// if there is a matching module, add the edge
				if(to_node != null)
					from_node.addEdgeTo(to_node);
			}
			
		}
		
		// remove cycles
		while(Cycle.hasCycles(z))
		    for(Iterator i = Cycle.findCycles(z).iterator(); i.hasNext(); )
		        ((Cycle) i.next()).getBreakingEdge().remove();
		
		// extract the modules into a list from the order
		List l = new ArrayList();
		// Levels are read lowest first and then reversed below, so the last level produced comes
		// first in the result.
		Levelizer top = new Levelizer(z, LevelOptions.defaultOptions());
        for(int i=0; i<top.getLevelCount(); i++) {
        	Levelizer.Level lev = top.getLevel(i);
        	
            for(int j=0; j<lev.size(); j++)
                l.add((MSModule) lev.get(j).userObject);
        }
        
        // convert to array in reverse order
        MSModule[] z_msmods = new MSModule[l.size()];
        // With levels [A], [B, C] the list is A, B, C and the array becomes C, B, A.
        for(int i=0; i<l.size(); i++)
        	z_msmods[l.size()-1-i] = (MSModule) l.get(i);
		
		return z_msmods;
		
	}

	/**
	 * Raw list of MSModule; duplicates are allowed and findModule returns the first name match.
	 */
	private final List modules = new ArrayList();
	
}
