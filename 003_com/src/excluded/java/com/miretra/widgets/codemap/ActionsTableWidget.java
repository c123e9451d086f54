/*
 * Shows a build result's actions in a two-column Swing table: an id column and a description
 * column. setData stores the result, loads the rows through filterActions, then rewrites the
 * summary message with the action count and how it changed since the previous load.
 * ActionCellRenderer hands each Action value to its column's renderLabel, so IndexColumn overrides
 * only how the label is drawn. Actions whose getCanApply is not "true" are drawn light grey, and
 * the description column also strikes them through. filterActions has to run before
 * updateStyledText because it moves totalCount into lastTotalCount and sets the new count.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.restructuring.api.Action;
import com.miretra.foundation.restructuring.api.ActionList;
import com.miretra.foundation.restructuring.api.ActionLists;
import com.miretra.seaview.ClientHelperFactory;
import com.miretra.widgets.table.BaseColumn;
import com.brivimex.api.data.BuildResult;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ActionsTableWidget extends CouplingTableWidget {

	public ActionsTableWidget(JButton stepClearButton, HashMap<String, Icon> localSortIcons, CodemapTableListener mylistener) {

		super(localSortIcons, mylistener);
		// A single space stands in for the summary until setData writes the count or error.
		message.setText(" ");
		
	}
	
	  /**
	   * Column showing the id of each action
	   */
	  public class IndexColumn extends ActionColumn {

	    
	    /**
	     * Reuses ActionColumn's renderer and sort key and changes only the title, width and the
	     * text drawn by renderLabel.
	     */
	    public IndexColumn() {
	      super(" # ");
	      setPreferredWidth(10);
	      setDescription("");
	      getColumnOptions().setEnabled(false);
	    }

	    @Override
	    protected void renderLabel(JTable table, JLabel label, Action action, boolean selected) {

	        
	      StringBuffer sb = new StringBuffer();
	      sb.append(action.getId());
	      label.setHorizontalAlignment(SwingConstants.LEFT);

	      label.setText(sb.toString());
	      // Unlike the description column, an action that cannot be applied keeps its plain id
	      // text and is only greyed out.
	      if ("true".equals(action.getCanApply())) {
	      
		      label.setForeground(selected ? 
		              table.getSelectionForeground() : 
		              table.getForeground());
	      } else {
		      label.setForeground(Color.LIGHT_GRAY);
	    	  
	      }
	      
	    }
	    
	    @Override
	    public Comparable getSortValue(Object value) {
	      if (value instanceof Action) { 
		        
	        // Sorts by the display description, the same key as the Action column, not by the id
	        // shown in this column.
	        return (((Action) value).getDisplayDescription(
	          ClientHelperFactory.getInstance().getSettings().getDisplayOption()));
		    } else { 
		      return null;
	    }
	    }
	  }
	
  /**
   * Column showing the description of each action
   */
  public class ActionColumn extends BaseColumn {

    
    public ActionColumn(String name) {
      setTitle(name);
      // 800 against the index column's 10 gives the description most of the table width.
      setPreferredWidth(800);
      setCellRenderer(new ActionCellRenderer());
      setDescription("");
      getColumnOptions().setEnabled(false);
    }

    private class ActionCellRenderer extends DefaultTableCellRenderer {

      @Override
      public Component getTableCellRendererComponent(JTable table, 
          Object value, 
          boolean isSelected, 
          boolean hasFocus, 
          int row, 
          int column) {

        // The superclass sets up the selection background and font first, and the branches below
        // then override the text and foreground.
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, 
          hasFocus, row, column);

        if (value instanceof Action) {

          Action action = (Action) value;
          renderLabel(table, label, action, isSelected);
        } else {

          label.setText(value != null ? value.toString() : null);
          label.setForeground(isSelected ? table.getSelectionForeground() : 
            table.getForeground());
          // The renderer component is reused for every cell, so an icon left over from an earlier
          // cell is cleared here.
          label.setIcon(null);
        }

        if (label != null)
          label.setToolTipText("");
        return label;
      }
    }
    
    
    @Override
    public String getDisplayText(Object value) {
      // Null and non-Action values both give an empty string.
      if (value == null)
        return "";
      if (!(value instanceof Action))
        return "";
      // The display option is read from global settings on each call, so changing it alters the
      // text on the next render without reloading data.
      return (((Action) value).getDisplayDescription(
          ClientHelperFactory.getInstance().getSettings().getDisplayOption()));
      
    }

  
    protected void renderLabel(JTable table, JLabel label, Action action, boolean selected) {

        
        StringBuffer sb = new StringBuffer();
        sb.append(action.getDisplayDescription(
	          ClientHelperFactory.getInstance().getSettings().getDisplayOption()));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        
	      // Written constant-first, so a null getCanApply gives the struck-through grey text.
	      if ("true".equals(action.getCanApply())) {
      
		      label.setText(sb.toString());
		      
		      label.setForeground(selected ? 
			              table.getSelectionForeground() : 
			              table.getForeground());
	      
	      } else  {
		      // HTML label text is how Swing draws the description struck through.
		      label.setText("<html><strike>" + sb.toString() + "</strike><html>");
		      
		      label.setForeground(Color.LIGHT_GRAY);
	    	  
	      }
    }
    
    @Override
    public Comparable getSortValue(Object value) {
      if (value instanceof Action) { 
	        
        return (((Action) value).getDisplayDescription(
	          ClientHelperFactory.getInstance().getSettings().getDisplayOption()));
	    } else { 
	      return null;
    }
    }
    
    @Override
    public Object getCellValue(Object value) {
      // Passes Action values through unchanged and turns anything else into null.
      if (value instanceof Action) {
        return value;
	    } else { 
	      return null;
	    }
    }
  }


  @Override
  protected void addColumns() {
    
    // Columns are added in display order: the id first, then the description.
    tablemodel.addColumn(new IndexColumn());
    tablemodel.addColumn(new ActionColumn("Action"));
    
    tablemodel.setSorting(true, 3);
  }

  
  /**
   * Replaces the table data with the actions of the given build result and
   * updates the summary text.
   */
  public void setData(BuildResult aResult) {

    currentBuildResult = aResult;
    // Loading the rows before updateStyledText matters: filterActions updates the counts that the
    // message reports.
    tablemodel.setRows(filterActions(aResult));
    
    updateStyledText(aResult, false);

    // Revalidate and repaint so the new rows and message text show at once.
    revalidate();
    repaint();
  }

  @Override
  protected void updateStyledText(BuildResult result, boolean force) {

    // An error on the result replaces the count message entirely.
    if (result != null && result.getError() != null) {
      message.setText(result.getError());
      
    } else {
      // With lastTotalCount 5 and totalCount 8 this gives "Number of Actions: 8 (+3)"; going from
      // 8 to 5 gives "(-3)", and equal counts add no suffix.
      String text = "Number of Actions: " + totalCount;
      if (totalCount > lastTotalCount) {
        text += " (+" + (totalCount - lastTotalCount) + ")";
      } else if (totalCount < lastTotalCount) {
        text += " (-" + (lastTotalCount - totalCount) + ")";
      }
      
      message.setText(text);
  }
  }

  @Override
  protected ArrayList<Action> filterActions(BuildResult aResult) {

    // Nothing in this method increments these counts after the reset.
    newCount = 0;
    worseCount = 0;
    
    ArrayList<Action> list = new ArrayList<Action>();
    

    // The old count is kept before it is overwritten, so updateStyledText can show the change.
    lastTotalCount = totalCount;

    if (aResult != null) {

      // Walks result, ActionLists, ActionList, List; a null at any level leaves the returned list
      // empty.
      ActionLists lists = aResult.getActions();
      if (lists != null) {

        ActionList listss = lists.getList();
        if (listss != null) {

          List<Action> list2 = listss.getList();
          if (list2 != null) {
            // The rows go into a new list, so the table does not share the result's own list
            // object.
            list.addAll(list2);
            totalCount = list2.size();
  		}
  	  }
  	}
    }

    return list;
  }
  
}
