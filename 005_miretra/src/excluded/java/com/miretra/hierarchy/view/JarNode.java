/*
 * Tree item for a jar or classpath directory whose graph peer holds a JarDependencyNode. The
 * constructor trims the given classpath at the peer's Maven id when one is present. The resulting
 * path then drives both the key and the qualified name, and without a path both fall back to the
 * peer.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.views.GraphItem;
import com.miretra.lang.java.depgraph.JarDependencyNode;

/**
 * Node for a jar or classpath directory.
 */
public class JarNode extends GraphItem {

	private String jarPath = null;
	
	public JarNode(GraphNode peer, String jarPath) {
		super(peer);
		setJarPath(jarPath);		
	}
	
	/**
	 * Keyed by path when one is known, so nodes built for the same path share a key.
	 */
	public final Object getKey() {
		
		if(jarPath!=null) {
			return "JAR:"+jarPath;
		}
		else {
			return super.getKey();
		}
	}
	
	public String getLabel(boolean shorten) {
		// the peer's label
		return ((JarDependencyNode) peer.userObject).formatLabel(shorten);
	}

	public String getQualifiedName(boolean shorten) {
		
		if(jarPath!=null) { 
			return jarPath;
		}
		else {
			return ((JarDependencyNode) peer.userObject).formatQualifiedName(shorten);
		}
	}
	
	private void setJarPath(String cls_path) {
		
		// try to convert the cls_path to the equivalent JAR in a Maven scenario.
		if(cls_path!=null) {
			
			// check the graph node for the maven identifier.
			JarDependencyNode mdn = (JarDependencyNode)this.peer.userObject;
			String id = mdn.getMavenId();
			if(id!=null) { 
				if(cls_path!=null) {
					String id_path = id.replace(".", "_");
					String jarcp = cls_path.replace(".", "_");
					int i = jarcp.indexOf(id_path);
					// Dots become underscores in both strings, which keeps lengths and indexes
					// aligned. For example, id g.a and path lib/g.a.jar find the match at index 4,
					// and the path is cut to lib, dropping the separator before the match. A match
					// at index 0 leaves the path whole.
					if(i>0) { 
						cls_path = cls_path.substring(0, i-1);
					}
				}				
			}
		}
		
		this.jarPath = cls_path;
	}
	
	@Override
	public boolean isContainer() {
		return true;
	}
	
	public String getTypeName() {
		return "jar";
	}

	@Override
	public int getKind() {
		return NodeTypes.KIND_JAR;
	}

	@Override
	public boolean isPhysical() {
		return true;
	}
	
	@Override
	public boolean isTopLevel() {
		return true;
	}
	
	@Override
	public int getSize() {
		return 0;
	}
	
}
