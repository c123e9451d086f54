/*
 * The shared contract for graph nodes: the owning class, the view options element, and a flag
 * test.
 */
package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.foundation.xb.ViewOptions;

public interface DependencyNode {
	
	public ClassName getTypeRef();
	public ViewOptions getCodeElement();
	
	public boolean hasFlag(int flag);
	
}
