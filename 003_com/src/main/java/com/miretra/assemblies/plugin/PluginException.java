package com.miretra.assemblies.plugin;

/**
 * Thrown when plugin settings cannot be loaded or processed.
 */
@SuppressWarnings("serial")
public class PluginException extends Exception 
{
	/**
	 * The message is used as is, with no context added.
	 */
	public PluginException(String msg)
	{
		super(msg);
	}
}
