package com.miretra.lang.cli.view;

import com.miretra.foundation.hiView.RootLevelNode;
import com.miretra.foundation.hiView.json.ILevel;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.lang.cli.classpath.Assembly;

/**
 * Root level node for an assembly.
 *
 */
public class AssemblyNode extends RootLevelNode
{

	protected Assembly assembly;

	protected String name;

	public AssemblyNode( Assembly assembly, String name )
	{
		this.assembly = assembly;
		this.name = name;
	}

	/**
	 * The given name wins over the assembly name for the key and the short name, but getFullName
	 * always uses the assembly.
	 */
	@Override
	public final Object getKey()
	{
		if( name != null )
			return name;
		else if( assembly != null )
			return assembly.getAssemblyName();
		else
			return "(unknown)";
	}

	@Override
	public final String getFullName( boolean internal )
	{
		if( assembly != null )
			return assembly.getAssemblyName();
		else
			return "(unknown)";
	}

	@Override
	public String getName( boolean internal )
	{
		if( name != null )
			return name;
		else if( assembly != null )
			return assembly.getAssemblyName();
		else
			return "(unknown)";
	}

	public final boolean isContainer()
	{
		return true;
	}

	/**
	 * Matches the level passed to createType for the assembly type in NodeTypes.
	 */
	public final int getLevel()
	{
		return 5;
	}

	public String getTypeName()
	{
		return "assembly";
	}

	@Override
	public boolean isProjectNode()
	{

		return true;
	}

	/**
	 * The level passed in must be a NodeJson, otherwise the cast throws.
	 */
	@Override
	public ILevel toJsonLevel(ILevel level)
	{
		((NodeJson) level).setProjectLevel(getDisplayName(true));

		return level;
	}

}
