/*
 * Gathers size, external and parse-error statistics for a report subtree and attaches them under a
 * "stats" element. collect takes the tree and origin item from the settings. StatsAccumulator
 * walks every item below the origin once, at construction, counting classes by kind and leaf
 * packages and noting parse errors and archives. collect then writes those counts as values of
 * size, externals and parse-errors child elements.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.depgraph.JavaBaseBuilder;
import com.miretra.hierarchy.view.ClassNode;
import com.miretra.classfile.descriptor.model.JSlicer;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.seaview.pages.collectors.BaseCollector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public class JStatsCollector extends BaseCollector {

	/*
	 * statistic building variables shared across methods
	 */
	private class StatsAccumulator {
		/**
		 * Archive names of the counted classes; because this is a set, its size is the number of
		 * distinct archives, reported as jars.
		 */
		final Set classNames;
		final List parseErrorNodes;
		int nodeTotal;		
		int classCount;
		int innerClassCount;
		int interfaceCount;
		int abstractCount;
		int anonCount;
		
		int externalCount;
		
		int packageCount;
		
		/**
		 * All counting happens here, so the counts are complete once the object is constructed.
		 * nodeTotal is the whole tree's weight, taken from the root rather than from the target.
		 */
		StatsAccumulator(ItemTree hv, Item target ) {
			classNames = new HashSet();
			parseErrorNodes = new ArrayList(5);
			
			nodeTotal = hv.root.getTotalWeight();
			accumulate(target);
		}
		
		void accumulate(Item node) {
			// Class items are counted and classified and are not also tested as leaf packages, but
			// their children are still visited.
			if(JSlicer.getInstance().classKind.accept(node)) {
				classCount++;
				ClassNode classNode = (ClassNode) node;
				
				// Interfaces count as abstract too, so abstracts is never below interfaces.
				if(classNode.isAbstract() || classNode.isInterface())
					abstractCount ++;
				
				if(classNode.isInterface())
					interfaceCount ++;
				
				if(classNode.getTypeName2().startsWithDigit())
					anonCount ++;			
					
				if(classNode.getTypeName2().isNested())
					innerClassCount ++;
				
				if(node.computeStateFlag(1) == 1)
					parseErrorNodes.add(node);
				
				if(node.computeStateFlag(0) == 1)
					externalCount++;
				
				//If we can't get a ClassInfo from the node this may fail
				try {
					// Classes without class info or archive are skipped silently and do not reach
					// the jar count.
					classNames.add(classNode.getClassInfo().getArchiveName());
				} catch (Exception e) {}

			} else if (JSlicer.getInstance().leafPackageKind.accept(node)) {
				packageCount++;
			}
			// recurse...
			ItemIterator children = node.getChildIterator();
			while(children.hasNext()) {
				accumulate(children.next());
			}
		}		
	}
		
	/**
	 * Collects size, externals and parse error statistics and attaches them to the report.
	 */
	@Override
	public void collect(SeaviewSettings sc) throws Exception {
		ItemTree hv = sc.getHv(true);
		Item target = sc.getOrigin(true);		
		JavaBaseBuilder jBuilder = (JavaBaseBuilder) hv.model.builder;
		
		final StatsAccumulator accumulator = new StatsAccumulator(hv, target);		

		Element statsContainer, statsElement;
		statsContainer = createChild(sc.getRootElement(), "stats");
		
		statsElement = createChild(statsContainer, "size");
		setValue(statsElement, "ni", accumulator.nodeTotal);
		setValue(statsElement, "jars", accumulator.classNames.size());
		setValue(statsElement, "packages", accumulator.packageCount);
		
		setValue(statsElement, "classes-all", accumulator.classCount);
		setValue(statsElement, "inners", accumulator.innerClassCount);
		setValue(statsElement, "abstracts", accumulator.abstractCount);
		setValue(statsElement, "interfaces", accumulator.interfaceCount);
		setValue(statsElement, "anons", accumulator.anonCount);
		// Outer classes are all classes minus nested ones; 10 classes with 3 nested give 7.
		setValue(statsElement, "classes-outer", accumulator.classCount - accumulator.innerClassCount);

		statsElement = createChild(statsContainer, "externals");
		// Records whether the builder tracked references, next to the externals count.
		setValue(statsElement, "visible", jBuilder.isTrackRefs());
		setValue(statsElement, "count", accumulator.externalCount);

		statsElement = createChild(statsContainer, "parse-errors");
		setValue(statsElement, "count", accumulator.parseErrorNodes.size());
		for (int i = 0; i < accumulator.parseErrorNodes.size(); i++) {
			hinodeElement(statsElement, (Item)accumulator.parseErrorNodes.get(i));
			if (i == 5) {
				setValue(statsElement, "truncated-at", 5L);
				break;
			}
		}

		sc.out.flush();
		attach(sc, statsContainer);
	}


}
