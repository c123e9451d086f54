/*
 * Measures Java tangles with the generic tanglicity collector, using outer classes as the level
 * name and the package and jar hierarchies as slicers.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.hierarchy.view.JarHierarchy;
import com.miretra.hierarchy.view.PackageHierarchy;
import com.miretra.foundation.views.NodeCounter;
import com.miretra.seaview.pages.collectors.TanglicityCollector;

public class JTanglicitiesCollector extends TanglicityCollector {

	/**
	 * Return the slicers used to measure tangles.
	 */
	@Override
	protected NodeCounter[] getSlicers() {
		return dicers;
	}
	
	@Override
	protected String getLevelName() {
		return "Outer class";
	}
	
	/**
	 * Static, so every collector instance returns this same array, with the package hierarchy
	 * first and the jar hierarchy second.
	 */
	static final NodeCounter[] dicers = new NodeCounter[] {
		new PackageHierarchy(), 
		new JarHierarchy()	   
	};

}
