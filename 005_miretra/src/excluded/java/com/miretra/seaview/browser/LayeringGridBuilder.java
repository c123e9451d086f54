/*
 * Builds a nested grid of rows and cells from the graph of an item. buildGrid expands one root
 * directly into a new grid, or several roots level by level. buildCells takes the item's graph
 * from the source model when there is one. When the context is locked and the graph splits into
 * more than one cluster, each cluster gets its own cell; otherwise the whole graph is laid out at
 * once. buildCellsFromGraph partitions the graph with the view settings. buildGroupLayers then
 * adds one row per level and one cell per node, and recurses into groups and expanded cells.
 * populateRuntime collects the cells already on a grid by pattern, clears the grid and rebuilds
 * it, reusing those cells where the patterns match.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.paths.Levelizer;
import com.miretra.foundation.graph.paths.PathFinder;
import com.miretra.foundation.layering.BreakoutBuilder;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.LayeringSource;
import com.miretra.foundation.layering.NodeGroup;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.PartitionGraph;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.partition.PartitionTarget;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.seaview.browser.tangles.GraphletWrapper;
import com.miretra.seaview.browser.tangles.TangleModel;
import com.miretra.widgets.NodeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds a grid nested structure from tha analysis model
 */
public class LayeringGridBuilder extends BreakoutBuilder {
    /**
     * The same source is handed to the superclass; here it is read once to fetch the view
     * settings.
     */
    private final LayeringSource browser;
    
    /**
     * Applied to every PartitionGraph built in buildCellsFromGraph.
     */
    private final ViewSettings settings;

    public LayeringGridBuilder(LayeringSource browser) {
        super(browser);
        this.browser = browser;
        this.settings=browser.getCollaborationViewBuilder().getViewSettings();
    }

    @Override
    protected boolean isExpandable(Item hiNode) {
        // Any non-null item counts as expandable, so expandNode skips only null items.
        return hiNode != null;
    }
    
    public Container2 buildGrid(Context context) {
        // The grid is added to the context before the roots are checked, so a null or empty root
        // list still returns an empty grid.
        Container2 grid = context.addGrid();
        if (roots != null) {
            // One root is expanded straight into the grid. Two or more are handed to expandLevel
            // with the inherited depth.
            if (roots.size() == 1) {
                expandNode(grid, (Item)roots.get(0), this.depth);
            }
            else if (roots.size() > 1) {
                expandLevel(grid, this.roots, this.depth);
            }
        }
        return grid;
    }
    
    @Override
    public Item expand(BreakoutBuilder builder, Item hiNode) {
        // Points the given builder at the item with flattening on. It returns null when the
        // builder reports nested roots, otherwise the item itself.
        builder.setRoot(hiNode);
        builder.setFlatten(true);
        return builder.hasNestedRoots() ? null : hiNode;
    }
    
    
 
    @Override
    public void expandNode(Grid2 grid, Item hiNode, int depth) {
        if(isExpandable(hiNode)) {
            // Null maps mean a fresh build in which no previous cells are reused.
            buildCells(grid, hiNode, null, null); 
        }
    }
    
    
    /**
     * Set up the cells in a grid for a given hiNode, extracting the
     * sub graph of the hiNode passed in, and extracting any tangles
     * when locking is on.
     */
    private void buildCells(Grid2 grid, Item item, Map cellsByPattern, Map expandedByPattern) {
        Graph2 hideg = null;
        Context context = grid.getModel().getModel3();
        boolean gotTangles=false;
        // Without a source model the item builds its own graph. Otherwise root items and child
        // items read from separate graph sets of that model.
        if (context.getSourceModel() == null) {
            hideg = item.buildGraph(false);
        }
        else if (item.isRoot()) {
            hideg = context.getSourceModel().rootGraphs.graphFor(item);
        }
        else {
            hideg = context.getSourceModel().childGraphs.graphFor(item);
        }
        // An empty graph adds nothing, leaving the grid without rows.
        if (hideg.elementCount() == 0) return;

        // Tangle extraction only runs on a locked context.
        if(context.isLocked()) {
            TangleModel tangleModel = new TangleModel(hideg, item, false, true, false);
            // A single cluster leaves gotTangles false, so the plain layout below handles the
            // whole graph.
            if (tangleModel.clusters.size() > 1) {                
                gotTangles=true;
                Row row = null;
                List tangles=tangleModel.clusters;
                for (int grdx= 0; grdx < tangles.size(); grdx++) {
                    GraphletWrapper wrapper = (GraphletWrapper)tangles.get(grdx);
                    Graph2 grphlt = wrapper.getGraph();

                    // The row is created once, so every cluster cell ends up side by side in the
                    // same row.
                    if (row == null){
                        row = grid.addRow();
                    }

                    Cell cell = row.addCell();

                    // Kinds 1, 2 and 3 each map to a group name. Any other kind leaves the cell
                    // without a group.
                    if( wrapper.getGraphlet().getKind()==1){
                        cell.setGroup(new NodeGroup("OrphanGroup"));
                    }else if(wrapper.getGraphlet().getKind()==2){
                        cell.setGroup(new NodeGroup("Orphan"));
                    } else if(wrapper.getGraphlet().getKind()==3){
                        cell.setGroup(new NodeGroup("Tangle"));
                    }
                    cell.setName(wrapper.getLabel());
                    // Each cluster's own graph is laid out inside the cluster cell's grid, with
                    // the same reuse maps passed down.
                    buildCellsFromGraph(grphlt, cell.getGrid(), cellsByPattern, expandedByPattern);                    
                }
            }
        } 
        if(!gotTangles){
            buildCellsFromGraph(hideg, grid, cellsByPattern, expandedByPattern);
        }
    }
    
    
    private void buildCellsFromGraph(Graph2 hideg, Grid2 grid, Map cellsByPattern, Map expandedByPattern) {
        HierarchyView view = null;
        PartitionGraph pgrph = null;
        
        pgrph = new PartitionGraph(hideg);
        // The view settings are applied before the hierarchy view is built from the partitioned
        // graph.
        pgrph.applySettings(settings);
        Context context = grid.getModel().getModel3();
        view= new HierarchyView(pgrph, context.getLayerMetadata());
        buildGroupLayers(view.getRoot(), grid, cellsByPattern, expandedByPattern);
    }
    
    
    
    private void buildGroupLayers(PartitionGroup pgrph, Grid2 grid, Map cellsByPattern, Map expandedByPattern) {
        
        // Levels are walked from index 0 upward, and each level becomes one row of the grid, in
        // that order.
        Levelizer levelizer = new Levelizer(pgrph.getChildGraph(), PathFinder.getDefault());
        for (int dpthx = 0; dpthx < levelizer.getDepth(); dpthx++) {
            Levelizer.Level lvl = levelizer.getLevel(dpthx);
            
            // The row is created lazily, so a level with no nodes adds no row.
            Row row = null;
            
            for (int grdx = 0; grdx < lvl.size(); grdx++) {          
                //for each depth walk each node
                Item targetHiNode = (Item)lvl.get(grdx).userObject;
                Item hiNode=null;
                Cell cell=null;
                // A target with a measure is placed as a single item. A target without one is
                // treated as a group and later cast to PartitionGroup.
                if (((PartitionTarget)targetHiNode).getMeasure() != null) {
                    //a single hiNode, placed in a cell of its own
                    hiNode = NodeUtils.findNode(lvl.get(grdx).userObject);
                    if(cellsByPattern!=null){
                        String pattern=TangleModel.getPatternFor(hiNode);
                        // A cell from the earlier grid with the same pattern is reused. It is
                        // removed from the map, so each old cell is placed at most once.
                        cell=(Cell)cellsByPattern.get(pattern);
                        if(cell!=null){
                            cellsByPattern.remove(pattern);
                        }
                    }
                }
                else {
                    NodeGroup componentPattern =new NodeGroup(((PartitionTarget)targetHiNode).getOwner().getName());
                    if(cellsByPattern!=null){
                         // Here the lookup key is a NodeGroup built from the owner's name, not a
                         // pattern string.
                         cell=(Cell)cellsByPattern.get(componentPattern);
                         if(cell!=null){
                              cellsByPattern.remove(componentPattern);
                         }
                    }
                    //a group, looked up by its owner's name
                }
                if (row == null){
                    row = grid.addRow();
                }
                // New cells start collapsed. A reused cell keeps its state and is appended at the
                // end of the row, at position getCellCount().
                if(cell==null){
                    cell = row.addCell();
                    cell.setExpanded(false);
                } else{
                     row.insertCell(row.getCellCount(),cell);
                }
                
                if (hiNode != null) {//Its a hinode
                    String pattern = TangleModel.getPatternFor(hiNode);
                    cell.setPatternWithFilter(pattern,hiNode);
                    cell.setName(hiNode.getName(false));
                    if(expandedByPattern!=null){
                        // A pattern recorded as expanded makes the cell expand its ancestors, so
                        // it shows up opened.
                        if(expandedByPattern.get(pattern)!=null){
                            cell.expandAncestors();
                        }
                    }
                    // Only an expanded cell that has a pattern gets its grid rebuilt by a
                    // recursive buildCells with the same maps, so reuse goes on at deeper levels.
                    // Every other item cell is left with an empty grid.
                    if(cell.isExpanded ()&&cell.getPattern()!=null ){
                        cell.clearGrid();
                        cell.setExpanded(true);
                        buildCells(cell.getGrid(), hiNode, cellsByPattern,expandedByPattern);                        
                    }else  {
                        cell.clearGrid();
                    }                                   
                }
                else {
                    //This is a group
                    cell.setName("(" + targetHiNode.countDescendants() + ")");
                    cell.setGroup(new NodeGroup(((PartitionTarget)targetHiNode).getOwner().getName()));
                    // The group cell is named by descendant count just above; for example, five
                    // descendants give "(5)". Its own grid is filled by recursing into the group.
                    buildGroupLayers((PartitionGroup)targetHiNode, cell.getGrid(), cellsByPattern, expandedByPattern);
                }
            }
        }
    }
    
    
    /**
     * getCells(true) lists the grid's cells, and each is prepared before its state is read.
     */
    public void populateRuntime(LayerResolver grid,Item root){
        
        Map cellsByPattern = new HashMap();
        Map expandedByPattern= new HashMap();
        List cells=grid.getCells(true);
        
        for (Iterator iter = cells.iterator(); iter.hasNext();) {
            LayerNode  cell = (LayerNode )iter.next();
            cell.prepare();
            
            // Assigned cells are keyed by their own pattern. Unassigned cells are keyed by the
            // pattern of their node, but only when that node is a leaf; unassigned non-leaf cells
            // are not kept for reuse.
            if(cell.isAssigned()){
                cellsByPattern.put(cell.getPattern(),cell); 
                //remember assigned cells & their patterns
                if(cell.wasExpanded()){
                    expandedByPattern.put(cell.getPattern(),cell);
                }
            }else {
                if(cell.getPattern().getNode()!=null){
                    Item hiNode=cell.getPattern().getNode();
                    if(hiNode.isLeaf()){
                        cellsByPattern.put(TangleModel.getPatternFor(hiNode),cell);
                        if(cell.wasExpanded()){
                            expandedByPattern.put(TangleModel.getPatternFor(hiNode),cell);
                        }
                    }
                }else{
                    // The exception is thrown before clearComponents, so the grid is left as it
                    // was.
                    throw new RuntimeException("Grid cell doesn't have a hiNode when it should.");
                }
            }
        }
        // The grid is cleared only after every cell has been collected, and is then rebuilt from
        // root.
        grid.clearComponents();
        buildCells(grid,root,cellsByPattern, expandedByPattern);  
    }
}
