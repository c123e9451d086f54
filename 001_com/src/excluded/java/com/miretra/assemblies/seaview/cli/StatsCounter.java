/*
 * Walks a node tree depth-first from a given root and tallies what it finds, all during
 * construction, so the counters and collections are filled once the constructor returns. Class
 * nodes raise typeCount and may also raise the extended, generic, abstract and external counters,
 * join the matched list, and add their source's entry key to assemblyKeys. Namespace nodes raise
 * namespaceCount only. totalCount is read from the codebase hierarchy rather than counted by the
 * walk.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.foundation.hiView.Codebase;
import com.miretra.foundation.hiView.Node;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.lang.cli.classpath.EntryKey;
import com.miretra.lang.cli.view.ClassNode;
import com.miretra.lang.cli.view.NodeTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class StatsCounter
{
  final Set  assemblyKeys;
  final List matched;

  int        totalCount;
  int        typeCount;
  int        abstractCount;
  int        staticCount;
  int        extendedCount;
  int        genericCount;
  int        externalCount;
  int        namespaceCount;

  final NStatsCollector collector;

  StatsCounter(NStatsCollector collector, Codebase aCodebase, Node root)
  {
    this.collector = collector;

    assemblyKeys = new HashSet();
    matched = new ArrayList(5);

    totalCount = aCodebase.hierarchy.getNodeCount();

    collect(root);
  }

  void collect(Node aParent)
  {
    // A node that matches the class type is cast to ClassNode, and the namespace test runs only
    // for nodes that are not classes.
    if (NodeTypes.getInstance().classType.matches(aParent))
    {
      typeCount++;
      ClassNode cn = (ClassNode) aParent;
      if (cn.hasSubtypes() || cn.hasSupertypes())
      {
        extendedCount++;
      }
      if (cn.getTypeInfo().isGeneric())
      {
        genericCount++;
      }

      if (cn.getTypeInfo().isAbstract())
      {
        abstractCount++;
      }

      // Attribute 1 equal to 1 adds the node itself to matched, and attribute 0 equal to 1 counts
      // it as external; the two tests are independent.
      if (aParent.getAttribute(1) == 1)
      {
        matched.add(aParent);
      }
      if (aParent.getAttribute(0) == 1)
      {
        externalCount++;
      }

      // Any exception while reading the source entry key is swallowed, so the class is still
      // counted but adds no key; the set keeps each key once.
      try
      {
        EntryKey key = ((ClassNode) aParent).getSource().getEntryKey();
        assemblyKeys.add(key);
      }
      catch (Exception e)
      {
        // ignore
      }
    }
    else if (NodeTypes.getInstance().namespaceNodeType.matches(aParent))
    {
      namespaceCount++;
    }

    // Children are visited for every node, whatever its type, so classes nested under namespaces
    // or other classes are also reached.
    NodeIterator walker = aParent.children();
    while (walker.hasNext())
    {
      collect(walker.next());
    }
  }

}
