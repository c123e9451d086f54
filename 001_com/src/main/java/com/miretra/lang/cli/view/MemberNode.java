/*
 * Tree node for one field or method, built from a model item. Its name, kind, weight and JSON
 * output all come from that item. writeJson and findChild share the "&lineno&" marker, so a member
 * can be found again by its order.
 */
package com.miretra.lang.cli.view;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hiView.json.ILevel;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.StateLevel;
import com.miretra.lang.cli.ClassName;
import com.miretra.logging.HeadwayLogger;

import javax.json.stream.JsonGenerator;

/**
 * Node for a method or field.
 *
 */
public class MemberNode extends AbstractNode
{
	/**
	 * @param graphNode Node in the model.
	 */
	public MemberNode( Node graphNode )
	{
		super( graphNode );
	}

	public com.miretra.lang.cli.xml.AbstractNode getActiveHierarchy()
	{
		return (com.miretra.lang.cli.xml.AbstractNode)getNodeModel();
	}

	@Override
	public String getLabel( boolean internal )
	{
		// Passes true here and false in computeName; the second flag is the caller's internal
		// choice.
		return getActiveHierarchy().identity.format( true, internal );
	}

	public String computeName( boolean internal )
	{
		return getActiveHierarchy().identity.format( false, internal );
	}

	/**
	 * ".ctor" is the member name used for constructors; member names are kept without their dots.
	 */
	public boolean isConstructor()
	{
		return "ctor".equals( getActiveHierarchy().identity.getName() );
	}

	public boolean canHaveChildren()
	{
		return false;
	}

	public boolean isDefaultExpanded()
	{
		return false;
	}

	public boolean isField()
	{
		return getActiveHierarchy() instanceof com.miretra.lang.cli.xml.FieldNode;
	}

	public boolean isMethod()
	{
		return getActiveHierarchy() instanceof com.miretra.lang.cli.xml.MethodNode;
	}

	public int getIndex()
	{
		// Fields sort at 30 and methods at 40, matching the field and method depth scopes in
		// NodeTypes.
		return isField() ? 30 : 40;
	}

	public String getTypeName()
	{

		return isField() ? "field" : "method";
	}

	public ClassName getOwnerClassName()
	{
		return getActiveHierarchy().getOwner();
	}

	public int getOwnWeight()
	{
		// When state flag 0 is set, the member weighs nothing.
		if( !getStateFlag( 0 ) )
		{
			int top = 1;
			if( isMethod() )
			{
				com.miretra.lang.cli.xml.MethodNode method = (com.miretra.lang.cli.xml.MethodNode)getActiveHierarchy();
				// Only a positive nesting index adds weight. For example, a method with nesting
				// index 3 weighs 4, and one with index 0 weighs 1.
				if( method.getNestingIndex() > 0 )
					top += method.getNestingIndex();
			}

			return top;
		}
		else
		{
			return 0;
		}
	}

	protected String validateTarget( HiNode forDestination )
	{
		// Null allows the move. Any destination other than a ClassNode or ExtensionNode gets the
		// message back.
		return ( forDestination instanceof ClassNode || forDestination instanceof com.miretra.foundation.scope.ExtensionNode ) ? null : "You can only move members to class nodes.";
	}

	public String getLongName()
	{
		return getOwnerClassName().getRoot().getInternalName();
	}



	@Override
	public boolean allowsRename()
	{

		return false;
	}

	public ILevel toJsonLevel(ILevel level)
	{
		switch (getTypeName())
		{

			case "field":
			{
				NodeJson json = (NodeJson) level;
				StateLevel fieldLevel = new StateLevel();
				// Keeps the field name up to the first ':'.
				fieldLevel.setValue(getName(true).substring(0, getName(true).indexOf(":")));
				json.setStateLevel(fieldLevel);
				break;
			}
			case "method":
			{
				// Keeps the method signature up to the first '(', which drops its parameter list.
				String mType = "",
					fSign = getName(true).substring(0, getName(true).indexOf("("));
				NodeJson json = (NodeJson) level;
				StateLevel methodLevel = new StateLevel();
				methodLevel.setValue(fSign);
				json.setStateLevel(methodLevel);
				break;
			}
		}

		return level;
	}

	public void writeJson(JsonGenerator gen)
	{
		// Writes the label and the order, joined by the same marker that findChild looks for.
		gen.write("longname", getActiveHierarchy().getLabel() + "&lineno&" + getActiveHierarchy().getOrder());
	}
	
	public HiNode findChild(String path, Object object)
	{
		HeadwayLogger.info("NMemberNode >> findChild: " + path + ";" + object + ";" + this + ";" + getActiveHierarchy().getOrder());
		// The object must be an Integer. Matching on marker and order returns this node, so a
		// lookup by order resolves only against this member.
		if ("&lineno&".equals(path) && ((Integer) object).intValue() == getActiveHierarchy().getOrder())
		{
			return this;
		}
		return null;
	}



}
