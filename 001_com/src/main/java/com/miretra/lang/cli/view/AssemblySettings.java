package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.ModelSettings;

/**
 * Hints of a .NET project for building its views.
 */
public interface AssemblySettings extends ModelSettings
{

	/**
	 * True when the hierarchy is broken out by assembly ("{assembly}.*" transformations).
	 */
	public boolean isIncludeAllAssemblies();
}
