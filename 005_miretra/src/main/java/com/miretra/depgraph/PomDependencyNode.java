/*
 * A node for a POM dependency, identified only by group and artifact id. It has no class type and
 * never reports a flag.
 */
package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.foundation.xb.ViewOptions;

/**
 * Node for a POM dependency (defined by groupId and artifactId)
 */
public class PomDependencyNode extends ViewOptions implements DependencyNode {

	public PomDependencyNode(String groupId, String artifactId) {
		this.groupId=groupId;
		this.artifactId=artifactId;
	}
	
	private final String groupId;	
	private final String artifactId;
	
	public boolean hasFlag(int flag) {
		return false;
	}

	@Override
	public final String toString() {
		// Prints only the groupId, so two nodes that differ only by artifact print the same.
		return groupId;
	}	
        
	public final String getArtifactId() {
		return artifactId;
	}

	public final ViewOptions getCodeElement() {
		return this;
	}
	
	public ClassName getTypeRef() {
		return null;
	}

	public Object getKey() {		
		// The key includes both ids, e.g. group "g" and artifact "a" give "POM:g:a".
		return "POM:" + groupId + ":" + artifactId;
	}

}
