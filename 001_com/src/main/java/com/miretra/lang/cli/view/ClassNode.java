package com.miretra.lang.cli.view;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.json.ILevel;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.ObjectLevel;
import com.miretra.lang.cli.ClassName;

import javax.json.stream.JsonGenerator;

/**
 * Node for a class.
 * The model item is the class in the assembly model.
 *
 */
public class ClassNode extends AbstractNode
{

	/**
	 * @param graphNode		Node in the model.
	 */
	public ClassNode( Node graphNode )
	{
		super( graphNode );
	}

	public com.miretra.lang.cli.xml.ClassNode getActiveHierarchy()
	{
		// The model item behind this view node must be a ClassNode of the model package, otherwise
		// this cast throws.
		return (com.miretra.lang.cli.xml.ClassNode)getNodeModel();
	}

	/**
	 * @return The name of the class which this node represents.
	 */
	public ClassName getClassName()
	{
		return getActiveHierarchy().getOwner();
	}

	@Override
	public String getLabel( boolean internal )
	{
		return getActiveHierarchy().getOwner().getInternalName();
	}

	/**
	 * The full name is the qualified class name (as getLabel); otherwise falls back to the owner's
	 * simple name when the inherited lookup finds no last segment.
	 */
	public String computeName( boolean fullPath )
	{
		if( fullPath )
			return getLabel( true );
		String name = getSimpleName( false, '.' );
		return name != null ? name : getActiveHierarchy().getOwner().getSimpleName();
	}

	public boolean canHaveChildren()
	{
		return true;
	}

	public int getIndex()
	{
		return 20;
	}

	/**
	 * @return True if the class is an interface.
	 */
	public boolean isInterface()
	{
		// 512 and 1024 are the interface and abstract bits of the standard class access flags.
		return getActiveHierarchy().hasFlag( 512 );
	}

	public boolean isAbstract()
	{
		return getActiveHierarchy().hasFlag( 1024 );
	}

	/**
	 * Nested classes join their names to the enclosing class with '/' instead of the inherited
	 * separator.
	 */
	protected char getSeparator()
	{
		return isTopLevel() ? super.getSeparator() : '/';
	}

	/**
	 * @return True if the class is a top level class (not nested).
	 */
	public boolean isTopLevel()
	{
		return !( getParent2() instanceof ClassNode );
	}

	public String getTypeName()
	{
		return "class";
	}

	/**
	 * A node with flag 0 set weighs nothing; otherwise 1, plus nested and member counts unless
	 * strict, e.g. 2 nested and 5 members give 8.
	 */
	public int getOwnWeight()
	{
		if( !getStateFlag( 0 ) )
		{
			int top = 1;

			// unless strict, weight by the number of nested classes and members
			if( !( (com.miretra.lang.cli.xml.NodeBuilder)getView().project.builder ).isStrict() )
			{
				top += getActiveHierarchy().getNestedCount() + getActiveHierarchy().getMemberCount();
			}

			return top;
		}
		else
		{
			return 0;
		}
	}

	public String getLongName()
	{
		return getClassName().getRoot().getInternalName();
	}

	public ILevel toJsonLevel(ILevel level)
	{
		ObjectLevel ol = new ObjectLevel();
		ol.setValue(getName(true));
		((NodeJson) level).setObjectLevel(ol);

		return level;
	}

	public void writeJson(JsonGenerator gen)
	{
		gen.write("longname", getLongName());
	}

}
