/*
 * Maps string commands and their parameter maps to command objects run on a CodemapRuntime, and
 * answers with a JSON snapshot of the codemap grid. setRuntime must be called before commands or
 * JSON output, since both dereference the runtime. execute builds the command, sends it through
 * executeCommand, then returns the JSON of the affected cell, an empty object, or the whole grid.
 * toJson validates state first, describes either a cell or the view root, and adds every
 * aggregated dependency in the runtime grid as a link.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.codemap.command.CollapseCommand;
import com.miretra.foundation.codemap.command.ExpandCommand;
import com.miretra.foundation.codemap.command.FindCommand;
import com.miretra.foundation.codemap.command.GroupingCommand;
import com.miretra.foundation.codemap.command.IsolateByIdCommand;
import com.miretra.foundation.codemap.command.IsolateByNameCommand;
import com.miretra.foundation.codemap.command.PartitionCommand;
import com.miretra.foundation.codemap.command.SliceCommand;
import com.miretra.foundation.codemap.command.ToggleCellCommand;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.CommandExecutor;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.restructuring.core.RestructureManager;

import java.util.Iterator;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import lombok.SneakyThrows;

/**
 * Runs commands on the codemap runtime and builds its JSON representation.
 */
public class CodemapManager implements CommandExecutor {

  protected final RestructureManager restructureManager;
  public CodemapRuntime runtime;

  public CodemapManager(RestructureManager manager) {
    restructureManager = manager;
  }

  public final RestructureManager getRestructureManager() {
    return restructureManager;
  }

  /**
   * A null argument fails at the first set call on it.
   */
  public final void setRuntime(CodemapRuntime runtime) {
    // carry the state of the previous runtime over to the new one
    if (this.runtime != null) {
      // The old runtime's selection, history and preferences are copied before the field is
      // overwritten below, otherwise they would be lost on every runtime swap.
      runtime.set(this.runtime.getSelection());
      runtime.set(this.runtime.getHistory());
      runtime.set(this.runtime.getPreferences());
    }

    this.runtime = runtime;
    // The new runtime gets this manager and a fresh CodemapHandler each time, so handler state is
    // never carried over.
    this.runtime.set(this);
    this.runtime.set(new CodemapHandler());
  }

  public final CodemapRuntime getRuntime() {
    return runtime;
  }

  @SneakyThrows
  public final void validate() {
    if (restructureManager == null)
      throw new CodemapException(
          "RestructureManager not set",
          "CodemapManager");
    if (restructureManager.getHiView() == null)
      throw new CodemapException(
          "HiView not set. If in Studio switch to Model tab and load a project",
          "CodemapManager");
    if (runtime == null)
      throw new CodemapException(
          "CodemapRuntime not set",
          "CodemapManager");
    if (runtime.getGrid() == null)
      throw new CodemapException(
          "CodemapModel not set",
          "CodemapManager");
  }

  public final void refresh() {
    if (runtime != null) {
      runtime.refresh();
    }
  }

  @Override
  public String runCommand(LayeringNode node) {
    return executeCommand(node);
  }

  public String executeCommand(LayeringNode node) {
    // Commands that need an active set get a message string back instead of running when the
    // restructure manager has none.
    if (node.requiresActiveSet() && !restructureManager.hasActiveSet())
      return ("No active set. Please create or activate one.");
    return runtime.execute(node);
  }

  public boolean isActiveSet() {
    return false;
  }

  /**
   * Written as the version field of every JSON object built here.
   */
  private static String version = "1.1.0";

  public JsonObject buildJson() {
    return toJson(null, getRuntime().getGrid());
  }

  /**
   * With a parent cell, the object describes that cell through its parent name, the separator and
   * writeJson. Without one, it describes the view's root node. The rows of grid are added only
   * when it has any.
   */
  public JsonObject toJson(LayeringCell parentCell, Grid grid) {
    validate();

    JsonObjectBuilder object = Json.createObjectBuilder();

    object.add("version", version);

    // The parent name comes from the parent cell, else the full name of the pattern node's parent.
    // If neither exists, no parent key is written.
    if (parentCell != null) {
      // if it has parent
      if (parentCell.getParentCell() != null)
        object.add("parent", parentCell.getParentCell().getName());
      // otherwise use the parent of the pattern's node
      else if (parentCell.getPattern() != null
          && parentCell.getPattern().getNode() != null
          && parentCell.getPattern().getNode()
              .getParent() != null)
        object.add("parent", parentCell.getPattern()
            .getNode().getParent().getName(true));

      object.add("separator", "" + restructureManager.getHiView().config.getSeparator());
      parentCell.writeJson(object);
    } else {
      // no parent cell: describe the root node of the view
      HiNode rootNode = restructureManager.getHiView().getRoot();
      object.add("separator", "" + restructureManager.getHiView().config.getSeparator());
      object.add("id", rootNode.getId());
      object.add("name", rootNode.getName(true));
      object.add("type", rootNode.getType());
      object.add("size", rootNode.getSize());
      // True when the grid has no rows, so an empty view reports its root as a leaf.
      object.add("leaf-node", grid.getRowCount() == 0);
    }

    if (grid != null && grid.getRowCount() > 0)
      grid.toJson(object);

    // Links always come from the whole runtime grid, so a reply for one subgrid still carries
    // every link in the map.
    Grid all = getRuntime().getGrid();

    if (all.getRowCount() > 0) {
      // collect all by scanning the entire grid
      Iterator cells = all.collectCells(true, true).iterator();
      JsonArrayBuilder linkArray = Json.createArrayBuilder();

      while (cells.hasNext()) {
        LSRCell cell = (LSRCell) cells.next();
        // collect links
        Iterator links;
        for (links = cell.dependencies(); links.hasNext();) {
          AggregatedDependency ad = (AggregatedDependency) links.next();
          JsonObjectBuilder link = Json.createObjectBuilder();
          // debugging info
          link.add("source", ad.source.getId());
          // Node-backed cells use toString as debug text, and literal-pattern cells use their
          // name.
          if (!ad.source.hasLiteralPattern())
            link.add("source-debug", ad.source.toString());
          else
            link.add("source-debug", ad.source.getName());

          link.add("target", ad.target.getId());
          if (!ad.target.hasLiteralPattern())
            link.add("target-debug", ad.target.toString());
          else
            link.add("target-debug", ad.target.getName());

          // value is the number of aggregated dependencies, and allowed and severity report the
          // rule check on the link.
          link.add("value", ad.getDependencyCount());
          link.add("allowed", ad.isAllowed());
          link.add("severity", ad.getViolationType());
          linkArray.add(link);
        }
      }
      object.add("links", linkArray);

    }

    return object.build();
  }

  /**
   * execute compares the command name against these strings with equals, so matching is
   * case-sensitive.
   */
  public static String CMD_EXPAND = "expand";
  public static String CMD_COLLAPSE = "collapse";
  public static String CMD_FIND = "find";
  public static String CMD_GROUPING_ON = "grouping-on";
  public static String CMD_GROUPING_OFF = "grouping-off";
  public static String CMD_SLICE = "slice";
  public static String CMD_PARTITION = "partition";
  public static String CMD_ISOLATE_BY_ID = "isolate-by-id";
  public static String CMD_ISOLATE_BY_FQNAME = "isolate-by-fqname";

  // simple linear search, could take pretty long with large set of elements
  public LayeringCell findCellById(long id) {
    // Scans every cell in order and returns the first with the id, or null, so the cost grows with
    // the grid size.
    for (Iterator iter = getRuntime().getGrid().getAllCells().iterator(); iter.hasNext();) {
      LayeringCell cell = (LayeringCell) iter.next();
      if (cell.getId() == id)
        return cell;
    }
    return null;
  }

  /**
   * Parameters arrive as string arrays, and only the first value of each is read. A non-numeric id
   * or value throws NumberFormatException from the parse.
   */
  public JsonObject execute(String command, Map<String, String[]> params) {
    if (command != null) {
      if (command.equals(CMD_EXPAND)) {
        String[] id = (String[]) params.get("id");
        if (id != null && id[0] != null) {
          LayeringCell cell = findCellById(Long.parseLong(id[0]));
          if (cell != null) {
            // A cell that already has a subgrid is only toggled open. Otherwise ExpandCommand
            // builds its contents.
            if (cell.hasSubGrid())
              executeCommand(new ToggleCellCommand(cell, true));
            else
              executeCommand(new ExpandCommand(getRuntime().getGrid(), cell, getRuntime().options));

            // Checked again because the expand may have created the subgrid. A cell still without
            // one yields an empty object, not the full grid.
            if (cell.hasSubGrid())
              return toJson(cell, cell.getSubGrid());
          }
        }
        return Json.createObjectBuilder().build();
      } else if (command.equals(CMD_COLLAPSE)) {
        String[] id = (String[]) params.get("id");
        if (id != null && id[0] != null) {
          LayeringCell cell = findCellById(Long.parseLong(id[0]));
          if (cell != null) {
            executeCommand(new CollapseCommand(cell, false));
            // Passing a null grid means the reply describes the cell without rows, plus all links.
            return toJson(cell, null);
          }
        }
        return Json.createObjectBuilder().build();
      } else if (command.equals(CMD_FIND)) {

        String[] id = (String[]) params.get("id");
        if (id != null && id[0] != null) {
          // The id is a view node id, not a cell id as in expand and collapse. After the find
          // runs, control falls through to the full grid JSON.
          HiNode node = restructureManager.getHiView().findNode(Long.parseLong(id[0]), true);
          if (node != null) {
            executeCommand(new FindCommand(node, getRuntime().getGrid(), false,
                node.getTreePath(), getRuntime().options));
          }
        }
      } else if (command.equals(CMD_GROUPING_ON)
          || command.equals(CMD_GROUPING_OFF)) {
        // One command class serves both names, and the flag is true only for grouping-on. It runs
        // only when prepare returns true.
        GroupingCommand gp = new GroupingCommand(restructureManager, getRuntime(), null, command.equals(CMD_GROUPING_ON));
        if (gp.prepare())
          executeCommand(gp);
      } else if (command.equals(CMD_SLICE)) {
        String[] value = params.get("value");
        if (value != null && value[0] != null) {
          // value indexes SliceCommand.options, so "0" picks the first option and an index out of
          // range throws ArrayIndexOutOfBoundsException.
          SliceCommand sp = new SliceCommand(restructureManager, getRuntime(), null, SliceCommand.options[Integer.parseInt(value[0])]);
          if (sp.prepare())
            executeCommand(sp);
        }
      } else if (command.equals(CMD_PARTITION)) {
        String[] value = params.get("value");
        if (value != null && value[0] != null) {
          PartitionCommand cp = new PartitionCommand(restructureManager, getRuntime(), null, PartitionCommand.options[Integer.parseInt(value[0])].value);
          if (cp.prepare())
            executeCommand(cp);
        }
      } else if (command.equals(CMD_ISOLATE_BY_ID)) {
        String[] id = params.get("id");
        // Only the array length is checked here, and the whole id array goes to the isolate
        // command.
        if (id != null && id.length > 0) {
          String[] part = params.get("partition");
          String[] filter = params.get("filter");

          // Only prepare is called on the partition command, and its result is not checked. The
          // isolate command is the one that gets executed.
          if (part != null && part[0] != null) {
            PartitionCommand cp = new PartitionCommand(restructureManager, getRuntime(), null, PartitionCommand.options[Integer.parseInt(part[0])].value);
            cp.prepare();
          }

          IsolateByIdCommand isolate = new IsolateByIdCommand(restructureManager, getRuntime(), id, true, true, filter);
          executeCommand(isolate);
        }
      } else if (command.equals(CMD_ISOLATE_BY_FQNAME)) {
        String[] id = params.get("id");
        if (id != null && id.length > 0) {
          String[] part = params.get("partition");
          String[] filter = params.get("filter");

          if (part != null && part[0] != null) {
            PartitionCommand cp = new PartitionCommand(restructureManager, getRuntime(), null, PartitionCommand.options[Integer.parseInt(part[0])].value);
            cp.prepare();
          }

          // Same flow as isolate-by-id, but the ids are taken as fully qualified names.
          IsolateByNameCommand isolate = new IsolateByNameCommand(restructureManager, getRuntime(), id, true, true, filter);
          executeCommand(isolate);
        }
      }
    }

    // Unknown or null commands, and every command without an early return, answer with the whole
    // grid.
    return buildJson();
  }

}
