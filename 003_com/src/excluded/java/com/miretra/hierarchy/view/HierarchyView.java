/*
 * Builds a tree view of a bytecode model for the concrete views in this package. createView first
 * walks every model node, turning class items into class nodes and hanging member nodes under
 * their class. It then calls the subclass's applyStructure and the postProcess hook, reporting
 * each stage to the progress monitor. When a previous view is given, only items present in it are
 * kept, and their custom labels and moved positions carry over. As a PathResolver it also gives a
 * class node's name and parent, and can group classes under jar entries.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.AbstractViewBuilder;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.structure.PathResolver;
import com.miretra.foundation.graph.DiGraph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.model.StructureModel;
import com.miretra.jbase.bytecode.build.BytecodeItem;
import com.miretra.jbase.bytecode.build.ClassItem;
import com.miretra.jbase.build.JBaseBuilder;
import com.miretra.jbase.bytecode.build.MemberItem;
import com.miretra.util.archive.Archive;
import com.miretra.util.progress.CountedStep;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.progress.Step;

import java.util.ArrayList;
import java.util.List;

abstract public class HierarchyView extends AbstractViewBuilder implements PathResolver {

	private final static ViewTypeRegistry registry = 
		new ViewTypeRegistry();

	abstract protected void applyStructure(Graph unrelated, Graph newGraph, List roots);

	/**
	 * Every view shares one static registry as its settings.
	 */
	public Settings getSettings() {return registry;}
	
	public String toString() {return getName();}
	
    protected Graph createView(Graph unrelated, StructureModel model, ProgressMonitor c)
		throws Exception {
    	
    	// All the work happens in the ViewBuilder constructor; the finished graph is then read
    	// from its field.
    	return new ViewBuilder(unrelated, model, c).view;
    	
	}
    
	private class ViewBuilder {
		
		final StructureModel structure;
		final Graph view;
		
		ViewBuilder(Graph unrelated, StructureModel model, ProgressMonitor c) throws Exception {
    	
	    	this.structure = model;
	    	
	        this.view = new Graph(model, HierarchyView.this);
	        
		    CountedStep progress = new CountedStep(c, "Generating view", model.graph.getNodes().size());
		    c.begin(progress);
		    
		    /////////////
		    // first-pass, attach members to classes 
	        List roots = new ArrayList();
	        NodeIterator i = model.graph.nodeIterator();
	        // Cancelling stops the first pass early, but the structure and postprocessing stages
	        // still run on the partial view.
	        while (i.hasNext() && !c.isCancelled()) {
	            Node node = i.next();
	            
	            // when rebuilding from a previous view, only its items are kept
	            HierarchyNode twin = null;
	            if (unrelated != null) {
	            	// A node absent from the previous view is skipped, so a rebuild never adds
	            	// items that view did not hold.
	            	twin = unrelated.findNode(node.getUserObject(), false);
	            	if (twin == null) continue;
	            }
	            
	            BytecodeItem type = (BytecodeItem)node.value;

	            // Skips items whose name isIncluded rejects.
	            if (!isIncluded(type.getName())) continue;
	            
	            if(type instanceof MemberItem)
	            	attachMember(unrelated, twin, model.graph, view, node, (MemberItem)type);
	            else if(type instanceof ClassItem) {

	                ClassItem ndef = (ClassItem)type;
	                ClassNode classNode = buildClassNode(unrelated, model.graph, view, node, ndef);
	                // Only classes whose parent is the view root are collected as roots; classes
	                // nested under another class are reached through it.
	                if(classNode.getParent2()==view.root) roots.add(classNode);
	                
	            }
	            
	            // Skipped nodes return before this line, so the counter advances only for nodes
	            // that pass both filters.
	            c.advance(progress, true);
	        }
		    c.completeCounted(progress);
		    
		    /////////////
		    // apply the method-specific structure
		    Step step = new Step(c,"Applying structure");
		    c.begin(step);
		    applyStructure(unrelated, view, roots);
		    c.complete(step);
		    
		    /////////////
		    // HOOK - post-processing
		    step = new Step(c,"Postprocessing");
		    c.begin(step);
		    postProcess(view);
		    c.complete(step);
			
		}	    	
	
	}
	
	/**
	 * Creates the member node and adds it to its class node, which is built on demand, so a member
	 * may come before its class in the iteration.
	 */
	private void attachMember(Graph unrelated, HierarchyNode twin, DiGraph model, Graph view, Node viewItem, MemberItem mdef) {

		MemberNode memberNode = new MemberNode(viewItem);
		
    	// carry over the label and placement from the previous view
    	ClassNode guardian = null;
		if (twin != null) {
			MemberNode oldNode = (MemberNode)twin;
			if (oldNode.hasCustomLabel())
				memberNode.setLabel(oldNode.getLabel(true));
			if (oldNode.isRelocated()) {
				// A relocated member goes back under its old parent class; passing a null graph
				// node makes buildClassNode look that class up by key.
				guardian = buildClassNode(unrelated, model, view, null, ((ClassNode)oldNode.getParent2()).getClassItem());
			}
		}

		if (guardian==null) {
			// Otherwise the owning class is the graph node that graphFor returns for the member;
			// the cast assumes that node holds a class item.
			Node descriptor = JBaseBuilder.graphFor(viewItem);
			guardian = buildClassNode(unrelated, model, view, descriptor, (ClassItem)descriptor.value);
		}
		guardian.addChild(memberNode);
	
    }
    
    /**
     * Returns the view's class node for the given class, creating it and, recursively, its chain
     * of parents when it is absent. Repeated calls for the same class return the same node. A
     * parent is built and attached before the child is added to it, so an outer class is in the
     * view before its inner class.
     */
    private ClassNode buildClassNode(Graph unrelated, DiGraph model, Graph view, Node viewItem, ClassItem nodedef) {
    	
    	// reuse the class node if the view already has it
    	ClassNode classNode = (ClassNode)view.findNode(nodedef.getUserObject());
    	if (classNode==null) {

    		// need to get the graph node from underlying model
    		if (viewItem==null) viewItem = model.findNodeByKey(nodedef.getUserObject(), true);
    		
    		classNode = new ClassNode(viewItem);
	    	
	    	HierarchyNode parentNode = null;
	    	HierarchyNode twin = null;
	    	
	    	// carry over the label and placement from the previous view
	    	if (unrelated!=null) 
	    		twin = unrelated.findNode(nodedef.getUserObject(), false);
	    	
			if (twin != null && twin.hasCustomLabel())
				classNode.setLabel(twin.getLabel(true));
	
			// A relocated class goes under its old parent if that was a class node, and otherwise
			// directly under the root.
			if (twin != null && twin.isRelocated()) {
				if (twin.getParent2() instanceof ClassNode)
					parentNode = buildClassNode(unrelated, model, view, null, ((ClassNode)twin.getParent2()).getClassItem());
				else
					parentNode = view.root;
			}

			if (parentNode==null) {
				
		    	// For a class that was not relocated, the node graphFor returns is built as the
		    	// parent class; null means the class goes under the root.
		    	Node parentItem = JBaseBuilder.graphFor(viewItem);
		    	if (parentItem==null)
		    		parentNode = view.root;
		    	else
		    		parentNode = buildClassNode(unrelated, model, view, parentItem, (ClassItem)parentItem.value);
			}
			
	    	parentNode.addChild(classNode);
    		
    	}
    	return classNode;
    }

    protected void postProcess(Graph graph) {
	}

	protected boolean usesPhysicalJars() {
		return false;
	}
	
    public String nameOf(GraphBackedNode child) {
        // Drops the last dot-separated segment of the path, so "a.b.C" yields "a.b" and a path
        // without a dot yields null.
        String path = child.getPathString(false);
        int i = path.lastIndexOf('.');
        return i == -1 ? null : path.substring(0, i);
    }

    @Override
    public char getSeparator() {
        return '.';
    }

	public HierarchyNode getNode(GraphBackedNode classNode) {
		// Without physical jars every class resolves to the tree root; PhysicalJarView turns
		// physical jars on.
		if (!usesPhysicalJars()) return classNode.getTree().root;
		else {
			ClassNode node = (ClassNode)classNode;
			Archive archive = null;
			try {
				archive = node.getClassItem().getLocation().getArchive();
			} catch (Exception e) {
				// no archive known: the class goes under the "<missing>" entry
			}
			JarItem jarItem = new JarItem(archive);
			// Jar entries are looked up by archive, or by the missing marker, so each archive gets
			// one entry under the root, made the first time a class needs it.
			JarItem entry = (JarItem)classNode.getTree().findNode(jarItem.getUserObject());
			if (entry == null) {
				entry = jarItem;
				classNode.getTree().root.addChild(entry);
			}
			return entry;
		}
	}

}
