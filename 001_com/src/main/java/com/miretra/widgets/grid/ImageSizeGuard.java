package com.miretra.widgets.grid;

import com.miretra.widgets.export.ComponentImageSource;
import com.miretra.widgets.export.ComponentSnapshot;
import com.miretra.widgets.matrix.MatrixView;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Image export of a matrix together with its two headers. Its description is the hint that the
 * export action shows when the image would be too large, which subclasses supply.
 */
public abstract class ImageSizeGuard extends ComponentImageSource {

  protected final MatrixView grid;

  public ImageSizeGuard(MatrixView grid) {
    super(grid);
    this.grid = grid;
  }

  /**
   * Tells the user how to make the exported image smaller.
   */
  public abstract String getReduceSizeHint();

  @Override
  public String getDescription() {
    // The export action reads the description as the size hint.
    return getReduceSizeHint();
  }

  /**
   * The header across the top, the header down the left side, and the cells, all at full size.
   */
  @Override
  public Dimension getDimension() {
    // Width adds the left header to the cells and height adds the top header. Left 80 wide, top 50
    // tall and cells 400 by 300 give 480 by 350.
    Dimension top = grid.getRowHeader().getPreferredSize();
    Dimension left = grid.getColumnHeader().getPreferredSize();
    Dimension cells = grid.getPreferredSize();
    return new Dimension(left.width + cells.width, top.height + cells.height);
  }

  @Override
  protected BufferedImage getImage() {

    ComponentSnapshot top = new ComponentSnapshot(this, grid.getRowHeader());
    ComponentSnapshot left = new ComponentSnapshot(this, grid.getColumnHeader());
    ComponentSnapshot cells = new ComponentSnapshot(this, grid);

    // The cells are drawn at (ox, oy), beside the left header and below the top one.
    int ox = left.preferredSize.width;
    int oy = top.preferredSize.height;

    try {
      top.prepareForExport();
      left.prepareForExport();
      cells.prepareForExport();

      BufferedImage image = new BufferedImage(ox + cells.preferredSize.width,
                                              oy + cells.preferredSize.height,
                                              getImageType());
      Graphics2D g = image.createGraphics();

      // The corner above the left header takes the header background.
      g.setPaint(grid.getBackground());
      // The whole image is filled first. The corner covered by neither header keeps this fill.
      g.fillRect(0, 0, image.getWidth(), image.getHeight());

      // Top header at (ox, 0), left header at (0, oy), cells at (ox, oy). The last translate
      // returns to the origin.
      g.translate(ox, 0);
      top.component.paint(g);
      g.translate(-ox, oy);
      left.component.paint(g);
      g.translate(ox, 0);
      cells.component.paint(g);
      g.translate(-ox, -oy);

      g.dispose();
      return image;

    } finally {
      // The live components get back their on-screen sizes even when painting fails.
      top.restoreState();
      left.restoreState();
      cells.restoreState();
    }
  }

}
