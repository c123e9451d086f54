/*
 * Tree node for one archive in the physical jar view. It is keyed by the archive itself, or by the
 * "<missing>" text when no archive is known, so all classes without an archive share one entry.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.TerminalVertex;
import com.miretra.jbase.bytecode.ClassDescriptor;
import com.miretra.jbase.bytecode.build.ArchiveLabels;
import com.miretra.util.archive.Archive;

public class JarItem extends TerminalVertex {
	
	private static final String MISSING_TEXT = "<missing>";
	
	protected final Archive archive;
	
	public JarItem(Archive archive) {
		this.archive = archive;
	}

	public final Object getUserObject() {
		// HierarchyView.getNode searches the tree by this key, so JarItems built for the same
		// archive object resolve to one tree node.
		return archive != null ? (Object)archive : MISSING_TEXT;
	}
	
	public final String getShortLabel(boolean parents) {
		return archive != null ? archive.getName() : MISSING_TEXT;
	}
	
	public String getDefaultLabel(boolean parents) {
		return archive != null ? ArchiveLabels.getLabel(archive) : MISSING_TEXT;
	}

	public final boolean canHaveChildren() {return true;}

	public final int getKind() {return ViewTypeRegistry.JAR_KIND;}

	public ClassDescriptor getNodeDefinition() {return null;}

	public String getTypeName() {
		return "jar";
	}

	public boolean isIgnored() {
		return true;
	}

}
