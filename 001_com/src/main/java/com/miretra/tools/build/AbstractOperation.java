package com.miretra.tools.build;

import java.io.File;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Base for the check operations' pages: a plain vertical form (formBox) whose controls are
 * registered by argument name (fields) and whose values are written as the operation's arguments
 * (parameters). They are the same box and maps that BuildOperation fills, saves and restores.
 */
public abstract class AbstractOperation extends BuildOperation {

	/**
	 * These fields are set after BuildOperation's own fields, so they refer to the same box and
	 * maps. A later reassignment of panel, controls or arguments would not show here.
	 */
	protected final Box formBox = panel;
	protected final Map<String, JComponent> fields = controls;
	protected final Map<String, String> parameters = arguments;

	/**
	 * Starts enabled.
	 */
	protected Boolean operationEnabled = true;
	protected File outputDir;
	protected String baseline;

	@Override
	public void prepare(HeadlessBuildConfig config) {
		super.prepare(config);
		outputDir = config.getOutputDir();
		baseline = config.getBaseline();
	}

	@Override
	public Boolean getEnabled() {
		return operationEnabled;
	}

	@Override
	public void setEnabled(Boolean enabled) {
		operationEnabled = enabled;
	}
}
