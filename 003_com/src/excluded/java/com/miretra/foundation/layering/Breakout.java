/*
 * Turns one or more hierarchy nodes into a Grid whose rows are the layers of the nodes' dependency
 * graph, with child tables nested inside cells down to a set depth. Callers set the selection with
 * setNode or setNodes, may adjust depth and collapseLeaves, then call build. Before that, expand
 * can replace an unbreakable single node by its parent. build hands one node to populate and
 * several to populateGroup, and populate recurses into itself for each expanded cell. Every step
 * reads the shared nodes list, depth and collapseLeaves, and each cell is labelled with the
 * pattern the provider gives for its node.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.NodeSet;
import com.miretra.foundation.filter.SetMembershipFilter;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.FesFactory;
import com.miretra.foundation.graph.layering.Layering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p><b>Breakout</b> - builds layering diagram models from hierarchy nodes.</p> 
 */
public class Breakout {

    /**
     * Taken from the context once at construction. build falls back to '?' as separator when it is
     * null, while populate and populateGroup ask it for a pattern for every cell they add.
     */
    protected final PatternProvider patternProvider;
    /**
     * Raw list of HierarchyNode. When it is null or empty, isExpansionNeeded is true and build
     * returns an empty grid described as "<empty>".
     */
    protected List nodes;
    /**
     * In populate, 0 yields a single cell for the node and 1 yields the node's layered rows with
     * no nesting. Each further unit adds one nested level of child tables.
     */
    protected int depth;   
    /**
     * When true, isBreakableNode accepts any node that is not graph-backed, and graph-backed nodes
     * in the layered graphs are not collapsed before layering.
     */
    protected boolean collapseLeaves;
    
    public Breakout(LayeringContext ctx) {
        super();
        this.patternProvider = ctx.getPatternProvider();
    }

    /**
     * <p>Sets the single node to be broken out.</p> 
     */
    public void setNode(HierarchyNode node) {
        // Always installs a fresh one-element list, so a list handed earlier to setNodes is left
        // unchanged.
        this.nodes = new ArrayList();
        nodes.add(node);
    } 
    
    public void setNodes(List nodes) {
     // Keeps the caller's list itself, so later changes the caller makes to it are seen by build.
     this.nodes = nodes;   
    }

    /**
     * <p>Returns the number of populate levels.</p> 
     */
    public int getDepth() {
        return depth;
    }

    /**
     * <p>Sets the depth - used to designate the number of layers to populate off of the root node.</p> 
     */
    public void setDepth(int depth) {
        this.depth = depth;
    }
    
    public boolean isCollapseLeaves() {
        return collapseLeaves;
    }

    public void setCollapseLeaves(boolean collapseLeaves) {
        this.collapseLeaves = collapseLeaves;
    }

    /**
     * <p>A utility method that moves up to the parent node when the specified node cannot be broken out.</p>
     */
    public HierarchyNode expand(Breakout breakout, HierarchyNode node) {
        breakout.setNode(node);
        // Acts on the breakout passed in rather than on this one, and leaves collapseLeaves
        // switched on there. With that flag on, every node that is not graph-backed is breakable,
        // so the recheck below fails only for a GraphBackedNode.
        if (breakout.isExpansionNeeded()) breakout.setCollapseLeaves(true);
        
        if (breakout.isExpansionNeeded()) {
            // Only a graph-backed node with a parent is swapped for that parent; any other case
            // prints a message and returns null.
            if (node instanceof GraphBackedNode && node.getParent2() != null) {
                node = node.getParent2();
                breakout.setNode(node);
            } else {
                System.err.println("nothing to expand");
                return null;
            }
            // With collapseLeaves on, the parent passes only if it is not graph-backed itself;
            // otherwise null is returned.
            if (breakout.isExpansionNeeded()) {
                System.err.println("nothing to expand");
                return null;
            }            
        }          
        return node;
    }    
   
    /**
     * True only when the list holds at least one node and no node isRelated to a different node in
     * the list. Every ordered pair is tested, so a relation reported in either direction counts.
     * For [A, B] with A.isRelated(B) true the result is false, and a null or empty list also gives
     * false.
     */
    public boolean isSeparated() {
        boolean result = false;
        if (nodes != null && nodes.size() > 0) {
            for (int i = 0; i < nodes.size(); i++) {
                HierarchyNode node1 = (HierarchyNode)nodes.get(i);
                result = true;
                for (int j = 0; j < nodes.size(); j++) {
                    HierarchyNode node2 = (HierarchyNode)nodes.get(j);
                    if (node1 != node2 && node1.isRelated(node2)) {
                        result = false;
                        break; 
                    }
                }
                if (!result) break;
            }                        
        }
        return result;
    }
    
    /**
     * <p>Does the current node selection need further expansion before its contents can be broken out?</p> 
     */
    public boolean isExpansionNeeded() {
        // A missing selection always needs expansion; otherwise expansion is needed exactly when
        // isBreakable fails, which never happens for two or more nodes.
        if (nodes == null || nodes.size() == 0) return true;
        else return (!isBreakable(nodes));
    }

    /**
     * <p>Constructs and returns the breakout diagram.</p> 
     */
    public Grid build(LayeringModel layeringModel) { 

        // The diagram lives in a new LayeringModel rather than in the one passed in, which is used
        // only to pick a unique diagram name.
        LayeringModel protoModel = new LayeringModel((patternProvider != null ? patternProvider.getHStringSeparator() : '?'));
        Grid model = protoModel.addGrid();
        
        if (nodes != null) {
            if (nodes.size() == 1) {
                // A single node goes to populate with the depth as given. Several nodes go to
                // populateGroup, which passes that same depth on to each cell it expands.
                populate(model, (HierarchyNode)nodes.get(0), depth);
            } else if (nodes.size() > 1) {
                populateGroup(model, nodes, this.depth);
            }            
        }
            
        model.setName(layeringModel.nextDiagramName());
        String label = "<empty>";
        if (nodes != null) {
            if (nodes.size() == 1) {
                HierarchyNode node = (HierarchyNode)nodes.get(0); 
                // An only-child node is titled as the top level; any other node is titled with its
                // path string.
                label = (node.isOnlyChild() ? "Top-level breakout" : "Subsystem breakout for '" + node.getPathString(false) + "'");        
            } else if (nodes.size() > 0) {
                label = "Multiple subsystem breakout";
            }
        }
        
        // The suffix appears only above depth 1, so depth 3 gives " (depth=3)".
        if (this.depth > 1) label += " (depth=" + depth + ")";
        model.setDescription(label);        
        
        return  model;
        
    }

    /**
     * Builds the graph the nodes form under their common ancestor and adds one row per layer, in
     * layer order. Unlike populate, depth 0 still produces the layered rows, only without nesting.
     * For depth above 0, each breakable cell is expanded with populate at the same depth, so the
     * group level uses up no depth. Nothing is added when the list is empty and depth is nonzero.
     */
    protected void populateGroup(Table diagramTable, List nodes, int depth) {        
        if (isBreakable(nodes) || depth == 0) {            
            NodeSet nodeCol = new NodeSet(nodes);
            Graph actualSubsystem = new SetMembershipFilter(nodeCol).buildGraph(nodeCol.getCommonAncestor());
            
            // unless leaves are collapsed, collapse the graph-backed leaf nodes before layering
            if (!collapseLeaves) {
                // Iterates over a copy of the node collection, so whatever collapsing does to the
                // graph cannot disturb the loop.
                ArrayList nl = new ArrayList(actualSubsystem.getNodes());                
                for (Iterator itt = nl.iterator(); itt.hasNext();) {
                    Node node = (Node)itt.next();
                    if (node.userObject instanceof GraphBackedNode) node.collapse();
                }
            }
            // Layer k becomes row k of the table, and cells keep the order the layer reports.
            Layering layering = new Layering(actualSubsystem, FesFactory.createSccDriven());                
            for (int k = 0; k < layering.layerCount(); k++) {
                Layering.Layer nodeLayer = layering.layer(k);
                LayerGroup2 row = diagramTable.addRow();
                  
                for (int l = 0; l < nodeLayer.size(); l++) {
                    Node graphNode = nodeLayer.node(l);
                    HierarchyNode hiNode = (HierarchyNode)graphNode.userObject;
                    Cell proto = row.addCell();
                    proto.setLabel(hiNode.getLabel(false));                    
                    proto.setPattern(patternProvider.getPatternFor(hiNode), hiNode);                        

                    if (depth > 0) {
                        // A cell is marked expanded only when its node is breakable, and only
                        // expanded cells get their child table filled.
                        proto.setExpanded(isBreakableNode(hiNode));
                        if (proto.isExpanded()) populate(proto.getChildTable(), hiNode, depth);
                    }
                }
            }             
        }
    }    
    
    /**
     * Adds rows for one node to the given table. At depth 0 it adds a single cell for the node
     * itself. Otherwise the node must be breakable: its graph is layered into rows, and cells
     * recurse with depth - 1 while depth exceeds 1. Example: depth 2 fills the node's layers plus
     * one nested level in each breakable cell, whose call at depth 1 adds rows but no further
     * nesting. An unbreakable node at nonzero depth adds nothing.
     */
    public void populate(Table model, HierarchyNode node, int depth) {
        if (isBreakableNode(node) || depth == 0) {
            
            // a depth of zero yields a single row holding just this node
            if (depth == 0) {
                LayerGroup2 row = model.addRow();
                Cell proto = row.addCell();
                proto.setLabel(node.getLabel(false));
                proto.setPattern(patternProvider.getPatternFor(node), node);
            } else {
            
                Graph scc = node.getGraph();
    
                // unless leaves are collapsed, collapse the graph-backed leaf nodes before layering
                if (!collapseLeaves) {
                    ArrayList nl = new ArrayList(scc.getNodes());    
                    for (Iterator itt = nl.iterator(); itt.hasNext();) {
                        Node graphNode = (Node)itt.next();
                        if (graphNode.userObject instanceof GraphBackedNode) graphNode.collapse();
                    }
                }
                Layering layering = new Layering(scc, FesFactory.createSccDriven());                
                for (int k = 0; k < layering.layerCount(); k++) {
                    Layering.Layer nodeLayer = layering.layer(k);
                    LayerGroup2 row = model.addRow();
                      
                    for (int l = 0; l < nodeLayer.size(); l++) {
                        HierarchyNode hiNode = (HierarchyNode)nodeLayer.node(l).userObject;
                        Cell proto = row.addCell();
                        proto.setLabel(hiNode.getLabel(false));                    
                        proto.setPattern(patternProvider.getPatternFor(hiNode), hiNode);                        
    
                        if (depth > 1) {
                            proto.setExpanded(isBreakableNode(hiNode));
                            if (proto.isExpanded()) populate(proto.getChildTable(), hiNode, depth - 1);
                        }
                    }
                } 
            }          
        }  
    }
    
    /**
     * Two or more nodes always count as breakable and an empty list never does; a single node
     * defers to isBreakableNode.
     */
    private boolean isBreakable(List nodes) {
        if (nodes.size() > 1) return true;
        else if (nodes.size() == 0) return false;
        else return isBreakableNode((HierarchyNode)nodes.get(0));                    
    }
    
    /**
     * Graph-backed nodes are never breakable. Otherwise any node is breakable while collapseLeaves
     * is on. With it off, a node qualifies only if some child is not graph-backed, so a node with
     * no children, or only graph-backed ones, does not.
     */
    protected boolean isBreakableNode(HierarchyNode node) {
        if (node instanceof GraphBackedNode) return false;
        if (collapseLeaves) return true;
        
        NodeIterator it = node.childIterator();
        while (it.hasNext()) {
            HierarchyNode cNode = it.next();
            if (!(cNode instanceof GraphBackedNode)) return true;
        }        
        
        return false; 
    }    
    
    /**
     * Returns the node's label, or label_2, label_3 and so on for the first suffix not yet in
     * snames, and records the chosen name there. With "core" and "core_2" taken, the result is
     * "core_3".
     */
    private String uniqueName(HierarchyNode n, Set snames) {
        String nBase = n.getLabel(false);
        
        // default name is just the simple name
        String result = nBase;
        
        // check if simple name is already used
        if (snames.contains(result)) {
            int i = 2;
            
            // keep sticking in an integer until we get a free one
            do {
                result = nBase + "_" + i;
                i++;
            } while (snames.contains(result));           
        }
        
        // save name to prevent duplication
        snames.add(result);
        return result;
    }    

}
