/*
 * Gathers size, external and parse-error counts for the .NET model into a "stats" element under
 * the project's root element, then publishes that element. One StatsCounter, built from the view
 * tree and the origin node, supplies every count. The progress bar is begun first and ended before
 * publishing.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.lang.cli.xml.NodeBuilder;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.collectors.PageCollectorBase;

import org.jdom2.Element;

/**
 * Stats collector for .NET module
 */
public class NStatsCollector extends PageCollectorBase {

  @Override
  public void collect(ProjectContext context) {
    context.progress.begin("Collecting stats");
    ViewTree vt = context.getHv(true);
    HiViewNode uhn = context.getOrigin(true);
    NodeBuilder model = (NodeBuilder)vt.model.builder;

    // The counter does the whole walk over the model up front; every step below only reads its
    // fields.
    StatsCounter stats = new StatsCounter(this, vt, uhn); 

    Element base = addElement(context.getRootElement(), "stats");

    Element el = addElement(base, "size");

    addValue(el, "ni", stats.totalCount);
    addValue(el, "jars", stats.assemblyKeys.size());
    addValue(el, "packages", stats.namespaceCount);
    addValue(el, "classes-all", stats.typeCount);
    addValue(el, "inners", stats.abstractCount);
    addValue(el, "abstracts", stats.extendedCount);
    addValue(el, "interfaces", stats.staticCount);
    addValue(el, "anons", stats.genericCount);

    // classes-outer is typeCount minus the value written under "inners". For example, 120 types
    // and 20 gives 100. The same number is also stored as the outer_class context property, as a
    // string.
    int classesOuter = stats.typeCount - stats.abstractCount;
    addValue(el, "classes-outer", classesOuter);
    context.setProperty("outer_class", String.valueOf(classesOuter));

    Element externals = addElement(base, "externals");

    // The visible flag is the node builder's lenient setting.
    addValue(externals, "visible", model.isLenient());
    addValue(externals, "count", stats.externalCount);

    Element parseErrors = addElement(base, "parse-errors");

    addValue(parseErrors, "count", stats.matched.size());

    // Writes a node for each matched entry from index 0 up to index 5, so at most six. On reaching
    // index 5 it adds truncated-at and stops, which also happens when there are exactly six
    // entries.
    for(int idx = 0; idx < stats.matched.size(); idx++) {
      addNode(parseErrors, (HiViewNode)stats.matched.get(idx));

      if(idx == 5) {
        addValue(parseErrors, "truncated-at", 5L);
        break;
      }
    }

    context.progress.end();
    publish(context, base);
  }

}
