/*
 * A table model with one row per TangleLevel. Its columns show the level through the given
 * LevelCellRenderer, the level's node count, and two cluster statistics formatted as percentages.
 * Each column reads its value from the row through levelValue.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.DelegatingCellRenderer;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.NumberCellRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class TangleLevelTableModel extends ColumnTableModel {


  
  
  
  public TangleLevelTableModel(LevelCellRenderer levels) {

    super(false);
    
    addColumn(new LevelColumn(levels));
    addColumn(new SizeColumn());
    addColumn(new CohesionColumn());
    addColumn(new TanglednessColumn());
    
  }
  

  /**
   * Sets the rows to the levels holding more than one item, in reverse order
   */
  public void setLevels(TangleLevel[] levels) {
    
    List list = new ArrayList();

    if (levels != null) {

      // Walks from the last level to the first and keeps levels with more than one node. Sizes [5,
      // 1, 3] give rows for level 2 and then level 0.
      for (int i = levels.length-1; i >= 0; i--) {
        
        if (levels[i].level.getNodes().size() > 1) {
          
          list.add(levels[i]);
          
        }
        
      }
      
    }
    
    // A null array, or one with no level larger than one node, gives an empty row list.
    super.setRows(list);
    
  }
  
  
  /**
   * Base class for columns in this model
   *
   */
  public abstract class TableColumnBase extends ColumnSpec {
    
    @Override
    public final Object getValue(Object link) {
      
      // A null row gives a null cell; any other row must be a TangleLevel.
      return link == null ? null : levelValue((TangleLevel)link);
      
    }
    
    
    abstract Object levelValue(TangleLevel cluster);
    
  }
  
  
  public class LevelColumn extends TableColumnBase {

    
    private final LevelCellRenderer layerSource;
    
    
    public LevelColumn(LevelCellRenderer layerSource) {

      this.layerSource = layerSource;
      
      setName("Level");

      setRenderer(new DelegatingCellRenderer(layerSource));
      
    }

    
    @Override
    public Object levelValue(TangleLevel level) {

      // The cell value is the level itself, so the renderer and getText both receive the whole
      // TangleLevel.
      return level;

    }

    
    @Override
    public String getText(Object cellValue) {

      // Text comes from the same LevelCellRenderer used for drawing, so display and text stay
      // consistent.
      String out = layerSource.toDisplayString(cellValue);
      return out;
      
    }
    
  }
  
  
  public class SizeColumn extends TableColumnBase {

    
    public SizeColumn() {

      setName("#");
      // Fixed at 40 pixels, like the two statistic columns.
      setMaxWidth(40);
      setWidth(40);
      setRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));
      
    }


    @Override
    public Object levelValue(TangleLevel level) {

      return new Integer(level.level.getNodes().size());

    }


    @Override
    public String getTooltip() {

      return "Number of items at the given level";
      
    }

  }

  
  public class CohesionColumn extends TableColumnBase {


    public CohesionColumn() {

      setName("C");
      setMaxWidth(40);
      setWidth(40);
      setRenderer(new NumberCellRenderer(NumberFormat.getPercentInstance()));
      
    }


    @Override
    public Object levelValue(TangleLevel level) {

      // A clusterWeight of 0.75 is shown as 75% by the percent formatter.
      return new Double(level.stats.clusterWeight);

    }


    @Override
    public String getTooltip() {

      return "<html><b>Cohesion</b><br>100% indicates that all nodes are connected,<br> i.e. there are no orphans at the given level";
      
    }

  }

  
  public class TanglednessColumn extends TableColumnBase {


    public TanglednessColumn() {

      setName("T");
      setMaxWidth(40);
      setWidth(40);
      setRenderer(new NumberCellRenderer(NumberFormat.getPercentInstance()));
      
    }


    @Override
    public Object levelValue(TangleLevel level) {

      // A tangledness of 0.2 is shown as 20%; 0% means no cyclic dependencies at that level.
      return new Double(level.stats.tangledness);

    }


    @Override
    public String getTooltip() {

      return "<html><b>Degree of tangledness</b><br>0% indicates that there are no cyclic dependencies at the given level";
      
    }

  }
  
  
  
}
