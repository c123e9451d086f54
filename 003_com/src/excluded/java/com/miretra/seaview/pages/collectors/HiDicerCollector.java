package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.dicing.Dicer;
import com.miretra.foundation.dicing.LiteBase;
import com.miretra.foundation.filter.AbstractCounter;
import com.miretra.foundation.structure.HiDicerViewBuilder;
import com.miretra.seaview.pages.PageRegistry;

import org.jdom.Element;

/**
 * Generates a hierarchical dicer view for the collection root
 *
 */
public class HiDicerCollector extends CollectorBase {

  public static final String LITE_VIEW = "lite-view";

  /**
   * Generates a hierarchical dicer view for the collection root
   */
  public void collect(PageRegistry registry) throws Exception {

    LiteBase lite = (LiteBase) registry.getResult("lite-base", true);
    Dicer dicer = registry.getDicer(false);

    Element root = addChild(registry.getOutput(), LITE_VIEW);
    // Only an AbstractCounter dicer can be built into a hinode tree. Otherwise an error attribute
    // is written and no children are collected.
    if (dicer instanceof AbstractCounter) {

      addProperty(root, "separator", dicer.getSeparator());

      // make a hinode tree from the dicer
      HiDicerViewBuilder builder = new HiDicerViewBuilder((AbstractCounter) dicer);
      builder.setStructureBuilder(registry.getLangpack(true).buildStructure(
          builder));

      // Stored under lite-view, which DesignChangesCollector reads back.
      registry.putResult(LITE_VIEW, builder.build(null, lite));

      // Children run after the view is registered.
      collectChildren(registry, root);

    }
    else {
      addProperty(root, "error", "Dicer is not a HiDicer");
    }

  }

}
