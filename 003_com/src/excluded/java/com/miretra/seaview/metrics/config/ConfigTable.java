/*
 * Shows the entries of one XS configuration as table rows, with one column object per field, and
 * edits them in place when the table is editable. The table keeps its own configuration object.
 * setConfiguration copies another configuration into it, and each switch of the editable mode
 * rebuilds the column model and reloads the rows from that object. Columns read and write entries
 * through getValue and setValue. Every accepted edit is reported to the owning panel as a change
 * event, which the panel's combo listener uses to mark the stored configuration of the same name
 * hidden.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.widgets.table2.ColorCellEditor;
import com.miretra.widgets.table2.ColorCellRenderer;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table.RangeEditor;
import com.miretra.widgets.table2.SelectableList;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ConfigTable extends SelectableList {


  private final ConfigPanel panel;

  /**
   * Rebuilt by setEditable on each mode switch, because edit mode has an extra leading column.
   */
  private ColumnTableModel tableModel;

  /**
   * A final object of its own, built against the panel's metrics config. Other configurations
   * reach it only through copyFrom, and SaveConfigAction copies it back into a stored one.
   */
  private final XSConfiguration configuration;

  private final TableCellRenderer renderer = new CellRenderer();

  /** Whether the entries can be edited. */
  private boolean editable;

  private final Component parent;


  public ConfigTable(Component parent, ConfigPanel panel, boolean edit) {

    super( false );

    this.panel = panel;
    this.parent = parent;
    this.configuration = new XSConfiguration( panel.config );
    // Starts as the opposite of the requested mode so the setEditable call below sees a change and
    // builds the column model and rows. Without this, tableModel would stay null.
    this.editable = !edit;

    setEditable( edit );

    ToolTipManager.sharedInstance().registerComponent( this );
  }



  public XSConfiguration getConfiguration() {
    return configuration;
  }


  public boolean isEditable() {
    return editable;
  }


  private XSConfiguration.Entry getRow(int row) {
    return (XSConfiguration.Entry) tableModel.getRow( row );
  }


  private Column getColumn(int c) {
    return (Column) tableModel.getColumn( c );
  }



  /** Copies the specified config into our configuration object and shows its
      entries (only the enabled ones unless editable). */

  public void setConfiguration(XSConfiguration configuration) {

    // Copying is skipped when the table's own object is passed in, as setEditable does, so a mode
    // switch only refilters the rows.
    if ( this.configuration!=configuration )
      this.configuration.copyFrom( configuration );


      List v = new ArrayList();

      // In read-only mode only enabled entries become rows; in edit mode all of them do, so
      // disabled entries can be switched back on. For example, three entries with the second
      // disabled give two rows when viewing and three when editing.
      for ( int i=0; i<this.configuration.getEntryCount(); i++ )
        if ( this.configuration.getEntry(i).isEnabled()  ||  editable )
          v.add( this.configuration.getEntry(i) );

      ((ColumnTableModel) getModel()).setRows( v );

    if ( this.configuration != configuration ) {
    }
  }


  /** Switches it between viewing the configuration in read-only mode and
      editing it. */

  public void setEditable(boolean editable) {


    // Does nothing when the mode is unchanged, so a repeated call with the same value keeps the
    // current model and rows.
    if ( this.editable!=editable ) {
      // recreate the model with the columns for this mode

      this.editable = editable;

      this.tableModel = new ColumnTableModel(false);
      // In edit mode the enabled checkbox column comes first, which is why getCellEditor treats
      // column 0 specially.
      if ( editable )
        this.tableModel.addColumn( new EnabledColumn() );
      this.tableModel.addColumn( new ColorColumn() );
      this.tableModel.addColumn( new MetricColumn() );
      this.tableModel.addColumn( new ThresholdColumn() );

      setModel( this.tableModel );

      // Reloads the rows into the new model. The row filter in setConfiguration reads the editable
      // field, so that field must be assigned first.
      setConfiguration( configuration );
    }
  }


  /** Editors are only available when editable; apart from the first column,
      only for enabled entries without a fixed value. */
  @Override
  public TableCellEditor getCellEditor(int row, int col) {

    if ( !editable )
      return null;

    XSConfiguration.Entry ent = getRow( row );

    // In edit mode column 0 is the enabled checkbox and stays editable for every row. Other
    // columns get no editor on disabled entries or on entries with a fixed value, so a fixed
    // threshold cannot be changed but its row can still be disabled.
    if ( col!=0 )
      if ( !ent.isEnabled()  ||  ent.getFixedValue()!=null )
        return null;

    return getColumn( col ).getEditor( ent );
  }


  /** Notifies panel listeners. */

  @Override
  public void setValueAt(Object aValue, int row, int column) {

    if ( !editable )
      return;

    // Each column reports whether the value really differed, so entering the same value again
    // fires no update and no event.
    boolean changed = getColumn(column).setValue( getRow(row), aValue );

    if (changed) {
      // Redraws only the edited row. The change event then reaches the panel's listeners.
      tableModel.fireTableRowsUpdated( row, row );

      // 1: changed
      panel.fireChange( new ConfigEvent( this, configuration, 1 ) );
    }
  }



  /** Paints disabled entries as disabled. */

  private class CellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(
                              JTable table, Object value, boolean isSelected,
                              boolean hasFocus, int row, int column) {

      // The superclass sets the text and colours first; disabled entries are then greyed out.
      super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

      XSConfiguration.Entry e = (XSConfiguration.Entry) tableModel.getRow(row);
      setEnabled( e.isEnabled() );

      // Numbers such as thresholds are right aligned, and everything else is left aligned.
      if (value instanceof Number)
        super.setHorizontalAlignment( JTextField.RIGHT );
      else
        super.setHorizontalAlignment( JTextField.LEFT );

      return this;
    }
  }


  private class EnabledColumn extends Column {

    private final DefaultCellEditor checkboxEditor = new DefaultCellEditor( new JCheckBox() );

    EnabledColumn() {
      super();

      setName( " " ); // just let the checkbox be the header!
      setColumnClass( Boolean.class );
      setEditable( true );
      // The width equals a checkbox's preferred width, so the column fits its editor.
      setFixedWidth( (int) new JCheckBox().getPreferredSize().getWidth() );
      setTooltip( "Enabled/Disabled in this configuration" );
    }


    @Override
    public Object getValue( XSConfiguration.Entry row ) {
      return new Boolean( row.isEnabled() );
    }


    @Override
    TableCellEditor getEditor( XSConfiguration.Entry row ) {
      return checkboxEditor;
    }


    @Override
    boolean setValue( XSConfiguration.Entry row, Object value ) {
      boolean b = ((Boolean) value).booleanValue();
      // Returns false without touching the entry when the checkbox already matched.
      boolean changed = row.isEnabled()!=b;

      if (changed)
        row.setEnabled( b );

      return changed;
    }
  }


  private class ThresholdColumn extends Column {

    ThresholdColumn() {
      super();

      setName( "Threshold" );
      setColumnClass( Number.class );
      setEditable( true );
      setRenderer( renderer );
      setTooltip( "Highest permitted value for metric before items are deemed to be problematic" );
    }


    @Override
    public Object getValue( XSConfiguration.Entry row ) {
      return new Integer( row.getThreshold() );
    }


    @Override
    TableCellEditor getEditor( XSConfiguration.Entry row ) {
      // A new editor for each edit, built from the lower and upper values of the entry's bound.
      return new RangeEditor( row.getBound().getLower(), row.getBound().getUpper() );
    }


    @Override
    boolean setValue( XSConfiguration.Entry row, Object value ) {
      // Expects the editor to deliver an Integer; the cast fails on any other type.
      int i = ((Integer) value).intValue();
      boolean changed = row.getThreshold()!=i;

      if (changed)
        row.setThreshold( i );

      return changed;
    }


    @Override
    public String getText( Object val ) {
      // Casts its argument to an entry. An entry with a fixed value reports that value; any other
      // entry reports its bound's range and recommended value, e.g. "Defined range: 0 to 100
      // Recommended value: 20".
      XSConfiguration.Entry r = (XSConfiguration.Entry) val;

      Object fix = r.getFixedValue();
      if ( fix!=null )
        return "Fixed value of " + fix + " (not editable)";

      MetricBound bds = r.getBound();

      StringBuffer b = new StringBuffer();

      b.append( "Defined range: " ).append( bds.getLower() ).append( " to " ).append( bds.getUpper() );
      b.append( "  Recommended value: " ).append( bds.getDefaultValue() );

      return b.toString();
    }

  }


  private class MetricColumn extends Column {


    MetricColumn() {
      super();

      setName( "Metric (and scope)" );
      setColumnClass( String.class );
      setWidth( 300 );
      setRenderer( renderer );
    }


    @Override
    public Object getValue( XSConfiguration.Entry row ) {
      return row.toString();
    }


    @Override
    TableCellEditor getEditor( XSConfiguration.Entry row ) {
      // With no editor and a setValue that rejects every value, this column is read-only.
      return null;
    }


    @Override
    boolean setValue( XSConfiguration.Entry row, Object value ) {
      return false;
    }


    @Override
    public String getText( Object val ) {
      XSConfiguration.Entry r = (XSConfiguration.Entry) val;
      // Gives the metric's key name, while the cell shows the entry's own text.
      return r.getBound().getMetric().getKeyName();
    }

  }


  private class ColorColumn extends Column {

    private final ColorCellEditor colorEditor;


    ColorColumn() {
      super();

      // One colour editor is shared by all rows of this column and is built with the parent
      // component passed to the table.
      this.colorEditor = new ColorCellEditor( parent );

      setName( " " );
      setColumnClass( Color.class );
      setFixedWidth( 25 );
      setEditable( true );
      setRenderer( new ColorCellRenderer( true ) );
      setTooltip( "Color to use in charts" );
    }


    @Override
    public Object getValue( XSConfiguration.Entry row ) {
      // Disabled entries show light grey instead of their colour, matching the greyed-out text of
      // the other columns.
      return row.isEnabled() ? row.getColor() : Color.LIGHT_GRAY;
    }


    @Override
    TableCellEditor getEditor( XSConfiguration.Entry row ) {
      return colorEditor;
    }


    @Override
    boolean setValue( XSConfiguration.Entry row, Object value ) {
      Color c = (Color) value;
      // Compared with equals, so a new but equal Color counts as no change.
      boolean changed = !row.getColor().equals( c );

      if ( changed )
        row.setColor( c );

      return changed;
    }

  }


  private abstract class Column extends ColumnSpec {

    public abstract Object getValue( XSConfiguration.Entry row );

    /** @return null if editing not available for this row. */
    abstract TableCellEditor getEditor( XSConfiguration.Entry row );

    /** @return true if the value changed */
    abstract boolean setValue( XSConfiguration.Entry row, Object value );


    /**
     * Bridges the untyped ColumnSpec accessor to the typed one. Because it is final, subclasses
     * implement only the entry version.
     */
    @Override
    public final Object getValue( Object row ) {
      return getValue( (XSConfiguration.Entry) row );
    }
  }

}
