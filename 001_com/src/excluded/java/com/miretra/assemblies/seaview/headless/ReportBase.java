package com.miretra.assemblies.seaview.headless;

/**
 * Shared base for report operations. It only passes the name through.
 */
public abstract class ReportBase extends HeadlessOperation {

	public ReportBase(final String name) {
		super(name);
	}

}
