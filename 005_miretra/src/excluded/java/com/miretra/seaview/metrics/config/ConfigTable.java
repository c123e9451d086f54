/*
 * Shows a working copy of a metric configuration as a Swing table, with one row per metric entry
 * and columns defined by the inner Column subclasses. In editable mode every entry is listed and a
 * leading checkbox column toggles selection. In read-only mode only selected entries appear. An
 * edit goes from getCellEditor to the column's editor, then through setValueAt to the column's
 * setValue, which changes the entry in place. When the value really changes, the row is repainted
 * and the owning editor gets a ConfigEvent. setEditable rebuilds the column model and then refills
 * the rows, so the two must stay in that order.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.widgets.table.ColorCellEditor;
import com.miretra.widgets.table.ColorCellRenderer;
import com.miretra.widgets.table.ColumnTableModel;
import com.miretra.widgets.table.ModelColumn;
import com.miretra.widgets.table.ModelTable;
import com.miretra.widgets.table.RangeCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ConfigTable extends ModelTable {

  private final ConfigEditor owner;

  private final Component parent;

  /**
   * Replaced with a new model each time the editable state changes; getEntry and getColumn always
   * read the current one.
   */
  private ColumnTableModel model;

  /**
   * This is the configuration presented by the table - it is a copy of the
   * configuration passed to setConfiguration.
   */
  final private XSConfiguration configuration;
  
  /**
   * One renderer instance shared by the metric and threshold columns, so both grey out unselected
   * rows the same way.
   */
  private final TableCellRenderer renderer = new ConfigTable.CellRenderer();
  
  private boolean editable;

  public ConfigTable(Component parent, ConfigEditor owner, boolean editable) { 
    super(false);
    
    this.owner = owner;
    this.parent = parent;
    // Starts as a separate configuration with one unselected entry per bound of the editor's
    // metrics configuration; later setConfiguration calls copy into it rather than replacing it.
    configuration = new XSConfiguration(owner.configurations);
    
    // force update of model
    this.editable = !editable;
    // The field was set to the opposite value, so the change check in setEditable passes and the
    // model is built; otherwise, passing false against the field's default false would leave no
    // model at all.
    setEditable(editable);
    
    // Registers the table with Swing's tooltip manager so tooltips appear even though
    // setToolTipText is never called on it.
    ToolTipManager.sharedInstance().registerComponent(this);    
  }

  public XSConfiguration getConfiguration() {
    return configuration;
  }

  public boolean isEditable() {
    return editable;
  }

  /**
   * Rows are the MetricEntry objects placed by setConfiguration, so the row index is a table row,
   * not an entry index; in read-only mode the two differ.
   */
  private XSConfiguration.MetricEntry getEntry(int row) {
    return (XSConfiguration.MetricEntry) model.getRow(row);
  }
  
  private Column getColumn(int col) {
    return (Column) model.getColumn(col);
  }

  /**
   * When c is the table's own copy, as when setEditable calls this, nothing is copied and only the
   * row list is rebuilt.
   */
  public void setConfiguration(XSConfiguration c) {
    
    if (configuration != c) 
      configuration.copyFrom(c);

    // Example: five entries with two selected give two rows when read-only and five when editable.
    List list = new ArrayList();
    for (int i = 0; i < configuration.getEntryCount(); i++)
      if (configuration.getEntry(i).isSelected() || editable)
        list.add(configuration.getEntry(i));

    ((ColumnTableModel) getModel()).setRows(list);
    
    if (configuration != c) {

    }
  }

  /**
   * Rebuilds the table model when the editable state changes.
   */
  public void setEditable(boolean editable) {
    if (this.editable != editable) {
      this.editable = editable;

      // The checkbox column is added only when editable, so every later column index shifts by one
      // between the two modes.
      model = new ColumnTableModel(false);

      if (editable)
        model.addColumn(new EnabledColumn());

      model.addColumn(new ColorColumn());

      model.addColumn(new MetricColumn());

      model.addColumn(new ThresholdColumn());
      
      setModel(model);
      
      // The row filter depends on the editable flag, so the rows must be rebuilt after the new
      // model is installed.
      setConfiguration(configuration);
    }
  }

  public TableCellEditor getCellEditor(int row, int col) {
    if (editable) {
      XSConfiguration.MetricEntry me = getEntry(row);
      // Column 0 is the enable checkbox here because this branch runs only when editable. It stays
      // editable even for unselected entries, so they can be switched on. The other columns open
      // only for a selected entry whose bound is not fixed; a bound with lower equal to upper,
      // such as 3 to 3, allows only the checkbox.
      if (col == 0 || me.isSelected() && me.getFixedValue() == null)
        return getColumn(col).getEditor(me);
    }

    return null;
  }

  public void setValueAt(Object value, int row, int col) {
    // The column's setValue returns true only on a real change, so clicking without changing
    // anything fires neither a repaint nor an event.
    if (editable && getColumn(col).setValue(getEntry(row), value)) {
      model.fireTableRowsUpdated(row, row);
      owner.dispatch(new ConfigEvent(this, configuration, 1));
    }
  }  
   
  /**
   * Draws an unselected entry's cell disabled. Numbers are right-aligned and everything else
   * left-aligned, because one instance serves both text and threshold cells.
   */
  private class CellRenderer extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent(
      JTable table, Object value, boolean selected, boolean focus, int r, int c)
    {
      super.getTableCellRendererComponent(table, value, selected, focus, r, c);
      
      XSConfiguration.MetricEntry me = (XSConfiguration.MetricEntry) model.getRow(r);
      setEnabled(me.isSelected());
      
      if (value instanceof Number)
      {
        super.setHorizontalAlignment(JLabel.RIGHT);        
      }
      else
      {
        super.setHorizontalAlignment(JLabel.LEFT);        
      }
      
      return this;
    }    
  }
  
  /**
   * Shown only in editable mode, as the first column; its checkbox reads and writes the entry's
   * selected flag.
   */
  private class EnabledColumn extends Column {
    
    private final DefaultCellEditor checkBoxEditor = 
      new DefaultCellEditor(new JCheckBox());
    
    EnabledColumn() {
      setTitle(" ");
      setType(Boolean.class);
      setEditable(true);
      setWidth( (int) new JCheckBox().getPreferredSize().getWidth() );
      setToolTip("Enabled/Disabled in this configuration");
    }

    public Object getValue(XSConfiguration.MetricEntry me) {
      return new Boolean(me.isSelected());
    }

    TableCellEditor getEditor(XSConfiguration.MetricEntry me) {
      return checkBoxEditor;
    }

    /**
     * The value comes from the checkbox editor as a Boolean; the result reports whether selection
     * actually flipped.
     */
    boolean setValue(XSConfiguration.MetricEntry me, Object value) {
      boolean val = ((Boolean) value).booleanValue();
      boolean changed = me.isSelected() != val;
      if (changed)
        me.setSelected(val);
      return changed;
    }
  }

  /**
   * Edits the entry's chart color through a color editor that uses the table's parent component.
   */
  private class ColorColumn extends Column {

    private final ColorCellEditor colorEditor;

    ColorColumn() {
      
      this.colorEditor = new ColorCellEditor(parent);
      
      setTitle(" ");
      setType(Color.class);
      setWidth(25);
      setEditable(true);
      setRenderer( new ColorCellRenderer(true) );
      setToolTip("Color to use in charts");
    }

    public Object getValue(XSConfiguration.MetricEntry me) {
      // An unselected entry shows light gray instead of its stored color, which is left untouched.
      return (me.isSelected() ? me.getColor() : Color.LIGHT_GRAY);
    }

    TableCellEditor getEditor(XSConfiguration.MetricEntry me) {
      return colorEditor;
    }

    boolean setValue(XSConfiguration.MetricEntry me, Object value) {
      Color val = (Color) value;
      // getColor returns black when no color is stored, so picking black for such an entry counts
      // as no change.
      boolean changed = !me.getColor().equals(val);
      if (changed)
        me.setColor(val);
      return changed;
    }
  }

  /**
   * Read-only column that shows the bound's label, such as a title followed by the scope in
   * parentheses.
   */
  private class MetricColumn extends Column {
    
    MetricColumn() {
      setTitle("Metric (and scope)");
      setType(String.class);
      setPreferredWidth(300);
      setRenderer(renderer);
    }

    public Object getValue(XSConfiguration.MetricEntry mb) {
      return mb.toString();
    }

    TableCellEditor getEditor(XSConfiguration.MetricEntry mb) {
      return null;
    }

    boolean setValue(XSConfiguration.MetricEntry mb, Object value) {
      return false;
    }
    
    /**
     * Receives the row's entry and shows the metric's target name as the tooltip.
     */
    public String getTooltip(Object val) {
      return ((XSConfiguration.MetricEntry) val).getBound().getMetric().getTargetName();
    }
  }

  private class ThresholdColumn extends Column
  {
    ThresholdColumn() {
      setTitle("Threshold");
      setType(Number.class);      
      setEditable(true);      
      setRenderer(renderer);
      setToolTip(
          "Highest permitted value for metric before items are deemed to be problematic");
    }

    public Object getValue(XSConfiguration.MetricEntry mb) {
      return new Integer(mb.getThreshold());
    }

    /**
     * A new range editor is built for each edit and limited to the entry's own bound, for example
     * 0 to 10.
     */
    TableCellEditor getEditor(XSConfiguration.MetricEntry mb) {
      return new RangeCellEditor(mb.getBound()
          .getLower(), mb.getBound().getUpper());
    }

    boolean setValue(XSConfiguration.MetricEntry mb, Object value) {
      // The range editor is expected to supply an Integer; the threshold changes only if the
      // number differs.
      int num = ((Integer) value).intValue();
      boolean changed = mb.getThreshold() != num;
      if (changed)
        mb.setThreshold(num);

      return changed;
    }

    public String getTooltip(Object val) {

      // Example: a bound from 0 to 10 with default 5 gives "Defined range: 0 to 10  Recommended
      // value: 5"; a 3-to-3 bound gives the fixed-value text instead.
      XSConfiguration.MetricEntry me = (XSConfiguration.MetricEntry) val;

      Object fv = me.getFixedValue();
      if (fv != null)
        return "Fixed value of " + fv + " (not editable)";

      MetricBound mb = me.getBound();

      StringBuffer sb = new StringBuffer();
      sb.append("Defined range: ").append(mb.getLower()).append(" to ").append(
          mb.getUpper());
      sb.append("  Recommended value: ").append(mb.getDefaultValue());

      return sb.toString();
    }
  }

  /**
   * Adapts ModelColumn's untyped convert to a typed getValue, so every row object must be a
   * MetricEntry. Each subclass also supplies its editor and a setValue that reports whether
   * anything changed.
   */
  private abstract class Column extends ModelColumn {

    public final Object convert(Object obj) {
      return getValue((XSConfiguration.MetricEntry) obj);
    }

    public abstract Object getValue(XSConfiguration.MetricEntry mb);

    abstract TableCellEditor getEditor(XSConfiguration.MetricEntry mb);

    abstract boolean setValue(XSConfiguration.MetricEntry mb, Object value);
  }
}
