package com.miretra.assemblies.seaview.headless;

import com.miretra.seaview.Depot;
import com.miretra.seaview.ModelHolder;

import org.jdom2.Element;

/**
 * Checks a project against its spec (the physical layering system).
 */
public class SpecProjectChecker extends HeadlessSystemChecker {

	public SpecProjectChecker(String taskName) {
		super(taskName);
	}

	protected String getFilePrefix() {

		return "spec-";

	}

	protected String getUseProjectKey() {

		return "useProjectFileSpec";

	}

	protected Element getSpecElement(Depot depot) {

		return depot.getSpecAsElement();

	}

	protected com.miretra.foundation.layering.LayeringModel layeringSystemOf(ModelHolder holder) {

		return holder.getSettings().getPhysicalLayeringSystem();

	}

	/**
	 * Marks this checker as one that checks the spec only.
	 */
	@Override
	public boolean isSpecOnly() {

		return true;

	}

}
