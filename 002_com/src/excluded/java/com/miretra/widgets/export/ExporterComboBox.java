package com.miretra.widgets.export;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * For changing exporters.
 */
class ExporterComboBox extends JComboBox {
    
    final ExportDialog owner;
    ExporterComboBox(ExportDialog owner) {
        super();
        this.owner = owner ;
    }

  /**
   * Reflects the contents for the current file format and selected exporter
   */
  final void resetToDefault() {
    // Always starts in File mode; the dialog switches to clipboard afterwards if needed.
    owner.formatButtons[0].setSelected(true);
    // The size is fixed after the first fill, so later rebuilds with other item lists don't resize
    // the combo.
    owner.refresh();

    // fix a size - this ensures a consistent size for exporter selection menu
    fixedSize = getPreferredSize();
  }

  private Dimension fixedSize;

  @Override
  public Dimension getMinimumSize() {
    // Until resetToDefault runs, all three sizes come from JComboBox itself.
    return fixedSize!=null ? fixedSize : super.getMinimumSize();
  }

  @Override
  public Dimension getPreferredSize() {
    return fixedSize!=null ? fixedSize : super.getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize() {
    return fixedSize!=null ? fixedSize : super.getMaximumSize();
  }
}
