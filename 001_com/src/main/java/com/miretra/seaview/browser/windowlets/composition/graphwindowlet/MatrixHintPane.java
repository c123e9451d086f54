/*
 * Image size guard for the matrix view whose only change is the hint text telling users how to
 * shrink an oversized image.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.grid.ImageSizeGuard;
import com.miretra.widgets.matrix.MatrixView;

class MatrixHintPane extends ImageSizeGuard {

  MatrixHintPane(MatrixWindowlet windowlet, MatrixView _selection) {

    super(_selection);
    
  }
  
  @Override
  public String getReduceSizeHint() {
    
    return "Use the cell size slider or the Fit button to reduce the image size";
  }

 
}
