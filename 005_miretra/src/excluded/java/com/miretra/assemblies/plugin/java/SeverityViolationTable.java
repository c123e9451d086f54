/*
 * Violations table with three columns: a coloured severity label, a sentence describing the
 * dependency, and the label column titled fromTitle. The label shows one of two severity strings
 * loaded from UserSettings, chosen by whether the dependency is new.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.UserSettings;
import com.miretra.foundation.graph.vol.VolatileDependency;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.widgets.columns.ColumnDescriptor;
import com.miretra.widgets.layering.view.DependencyListPanel;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Like the superclass, but shows severity.
 */

public class SeverityViolationTable extends ViolationsPanel {

  /**
   * The severity to use for violations that are not new.
   */
  public String violationSeverity = "Warn";

  /**
   * The severity to use for new violations.
   */
  public String newViolationSeverity = "Error";

  /**
   * Overrides the "Warn" and "Error" defaults immediately, so the settings must not be null.
   */
  public SeverityViolationTable(UserSettings as) {
    loadSeverities(as);
  }

  /**
   * Loads the two severity values from the specified settings.
   *
   * @param settings The settings.
   */
  public void loadSeverities(UserSettings settings) {
    violationSeverity = settings.getViolationsSeverity();
    newViolationSeverity = settings.getNewViolationsSeverity();
  }

  @Override
  protected void addColumns() {
    // Fixes the column order: severity first, then the description, then the source label.
    model.addColumn(new SeverityColumn());
    model.addColumn(new DependencySeverityColumn());
    DependencyListPanel.LabelColumn targetCol = createColumn(fromTitle);
    model.addColumn(targetCol);
  }

  public class SeverityColumn extends ColumnDescriptor {

    /**
     * Used to work out what the text boxes should look like.
     */
    final DefaultTableCellRenderer colorRenderer;

    /**
     * The preferred width is the rendered width of the sample text plus 10 pixels.
     */
    public SeverityColumn() {
      setName("  ");
      colorRenderer = new DefaultTableCellRenderer();
      colorRenderer.setText("xxxxxx");
      colorRenderer.setBackground(Color.GRAY);
      colorRenderer.setForeground(Color.BLUE);
      colorRenderer.setHorizontalAlignment(SwingConstants.CENTER);
      setRenderer(colorRenderer);
      setPreferredWidth(colorRenderer.getPreferredSize().width + 10);
      setTitle("Severity");
    }

    /**
     * Sets the shared renderer's foreground as a side effect before returning the label. One
     * renderer serves every row, so the colour follows the cell value fetched last. For example, a
     * new dependency with newViolationSeverity "Error" returns " Error " and turns the text red.
     * Objects that are not a VolatileDependency return null and leave the colour unchanged.
     */
    @Override
    public Object getValue(Object obj) {
      if (obj instanceof VolatileDependency) {

        if (((VolatileDependency) obj).isNew()) {
          setSeverityColor(newViolationSeverity);
          return " " + newViolationSeverity + " ";
        } else {
          setSeverityColor(violationSeverity);
          return " " + violationSeverity + " ";
        }
      }

      return null;
    }

    /**
     * Only these four exact strings change the colour. Any other value keeps the previous
     * foreground, which starts as blue.
     */
    private void setSeverityColor(String severity) {
      if (severity.equals("Ignore")) {
        colorRenderer.setForeground(Color.LIGHT_GRAY);
      }
      if (severity.equals("Info")) {
        colorRenderer.setForeground(Color.CYAN);
      }
      if (severity.equals("Warn")) {
        colorRenderer.setForeground(Color.ORANGE);
      }
      if (severity.equals("Error")) {
        colorRenderer.setForeground(Color.RED);
      }
    }

  }

  public class DependencySeverityColumn extends ColumnDescriptor {

    /**
     * Renderer of the column, also used to set the column width.
     */
    final DefaultTableCellRenderer sizingRenderer;

    public DependencySeverityColumn() {
      setName("  ");
      sizingRenderer = new DefaultTableCellRenderer();
      sizingRenderer
          .setText("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxzzzzzzzzzzzzzzzzzzzzz");
      sizingRenderer.setHorizontalAlignment(SwingConstants.LEFT);
      setRenderer(sizingRenderer);
      setPreferredWidth(sizingRenderer.getPreferredSize().width + 10);
      setTitle("Severity");
    }

    /**
     * For example, an existing dependency on target T reads "Dependency on T violates
     * architecture", and a new VolatileDependency gets " and is new" appended. Objects that are
     * not an LSRDependency return null.
     */
    @Override
    public Object getValue(Object ob) {
      if (ob instanceof LSRDependency) {
        StringBuffer res = new StringBuffer();
        res.append("Dependency on ");
        res.append(((LSRDependency) ob).getTarget().toString());
        res.append(" violates architecture");
        if ((ob instanceof VolatileDependency) &&
            ((VolatileDependency) ob).isNew()) {
          res.append(" and is new");
          return res.toString();
        } else {
          return res.toString();
        }
      } else {
        return null;
      }
    }
  }
}
