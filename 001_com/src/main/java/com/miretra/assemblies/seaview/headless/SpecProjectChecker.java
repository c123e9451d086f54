/*
 * Makes the architecture task check against the project's physical layering spec. Its output files
 * use the spec- prefix, and the useProjectFileSpec option picks the diagrams, which come from the
 * depot's spec element. The task reports itself as restricted.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.seaview.Depot;
import com.miretra.seaview.ModelHolder;

import org.jdom2.Element;

/**
 * Checks a project against its spec (the physical layering system).
 */
public class SpecProjectChecker extends ArchitectureTask {

	public SpecProjectChecker(String taskName) {
		super(taskName);
	}

	protected String getFilePrefix() {

		return "spec-";

	}

	protected String getDiagramsOption() {

		return "useProjectFileSpec";

	}

	protected Element getDepotDiagrams(Depot depot) {

		return depot.getSpecAsElement();

	}

	protected com.miretra.foundation.layering.LayeringModel getLayeringSystem(ModelHolder holder) {

		return holder.getSettings().getPhysicalLayeringSystem();

	}

	@Override
	public boolean isRestricted() {

		return true;

	}

}
