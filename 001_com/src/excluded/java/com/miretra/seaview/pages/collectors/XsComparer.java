/*
 * Compares XS offender lists read from xs-offenders.hsx in a current snapshot and an optional
 * baseline, and writes the result as XML. writeComparison first records which snapshots had the
 * file. It then emits one element per current offender, with a status against the baseline value
 * under the same key, and one per baseline-only offender marked cleared. Last it writes a per-type
 * summary that tally builds from XsTypeTally objects.
 */
package com.miretra.seaview.pages.collectors;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom2.Element;

import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.navigatable.Metric;
import com.miretra.foundation.navigatable.MetricItem;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.EntryResource;
import com.miretra.util.xml.XmlUtils;

/**
 * <p>Performs the comparison of offenders.</p>
 * 
 */

public class XsComparer {
	
	
	/**
	 * <p>Performs the comparison, adding elements to the supplied output
	 * element.</p>
	 */
	public void writeComparison(Element world, String elementName) {
		
		// Both readMap calls below receive this tree's root.
		ViewTree hv = new ViewTree(null, null);
		Map cs = null, bs = null;
		
		
		Element rds = XmlUtils.addChildElement(world, "snapshots");
		Element cd = XmlUtils.addChildElement(rds, "snapshot");
		
		cd.setAttribute("name", current.getLabel());
		cd.setAttribute("role", "current");
		
		// A missing offenders file is recorded as a status rather than failing; cs stays null and
		// no offender list is written.
		try {
			EntryResource ds = current.getEntry("xs-offenders.hsx");
			cs = new XsOffendersReader().readMap(ds.openStream(), current.getModelSettings(), hv.root);
			cd.setAttribute("status", "offenders-file-found");
		} catch (FileNotFoundException ex) {
			cs = null;
			cd.setAttribute("status", "no-offenders-file-found");
		}
		
		// With no baseline, bs stays null and every current offender is reported as introduced.
		if (baseline!=null) {
			
			Element rs = XmlUtils.addChildElement(rds, "snapshot");
			
			rs.setAttribute("name", baseline.getLabel());
			rs.setAttribute("role", "baseline");
			
			
			try {
				EntryResource dx = baseline.getEntry("xs-offenders.hsx");
				bs = new XsOffendersReader().readMap(dx.openStream(), baseline.getModelSettings(), hv.root);
				rs.setAttribute("status", "offenders-file-found");
			} catch (FileNotFoundException ex) {
				bs = null;
				rs.setAttribute("status", "no-offenders-file-found");
			}
			
		}
		
		
		Map summary = new HashMap();
		Element changes = null;
		
		
		
		// The plural offenders element exists only when the current file was read; the cleared
		// pass below appends to it too.
		if (cs!=null) {

			changes = XmlUtils.addChildElement(world, elementName + "s");
			changes.setAttribute("count", "" + cs.size());
					
			for (Iterator it=cs.keySet().iterator(); it.hasNext(); ) {
				
				Object id = it.next();
				MetricItem c = (MetricItem) cs.get(id);
				
				Element oe = XmlUtils.addChildElement(changes, elementName);
				oe.setAttribute("xs", "" + c.value);
				
				MetricItem p = bs!=null ? (MetricItem) bs.get(id) : null;
				
				if (p!=null) {
			
					oe.setAttribute("baseline-xs", "" + p.value);
					
					// Order matters because equality is tested first, so 0 against 0 is unchanged,
					// not cleared. For example current 0 against baseline 5 is cleared, 7 against
					// 5 is increased, and 3 against 5 is decreased.
					if (c.value==p.value) {
						oe.setAttribute("status", "XS unchanged");
						tally(summary, c.type, 1);
					} else if (c.value==0 && p.value>0) {
						oe.setAttribute("status", "XS cleared");
						tally(summary, c.type, 0);
					} else if (c.value>p.value) {
						oe.setAttribute("status", "XS increased");
						tally(summary, c.type, 2);
					} else if (c.value<p.value) {
						oe.setAttribute("status", "XS decreased");
						tally(summary, c.type, 3);
					}
					
				} else {
					// Any current offender with no baseline match counts as introduced, including
					// when no baseline was read.
					oe.setAttribute("status", "XS introduced");					
					tally(summary, c.type, 4);
				}
					
				oe.setAttribute("type", c.type);
				oe.setAttribute("name", c.name);
				oe.setAttribute("size", "" + c.size);
				
				// Each non-null metric is written with its threshold, which comes from the
				// Metric's other field.
				for (Iterator jt=c.metrics.keySet().iterator(); jt.hasNext(); ) {
					
					Metric m = (Metric) c.metrics.get(jt.next());

					if (m!=null) {
										
						Element me = XmlUtils.addChildElement(oe, "metric");
						
						me.setAttribute("name", m.name);
						me.setAttribute("value", "" + m.value);
						me.setAttribute("threshold", "" + m.other);
						
						
					}
					
				}
					
				
			}
					
			
		}
		
		
		// Offenders keyed only in the baseline are reported as cleared with xs 0.
		if (bs!=null && cs!=null) { // report on anything cleared
				
			for (Iterator it=bs.keySet().iterator(); it.hasNext(); ) {
				
				Object id = it.next();
				
				if (!cs.containsKey(id)) {
					
					MetricItem p = (MetricItem) bs.get(id);
					
					Element oe = XmlUtils.addChildElement(changes, elementName);
					oe.setAttribute("xs", "0");
					oe.setAttribute("baseline-xs", "" + p.value);
					oe.setAttribute("status", "XS cleared");
					tally(summary, p.type, 0);
					
					oe.setAttribute("type", p.type);
					oe.setAttribute("name", p.name);
					oe.setAttribute("size", "" + p.size);
					
					for (Iterator jt=p.metrics.keySet().iterator(); jt.hasNext(); ) {
						
						Metric m = (Metric) p.metrics.get(jt.next());

						if (m!=null) {
										
							Element me = XmlUtils.addChildElement(oe, "metric");
							
							me.setAttribute("name", m.name);
							me.setAttribute("value", "" + m.value);
							me.setAttribute("threshold", "" + m.other);
							
							
						}
						
					}
					
				}
				
			}
			
		}
		
		
		// The summary is written only when at least one offender was tallied; types follow HashMap
		// iteration order, which is unspecified.
		if (summary.size()>0) {
			

			Element summaryElement = XmlUtils.addChildElement(
					world, "xs-summary");
			
			// write out the counts of offenders cleared, unchanged, etc, per type 

			for (Iterator it=summary.keySet().iterator(); it.hasNext(); ) {
				
				String type = (String) it.next();
				
				Element typeElement = XmlUtils.addChildElement(
						summaryElement, "type");
				
				typeElement.setAttribute("name", type);
				
				XsTypeTally tally = (XsTypeTally) summary.get(type);
				if (tally!=null) {
					typeElement.setAttribute("total", "" + tally.total);
					typeElement.setAttribute("cleared", "" + tally.counts[0]);
					typeElement.setAttribute("unchanged", "" + tally.counts[1]);
					typeElement.setAttribute("increased", "" + tally.counts[2]);
					typeElement.setAttribute("decreased", "" + tally.counts[3]);
					typeElement.setAttribute("introduced", "" + tally.counts[4]);
				}
				
			}
			
		}
		
	}

	
	/**
	 * <p>Increments the category. Categories indices are as follows:
	 * <ul>
	 * <li>0 for cleared</li>
	 * <li>1 for unchanged</li>
	 * <li>2 for increased</li>
	 * <li>3 for decreased</li>
	 * <li>4 for introduced</li>
	 * </ul>
	 */
	private void tally(Map summary, String type, int category) {
		
		// Creates the type's XsTypeTally on first use, then increments both the total and the
		// category, so the total matches the sum of the five counts while only this method updates
		// them.
		XsTypeTally tally = (XsTypeTally) summary.get(type);
		
		if (tally==null) {
			tally = new XsTypeTally(this, type);
			summary.put(type, tally);
		}
		
		tally.total++;
		tally.counts[category]++;
		
	}
	
	public XsComparer(DepotEntry cd, DepotEntry rd) {
		this.current = cd;
		this.baseline = rd;
	}
	
	
	/**
	 * The baseline may be null; current must not be, since writeComparison reads its label without
	 * a check.
	 */
	final DepotEntry current, baseline;
	



}
