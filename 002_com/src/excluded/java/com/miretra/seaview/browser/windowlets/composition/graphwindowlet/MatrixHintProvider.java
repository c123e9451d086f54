/*
 * Image part for the matrix export that supplies a fixed hint naming the cell size slider and the
 * Fit button as ways to reduce the image size.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.matrix.MatrixComponent;
import com.miretra.widgets.matrix.MatrixImagePart;

class MatrixHintProvider extends MatrixImagePart {

  
  final MatrixModeWindowlet owner;
  
  MatrixHintProvider(MatrixModeWindowlet owner, MatrixComponent p) {
    super(p);
    this.owner = owner;
  }

  @Override
  public String getReduceHint() {
    return "Use the cell size slider or the Fit button to reduce the image size";
  }
  
}
