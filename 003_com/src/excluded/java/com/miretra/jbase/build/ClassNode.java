package com.miretra.jbase.build;

import com.miretra.foundation.xbase.ContentNode;
import com.miretra.foundation.xbase.NodeContent;
import com.miretra.jbase.bytecode.ClassDescriptor;
import com.miretra.jbase.bytecode.classpath.ClassPathEntry;
import com.miretra.util.io.Location;

/**
 * A JBase Class node, holding a reference to the loaded class and any
 * other metrics that need to be associated with the class.
 */
public class ClassNode extends ContentNode implements DescriptorHolder, LocationProvider {
    
    /**
     * The descriptor is both the graph key and the display name, and is fixed at construction.
     */
    private final ClassDescriptor crRef;
    private ClassPathEntry loadedClass;
    /**
     * Package-private so the codec can write and restore these counts directly.
     */
    int nestingIndex = 0;
    int memberCount = 0;
    
    public ClassNode(ClassDescriptor sig) {
        this.crRef = sig;
    }
    
    public ClassDescriptor getClassId() {
        return crRef;
    }
    
    public Object getKey() {
        return crRef;
    }
    
	@Override
	public String toString() {
		return crRef.getName();
	}

    @Override
    public String getDisplayName() {
        return crRef.getName();
    }
    
    @Override
    public boolean isTopLevel() {
        return !crRef.isNested();
    }
    
    public NodeContent asContent() {
        return this;
    }
    
	public void setLoadedClass(ClassPathEntry entry) {
		this.loadedClass = entry;
	}
    
    /**
     * Returns the loaded class reference representing the jclass associated with this node.
     */
    public ClassPathEntry getLoadedClass() {
        return this.loadedClass;
    }
    
	/**
	 * @see com.miretra.jbase.bytecode.build.LocationProvider#getLocation()
	 */
	public Location getLocation() {
		// Null while no class path entry is attached.
		return getLoadedClass() != null ? getLoadedClass().getLocation() : null;
	}
    
    public int getNestingIndex() {
        return nestingIndex;
    }
    
    public int getMemberCount() {
        return memberCount;
    }

}
