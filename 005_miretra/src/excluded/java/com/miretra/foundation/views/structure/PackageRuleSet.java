/*
 * Builds named node predicates for package views; each filter class is registered in the scope
 * registry with weight 10. The filters sort group nodes by their group's nestable, expandable and
 * folder flags, and designRules combines ROOT with the non-folder rule.
 */
package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.NodePredicate;

public abstract class PackageRuleSet extends ScopeRegistry
{

	public final NodePredicate designRules;

	/**
	 * Set by a field initializer, which runs before the constructor body.
	 */
	public final NodePredicate packageRule = typeScope ( "package", 10 );

	public final NodePredicate nonMetaRule;

	public final NodePredicate nonFolderRule;

	public final NodePredicate folderRule;
	
	public final NodePredicate newFolderRule;

	public final NodePredicate packageNotMetaRule;

	
	public PackageRuleSet ( String shortPkgLabel, String shortNodeLabel )
	{
		nonMetaRule = register ( new NonMetaFilter ( shortPkgLabel ) );
		nonFolderRule = register ( new NonFolderFilter ( shortNodeLabel ) );
		folderRule = register ( new FolderFilter () );
		newFolderRule = register(new NewFolderFilter());

		packageNotMetaRule = register ( new PackageNotMetaFilter () );

		// Built last, so nonFolderRule is already assigned when the composite array is created.
		designRules = compositeScope ( "design", new NodePredicate[]{
				ROOT, nonFolderRule } );
	}


	private static class NonMetaFilter extends NodeTypeScope
	{
		NonMetaFilter ( String label )
		{
			super ( label, 10 );
		}


		@Override
		protected boolean isAcceptedNode ( Item o )
		{
			// The cast assumes the item is a GroupNode; any other item throws ClassCastException.
			// Only groups that cannot nest are accepted.
			return !( ( GroupNode ) o ).getGroup ().isNestable ();
		}
	}


	private static class NonFolderFilter extends NodeTypeScope
	{
		NonFolderFilter ( String label )
		{
			super ( label, 10 );
		}


		@Override
		protected boolean isAcceptedNode ( Item o )
		{
			return !( ( GroupNode ) o ).getGroup ().isExpandable ();
		}
	}


	private static class FolderFilter extends NodeTypeScope
	{
		public FolderFilter ()
		{
			super ( "folder", 10 );
		}


		@Override
		protected boolean isAcceptedNode ( Item o )
		{
			GroupNode gn = ( GroupNode ) o;
			// A group must be both nestable and expandable to count as a folder;
			// FolderViewBuilder's folder nodes return true for both.
			return gn.getGroup ().isNestable () && gn.getGroup ().isExpandable ();
		}
	}
	
	private static class NewFolderFilter extends NodeTypeScope
	{
		public NewFolderFilter ()
		{
			super ("new-folder", 10);
		}

		@Override
		protected boolean isAcceptedNode(Item o)
		{
			GroupNode gn = (GroupNode) o;
			// Adds the isFolder flag to FolderFilter's test, so it accepts only a subset of what
			// that filter accepts.
			return gn.getGroup().isNestable() && gn.getGroup().isExpandable() && gn.getGroup().isFolder(); 
		}
	}


	private static class PackageNotMetaFilter extends NodeTypeScope
	{
		public PackageNotMetaFilter ()
		{
			super ( "package-not-meta", 10 );
		}


		@Override
		protected boolean isAcceptedNode ( Item o )
		{
			return ( ( GroupNode ) o ).getGroup ().isExpandable ();
		}
	}

}
