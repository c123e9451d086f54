/*
 * Diagram selector whose layering context is a NodeIconRenderer built on a fresh JLanguagePack
 * with icons shown. The second constructor hands its layering system straight to the superclass.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.foundation.layering.LayeringSystem;
import com.miretra.seaview.pages.NodeIconRenderer;
import com.miretra.widgets.layering.LayeringContext;
import com.miretra.widgets.layering.view.DiagramSelectorPanel;

/**
 * A diagram selector panel that renders nodes with the Java language pack.
 */
public class JavaLayeringView extends DiagramSelectorPanel {
  public JavaLayeringView() {
  }

  public JavaLayeringView(LayeringSystem system) {
    super(system);
  }

  @Override
  protected LayeringContext createLayeringContext() {
    NodeIconRenderer inr = new NodeIconRenderer(
        new JLanguagePack(),
        getImageSource(),
        false);

    inr.setShowIcons(true);

    return inr;
  }
}
