package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.LabelPair;
import com.miretra.foundation.hiView.ViewFilter;
import com.miretra.foundation.hiView.json.JsonEdgePolicy;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.codemap.actions.GroupingModeAction;
import com.miretra.foundation.codemap.actions.GroupingOption;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.util.Constants;
import com.miretra.util.json.JsonUtilities;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.stream.JsonGenerator;

/**
 * Base class of the code map operation handlers.
 */
public abstract class OpHandler {
   protected final boolean active = true;

   /**
    * Iterates over the cells and returns the first cell that has an id
    * equal to the targetId.
    * @return the first cell found or null.
    */
   public LayeringCell findCellById(Grid grid, long targetId) {
      // A linear scan. If ids repeat, the first cell in getAllCells order is returned.
      for (LayeringCell cell : grid.getCells()) {
         if (cell.getId() == targetId) {
            return cell;
         }
      }
      return null;
   }

   /**
    * Determine if this instance can handle performing work for the command
    * @return true if this instance can perform the associated the command
    */
   public abstract boolean handles(String command);

   /**
    * Performs the operation and builds a result.
    * @throws LabelPair if an error occurs
    */
   public abstract OpResult perform(Map<String, String> settings, Map<String, String[]> multiparams, OpContext ctx) throws LabelPair;

   private static String VERSION = "2.0";

   /**
    * The title of the grouping option whose strategy the map partitions by, or "" for a strategy
    * that is no option (or none).
    */
   static String partitionName(Partitioner sortOrder) {
      for (GroupingOption option : GroupingModeAction.OPTIONS) {
         if (option.strategy == sortOrder)
            return option.title;
      }
      return "";
   }

   public String toJson(OpContext ctx, Map<String, String> settings) {
      // The whole-map view: no focus cell, the code map's top grid and no collapsed list.
      return toJson(ctx, null, ctx.getCodeMap().getGrid(), settings, null);
   }

   public String toJson(OpContext ctx, LayeringCell cell, Grid grid, Map<String, String> settings, List<LayeringCell> collapsed) {
      return writeJson(ctx, cell, grid, settings, collapsed);
   }

   /**
    * Writes version, vid (selected count), did (depth), hierarchy, partition, grouping and
    * settings. When the graph tree has a root, it then writes the focus cell or the root node, the
    * grid's cells and the dependencies.
    */
   public String writeJson(OpContext ctx, LayeringCell cell, Grid grid, Map<String, String> settings, List<LayeringCell> collapsed) {
      Constants.pushBenchmark("AbstractOpHandler.toJsonStream()");
      ctx.refresh();
      StringWriter sw = new StringWriter();
      JsonGenerator g = Json.createGenerator(sw);
      g.writeStartObject();
      g.write("version", VERSION);
      g.write("vid", ctx.getSelectedCount());
      g.write("did", ctx.getDepth());
      boolean hasPackages=false;
      // Hierarchy is "package" when the map's layered view organises its hierarchy beyond the meta
      // cells (the attribute a LayeredHierarchyView records on the view it builds). Without that
      // attribute it is "package", as for build issues.
      Boolean beyondMetas=ctx.getCodeMap().getViewProvider()!=null ? (Boolean)ctx.getCodeMap().getViewProvider().getAttribute("organiseHierarchyBeyondMetas") : null;
      if(beyondMetas!=null){
         hasPackages=beyondMetas.booleanValue();
      }else hasPackages=true;
      g.write("hierarchy", hasPackages ? "package" : "class");
      g.write("partition", partitionName(ctx.getCodeMap().getSortOrder()));
      g.write("grouping", ctx.getCodeMap().isCollapsed());
      g.writeStartObject("settings");
      JsonUtilities.mapToJsonStream(settings, g);
      g.writeEnd();
      if ((ctx.getGraph().getView() != null) && (ctx.getGraph().getView().getRoot() != null)) {
         Map t = ctx.getCodeMap().getGrid().getVisibleNodeMap();
         if (cell != null) {
            // The parent is the parent cell's name, or "" when that name is null. For a top cell
            // it is the parent name of its pattern node. Neither case applying leaves the parent
            // key out.
            if (cell.getParentCell() != null) {
               if (cell.getParentCell().getName() != null) {
                  g.write("parent", cell.getParentCell().getName());
               }else
                  g.write("parent", "");
            }
            else if ((cell.getPattern() != null) && (cell.getPattern().getModel() != null) && (cell.getPattern().getModel().getParent2() != null))
               g.write("parent", cell.getPattern().getModel().getParent2().getName(true));
            g.write("separator", ctx.getGraph().getView().provider.separator() + "");
            cell.writeJson(g, t, false);
         }
         else {
            HiNode node = ctx.getGraph().getView().getRoot();
            g.write("separator", ctx.getGraph().getView().provider.separator() + "");
            g.write("id", node.getTimestamp());
            g.write("name", node.getName(true));
            g.write("type", node.getTypeName());
            g.write("size", node.getWeight());
            // leafNode is true when the passed grid has no cells.
            g.write("leafNode", grid.getCells().isEmpty());
         }
         // Cells are written only for a non-null, non-empty grid. CollapseHandler passes a null
         // grid, so only the focus cell is written.
         if ((grid != null) && (!grid.getCells().isEmpty())) {
            grid.writeJson(g, t, collapsed);
         }
         // The edges are filtered by the json view filter (its edge limit and edge switch are the
         // server's system properties), as the language packs' view builders create it.
         ViewFilter filter = new JsonEdgePolicy();
         // Dependencies always come from the whole code map grid, whatever grid was passed.
         ctx.getCodeMap().getGrid().writeEdgesJson(filter, g, hasPackages, t);
         Constants.popBenchmark("AbstractOpHandler.toJsonStream()");
         g.writeEnd();
         g.close();
         return sw.toString();

      }
      
      Constants.popBenchmark("AbstractOpHandler.toJsonStream()");
      g.writeEnd();
      g.close();
      return sw.toString();
   }
}
