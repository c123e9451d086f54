package com.miretra.assemblies.seaview.headless;

/**
 * Base of the compare operations: a check whose loaded views are dropped by reset once it has
 * run.
 */
public abstract class HeadlessCompareBase extends HeadlessChecker {

	public HeadlessCompareBase(String taskName) {
		super(taskName);
	}

	/**
	 * Drops the views and anything else the compare loaded.
	 */
	protected abstract void reset();

	@Override
	protected void execute() {
		// The base drops the repository and measures first, then the subclass drops its views.
		super.execute();
		reset();
	}

	/**
	 * @return the root tag of the compare's report context, the operation's name
	 */
	protected String getRootTagName() {
		return getName();
	}

}
