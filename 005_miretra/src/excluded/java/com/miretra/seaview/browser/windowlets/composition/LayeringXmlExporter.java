/*
 * Exports the current view's graph as XML. The graph is split into levels with LevelOrder, and
 * each level is written as a layer element carrying its index. Inside each layer, a member element
 * is written for every node, with a pattern attribute when the pattern provider has a pattern for
 * the item, and otherwise a name attribute holding the item's path.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.graph.algorithms.LevelOrder;
import com.miretra.foundation.graph.algorithms.PathFinder;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.util.xml.XmlWriter2;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.export.Exporter;

import java.io.OutputStream;

public class LayeringXmlExporter  extends Exporter {

  protected final PatternProvider layering;
  protected final DisplayState graphSource;
  
  public LayeringXmlExporter(PatternProvider layering, DisplayState graphSource) {
    this.layering = layering;    
    this.graphSource = graphSource;
  }
  
  public String getDisplayName() {
    return "Layering as XML";
  }  
  
  @Override
  public String getExtension() {
    return "xml";
  }
  
  @Override
  public void write(OutputStream stream) throws Exception {
    // getCurrentView is dereferenced directly, so a null view throws here and the export fails.
    LevelOrder levels = new LevelOrder(graphSource.getCurrentView().getGraph(), PathFinder.defaultFinder());

    XmlWriter2 writer = new XmlWriter2(stream);
    writer.startElement("layering");
    for(int i=0; i<levels.size(); i++) {
      LevelOrder.Level level = levels.getLevel(i);
      
      writer.startElement("layer");
      // Layer indexes start at 0 and follow the level order, lowest level first.
      writer.writeLongAttribute("index", i);
      
      for(int j2=0; j2<level.size(); j2++) {
        writer.startElement("member");
        Item item = (Item)level.get(j2).userObject;
        String patternFor = layering.getPatternFor(item);
        // Example: an item with a pattern gives a member with only a pattern attribute; an item
        // with no pattern gives a member with a name attribute holding getPath(true).
        if (patternFor!=null)
          writer.writeAttribute("pattern", patternFor);
        else
          writer.writeAttribute("name", item.getPath(true));
        writer.endElement("member");
      }
      writer.endElement("layer");
    }
    writer.endElement("layering");
  }
}
