/*
 * Copies a layering cell's height, width, bounds, name, colors and nested-model flag once, in the
 * constructor, and exposes them through getters as an IPluginCell. No setters exist, so these
 * fields keep their constructor values. Each cell also owns a separate PluginGrid.
 */
package com.miretra.assemblies.plugin;

import com.miretra.api.structure101.architecture.IPluginCell;
import com.miretra.api.structure101.architecture.IPluginGrid;

import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Color;

public class PluginCell implements IPluginCell {

  private String name;
  private double height;
  private double width;
  /**
   * Each cell gets a new PluginGrid of its own, and nothing in this class replaces it.
   */
  private IPluginGrid grid = new PluginGrid();
  private PBounds bounds = null;
  private boolean hasNestedModel = false;

  private Color foreGroundColor;
  private Color backGroundColor;

  public PluginCell(com.miretra.widgets.layering.e cell) {
    this.height = cell.c();
    this.width = cell.g();
    this.bounds = cell.getBounds();
    // When d() is null, the name and both colors stay null and hasNestedModel stays false.
    if (cell.d() != null) {
      this.name = cell.d().fH();
      // Set to true only when both fL() and e6() return true.
      this.hasNestedModel = cell.d().fL() && cell.d().e6();

      this.backGroundColor = cell.d().u(false);
      this.foreGroundColor = cell.d().w(false);
    }
  }

  public boolean hasNestedModel() {
    return hasNestedModel;
  }

  public String getName() {
    return name;
  }

  public IPluginGrid getGrid() {
    return grid;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public PBounds getBounds() {
    return bounds;
  }

  public Color getForeGroundColor() {
    return foreGroundColor;
  }

  public Color getBackGroundColor() {
    return backGroundColor;
  }
}
