package com.miretra.tools.build;

import javax.swing.Box;

import org.jdom2.Element;

/**
 * Interface to make performing different headless operations as easily
 * accessible as possible.
 * 
 */
public interface Operation {

	/**
	 * Get the swing objects that define this operation
	 */
	public Box getPanel();

	/**
	 * Get the name of this operaiont as used in headless scripting
	 */
	public String getName();

	public String getDisplayName();

	public String getDescription();

	/*
	 * If the user deselects it should not be added to the config but not
	 * deleted.
	 */
	public Boolean getEnabled();

	public void setEnabled(Boolean enabled);

	/**
	 * Returns the element to be stored in the config; a null return means it is left out.
	 */
	public Element buildConfig(HeadlessBuildConfig config);

	/**
	 * prepares the operation based on information provided by the
	 * HeadlessBuildConfig
	 * 
	 * @param config
	 */
	public void prepare(HeadlessBuildConfig config);

	/**
	 * check for validity
	 */
	public boolean isValid();

	public String getValidationError();

	/**
	 * Called by the operations panel the first time it is shown
	 * 
	 * @param config
	 */
	public void initialize(HeadlessBuildConfig config);
		
}
