/*
 * Lists hierarchy items that the layering runtime's first entry leaves unassociated. Without a
 * layering runtime it logs and adds no element. Otherwise it filters the root node of the
 * hierarchy view, writes an item element for each uncounted item and records how many distinct
 * items it found.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeSet;
import com.miretra.foundation.layering.runtime.ItemFilter;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.UnassociatedAllFilter;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.seaview.pages.PageContext;
import com.miretra.util.xml.MissingParameterException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class LayeringUnassociatedCollector extends AbstractNodeCollector {



	@Override
	public void collect(PageContext context) {

		Application langpack = context.getLangpack(true);
		LSRuntime runningScenario = null;
		try {
			runningScenario = context.getLayeringRuntime(true);
		} catch (MissingParameterException e1) {
			HeadwayLogger.info("Unassociated item not calculated, define repository and project name.");
			runningScenario = null;

			return;
		}

		Graph graph = context.getHv(true).getNodeFor(langpack.getRootName(), true);

		Element xml = addChild(context.getRootElement(), "unassociated-items");

		List uniqueItems = new ArrayList();

		ItemFilter itemFilter = new UnassociatedAllFilter();

		// Only entry 0 is examined; with no entries, the element carries just unique-items="0".
		if (runningScenario.getEntryCount() > 0) {
			NodeSet items = itemFilter.collectItems(graph, runningScenario.getEntry(0), null);

			if (items.size() > 0) {
				Iterator it = items.iterator();
				while (it.hasNext()) {
					HiNode item = (HiNode) it.next();
					if (!item.isCounted()) {
						// An item met twice gets two item elements but adds only one to
						// unique-items, since the list check uses contains.
						if (!uniqueItems.contains(item))
							uniqueItems.add(item);
						Element xmlItem = addChild(xml, "item");
						addAttribute(xmlItem, "name", item.getPathName(true));
					}
				}
			}

		}

		addAttribute(xml, "unique-items", uniqueItems.size());	
	}
}
