package com.miretra.assemblies.seaview.headless;

/**
 * Base of the publish operation: the names of the options a publish reads.
 */
public abstract class PublishOperation extends ReportBase {

	/**
	 * The option keys reuse the argument names. For example, a publish reads its snapshot label
	 * from the label argument and its physical layering from spec.
	 */
	protected static final String SNAPSHOT_KEY = HeadlessArguments.label;

	protected static final String PRESERVE_KEY = HeadlessArguments.date;

	protected static final String COMMENT_KEY = "comment";

	protected static final String ESSENTIAL_KEY = "essential";

	protected static final String AUTO_DEPTH_KEY = "auto-depth";

	protected static final String LAYERING_KEY = HeadlessArguments.diagrams;

	protected static final String PHYSICAL_LAYERING_KEY = HeadlessArguments.spec;

	protected static final String RESTRUCTURE_KEY = HeadlessArguments.actions;

	/**
	 * Read when the actions option is absent.
	 */
	protected static final String RESTRUCTURE_FALLBACK_KEY = HeadlessArguments.sandboxes;

	public PublishOperation(final String name) {
		super(name);
	}

}
