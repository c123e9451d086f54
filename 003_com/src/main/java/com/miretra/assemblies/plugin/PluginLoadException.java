package com.miretra.assemblies.plugin;

/**
 * Thrown when an error occurs while trying to load a plugin.
 */
@SuppressWarnings("serial")
public class PluginLoadException extends Exception
{
	/**
	 * The message is used as is, with no cause attached.
	 */
	public PluginLoadException(String msg)
	{
		super(msg);
	}
	
}
