/*
 * Supplies a carousel's side and middle pages and hears when a slide ends.
 */
package com.miretra.widgets.carousel;

import java.awt.Component;

public interface PageSource {

  Component createPage(int direction);
  
  Component createMiddlePage();
  
  void onSlideFinished(CarouselPane target,int newPage);

}
