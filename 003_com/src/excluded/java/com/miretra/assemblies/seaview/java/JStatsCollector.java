/*
 * Adds a "stats" section to the page XML by walking the hierarchy below the origin node. One
 * recursive StatsCounter pass tallies classes, packages, archive names, externals and parse
 * errors. collect then writes these into "size", "externals" and "parse-errors" children, wraps
 * the work in a progress task, and appends the section at the end.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.languages.java.config.JavaSettingsModel;
import com.miretra.languages.java.model.JavaClassNode;
import com.miretra.languages.java.model.JavaScopes;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.collectors.AbstractCollector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
 * Collects project stats
 */
public class JStatsCollector extends AbstractCollector {

  @Override
  public void collect(PageRegistry context) throws Exception {

    context.output.beginTask("Collecting stats");
    
    // totalItems is taken from this graph's root weight total, while every other count covers only
    // the subtree below the origin.
    Graph base = context.getHv(true);

    // find root node
    HierarchyNode root = context.getOrigin(true);
    
    // The settings are read only for the externals-visible flag.
    JavaSettingsModel settings =
        (JavaSettingsModel) base.model.settings;

    // count items

    StatsCounter counter = new StatsCounter(base, root);

    // create root node <stats>

    Element root3 = addChild(context.getRootElement(), "stats");

    Element sizeElement = addChild(root3, "size");
    addValue(sizeElement, "ni", counter.totalItems);
    addValue(sizeElement, "jars", counter.jarNames.size());
    addValue(sizeElement, "packages", counter.packageCount);
    addValue(sizeElement, "classes-all", counter.classCount);
    addValue(sizeElement, "inners", counter.innerCount);
    addValue(sizeElement, "abstracts", counter.abstractCount);
    addValue(sizeElement, "interfaces", counter.interfaceCount);
    addValue(sizeElement, "anons", counter.anonCount);
    // The outer-class count is derived as all classes minus inner ones.
    addValue(sizeElement, "classes-outer", counter.classCount - counter.innerCount);

    Element externalsElement = addChild(root3, "externals");
    addValue(externalsElement, "visible", settings.isExternalsVisible());
    addValue(externalsElement, "count", counter.externalCount);

    Element errorsElement = addChild(root3, "parse-errors");
    addValue(errorsElement, "count", counter.parseErrors.size());
    // The count holds the full list size, but at most six error nodes are written. When the sixth
    // is written (i == 5), "truncated-at" 5 is added and the loop stops, so exactly six errors are
    // also marked truncated.
    for (int i = 0; i < counter.parseErrors.size(); i++) {
      addNode(errorsElement, (HierarchyNode) counter.parseErrors.get(i));
      if (i == 5) {
        addValue(errorsElement, "truncated-at", 5L);
        break;
      }
    }

    context.output.endTask();

    appendSection(context, root3);
  }

  // ///////////////////////////////////

  private class StatsCounter {

    /**
     * A set, so "jars" counts distinct archive names, not classes.
     */
    final Set jarNames = new HashSet();

    /**
     * An initial capacity of 5 only; every parse-error node is kept.
     */
    final List parseErrors = new ArrayList(5);

    int totalItems;

    int classCount;

    int innerCount;

    int interfaceCount;

    int abstractCount;

    int anonCount;

    int externalCount;

    int packageCount;

    StatsCounter(Graph base, HierarchyNode root) {
      totalItems = base.root.getWeightTotal();
      visit(root);
    }

    void visit(HierarchyNode root) {
      // The class filter is tested first, so a node it accepts is never also counted as a package.
      // abstractCount includes interfaces as well as abstract classes. Flag 1 set to 1 marks a
      // parse error, and flag 0 set to 1 marks an external.
      if (JavaScopes.getInstance().classFilter.accept(root)) {
        classCount++;

        JavaClassNode classNode = (JavaClassNode) root;

        if (classNode.isAbstract() || classNode.isInterface()) {
          abstractCount++;
        }

        if (classNode.isInterface()) {
          interfaceCount++;
        }

        if (classNode.getTypeName().isAnonymous()) {
          anonCount++;
        }

        if (classNode.getTypeName().isInner()) {
          innerCount++;
        }

        if (root.getFlag(1) == 1) {
          parseErrors.add(root);
        }

        if (root.getFlag(0) == 1) {
          this.externalCount++;
        }

        // Nodes whose archive name cannot be read are skipped for the jar set but still counted
        // everywhere else.
        try {
          jarNames.add(classNode.getArchive().getName());
        } catch (Exception ex) {
        }
      } else if (JavaScopes.getInstance().packageFilter.accept(root)) {
        packageCount++;
      }
      // Recurses into every child whether or not the node matched, so nested classes and
      // subpackages are all counted.
      for (NodeIterator iter = root.getChildren(); iter.hasNext();) {
        HierarchyNode child = iter.next();
        visit(child);
      }
    }
  }

}
