package com.miretra.seaview.pages.collectors;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.pages.ProjectContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom2.Element;

/**
 * The XS offenders of the current snapshot ("keep a lid on it"), as its xs-offenders list holds
 * them, under a "kaloi" element; against the baseline, the offenders whose XS grew ("worse"), fell
 * ("better") or that the baseline does not list ("new").
 */
public class KaloiCollector extends PageCollectorBase {

	@Override
	public void collect(ProjectContext context) {
		Element kaloi = addElement(context.getElement(), "kaloi");
		Map<String, Element> current = readOffenders(context.getCurrent(true));
		DepotEntry baseline = context.getBaseline(false);
		// Without a baseline the map is empty, and each offender is only copied, never compared.
		Map<String, Element> before = baseline != null ? readOffenders(baseline) : new LinkedHashMap<String, Element>();

		Element worse = addElement(kaloi, "worse");
		Element better = addElement(kaloi, "better");
		Element added = addElement(kaloi, "new");
		for (Map.Entry<String, Element> offender : current.entrySet()) {
			// Every current offender is listed under kaloi whatever its comparison. Clones are
			// needed because a JDOM element can have only one parent.
			kaloi.addContent(offender.getValue().clone());
			if (baseline == null)
				continue;
			Element was = before.get(offender.getKey());
			int xs = xsOf(offender.getValue());
			// Equal XS puts an offender in no group. For example, 12 against 9 is worse and 7
			// against 9 is better.
			if (was == null)
				added.addContent(offender.getValue().clone());
			else if (xs > xsOf(was))
				worse.addContent(offender.getValue().clone());
			else if (xs < xsOf(was))
				better.addContent(offender.getValue().clone());
		}
		// Counts the current offenders only, not the grouped ones.
		setAttribute(kaloi, "num-offenders", current.size());
	}

	/**
	 * The snapshot's offenders by type and name; a snapshot published without the list has none.
	 */
	private Map<String, Element> readOffenders(DepotEntry snapshot) {
		// Insertion order keeps the list's order in the output.
		Map<String, Element> offenders = new LinkedHashMap<String, Element>();
		try {
			for (Element item : snapshot.getEntry("xs-offenders.hsx").readDocument().getRootElement().getChildren("item")) {
				Element offender = item.clone();
				offender.setName("offender");
				// Keyed by type and name joined by a space. A duplicate key keeps the last item,
				// in the first item's position.
				offenders.put(item.getAttributeValue("xs-type") + " " + item.getAttributeValue("xs-name"), offender);
			}
		} catch (Exception ex) {
			// A missing entry or an unreadable document leaves the map empty or partly filled, and
			// only logs a warning.
			HeadwayLogger.warning("No XS offenders in snapshot " + snapshot.getLabel() + " [" + ex.getMessage() + "]");
		}
		return offenders;
	}

	private static int xsOf(Element offender) {
		String xs = offender.getAttributeValue("xs");
		// A missing xs counts as 0; text that is not a number throws NumberFormatException.
		return xs != null ? Integer.parseInt(xs) : 0;
	}
}
