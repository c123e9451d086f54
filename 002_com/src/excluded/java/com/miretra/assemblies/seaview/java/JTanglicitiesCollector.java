/*
 * Configures the shared tanglicity collector for Java by supplying package and jar node kinds as
 * the dicers and "Outer class" as the level label.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.nodes.JarKind;
import com.miretra.lang.java.nodes.PackageKind;
import com.miretra.seaview.pages.collectors.TanglicityCollector;

public class JTanglicitiesCollector extends TanglicityCollector {

	static final com.miretra.foundation.hinode.NodeKind[] kinds =
		new com.miretra.foundation.hinode.NodeKind[] { new PackageKind(), new JarKind()};

	@Override
	protected com.miretra.foundation.hinode.NodeKind[] getTanglicityDicers() {
		return kinds;
	}

	@Override
	protected String getLevel() {
		return "Outer class";
	}
}
