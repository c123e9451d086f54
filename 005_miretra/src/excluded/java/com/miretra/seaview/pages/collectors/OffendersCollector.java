/*
 * Compares the offenders read from the "xs-offenders.hsx" component of the current snapshot with
 * those of an optional baseline, and writes the result as XML. writeOffenders first lists the
 * snapshots and whether each file was found. It then writes one element per current offender, with
 * a status from comparing its value against the baseline entry of the same name, and then one
 * element per baseline offender missing from current. Last comes a per-type summary that tally
 * builds along the way, in a map from type name to OffenderTypeSummary.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.navigatable.Metric;
import com.miretra.foundation.navigatable.MetricItem;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotFile;
import com.miretra.util.xml.XmlUtils;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

public class OffendersCollector {

	/**
	 * Counts offenders of one type per category; the constants index counts, and total grows with
	 * every tally, so it equals the sum of counts.
	 */
	private class OffenderTypeSummary {

		public final String typeName;
		
		int total = 0;

		public static final int CLEARED = 0;
		public static final int UNCHANGED = 1;
		public static final int INCREASED = 2;
		public static final int DECREASED = 3;
		public static final int INTRODUCED = 4;
		
		int[] counts = new int[]{
			0, 0, 0, 0, 0
		};
		
		public OffenderTypeSummary(String typeName) {
			super();
			this.typeName = typeName;
		}
		
		
	}
	
	/**
	 * baseline may be null, in which case every current offender is reported as introduced.
	 */
	final Snapshot current, baseline;
	
	public OffendersCollector(Snapshot current, Snapshot baseline) {
		super();
		this.current = current;
		this.baseline = baseline;
	}

	public void writeOffenders(Element parent, String childName) throws Exception {

		// Both reads below receive the root of this one empty tree.
		ItemTree vi = new ItemTree(null, null);
		Map definitions = null;
		
		//write snapshots
		Element snapshotsE = XmlUtils.createChild(parent, "snapshots");

		Element snapshotE = XmlUtils.createChild(snapshotsE, "snapshot");
		snapshotE.setAttribute("name", current.getLabel());
		snapshotE.setAttribute("role", "current");
		
		SnapshotFile sf = current.getComponent("xs-offenders.hsx");
		Map arches = null;
		// A missing file is recorded as a status, not thrown; arches then stays null, so no
		// offender list, cleared entries or summary are written.
		try {
			arches = new XSOffendersReader().read(sf.openInputStream(), current.getModel(), vi.root);
			snapshotE.setAttribute("status", "offenders-file-found");
		} catch(FileNotFoundException ignore) {
			snapshotE.setAttribute("status", "no-offenders-file-found");
		}
		
		Map baseArches = null;
		if(baseline!=null) {
			 snapshotE = XmlUtils.createChild(snapshotsE, "snapshot");
			snapshotE.setAttribute("name", baseline.getLabel());
			snapshotE.setAttribute("role", "baseline");
			 sf = baseline.getComponent("xs-offenders.hsx");
			try {
				baseArches = new XSOffendersReader().read(sf.openInputStream(), baseline.getModel(), vi.root);
				snapshotE.setAttribute("status", "offenders-file-found");
			} catch(FileNotFoundException ignore) {
				snapshotE.setAttribute("status", "no-offenders-file-found");
			}
		}
		
		Map summary = new HashMap();;
		Element offendersE = null;
		if(arches!=null) {
			
			// The list element is named childName plus "s", and count covers current offenders
			// only; the cleared ones appended later are not included.
			offendersE = XmlUtils.createChild(parent, childName + "s");
			offendersE.setAttribute("count", "" + arches.size());

			//write offenders
			Iterator it = arches.keySet().iterator();
			while(it.hasNext()) {
				Object name = it.next();
				MetricItem arch = (MetricItem)arches.get(name);
				
				Element archE = XmlUtils.createChild(offendersE, childName);
				archE.setAttribute("xs", "" + arch.value);
				
				MetricItem base = baseArches!=null ? 
					(MetricItem)baseArches.get(name) : null;
				if(base!=null) {					
					archE.setAttribute("baseline-xs", "" + base.value);
					// Checks run in this order: equal, then cleared when the value fell to 0 from
					// above 0, then increased or decreased. So 0 against a baseline of 4 is
					// cleared, not decreased, and 5 against 3 is increased.
					if(arch.value == base.value) {
						archE.setAttribute("status", "XS unchanged");
						this.tally(summary, arch.type, OffenderTypeSummary.UNCHANGED);
					} else if(arch.value == 0 && base.value > 0) {
						archE.setAttribute("status", "XS cleared");
						this.tally(summary, arch.type, OffenderTypeSummary.CLEARED);
					} else if(arch.value > base.value) {
						archE.setAttribute("status", "XS increased");
						this.tally(summary, arch.type, OffenderTypeSummary.INCREASED);
					} else if(arch.value < base.value) {
						archE.setAttribute("status", "XS decreased");
						this.tally(summary, arch.type, OffenderTypeSummary.DECREASED);
					}
				} else {
					archE.setAttribute("status", "XS introduced");
					this.tally(summary, arch.type, OffenderTypeSummary.INTRODUCED);
				}		
				
				archE.setAttribute("type", arch.type);
				archE.setAttribute("name", arch.name);
				archE.setAttribute("size", "" + arch.size);
				Iterator it2 = arch.metrics.keySet().iterator();
				while(it2.hasNext()) {
					Object _metric = it2.next();
					Metric metric = (Metric)arch.metrics.get(_metric);
					// Null metric values are skipped, and the threshold comes from the metric's
					// other field.
					if(metric!=null) {
						Element metricE = XmlUtils.createChild(archE, "metric");
						metricE.setAttribute("name", metric.name);
						metricE.setAttribute("value", "" + metric.value);
						metricE.setAttribute("threshold", "" + metric.other);
					}
				}
			}
		}
		
		
		//write cleared ones (not in current, but in baseline)
		if(baseArches!=null && arches!=null) {
			// Baseline offenders absent from current are written with xs 0 and tallied as cleared;
			// this needs arches, because offendersE only exists when the current file was read.
			Iterator it = baseArches.keySet().iterator();
			while(it.hasNext()) {
				Object name = it.next();
				if(!arches.containsKey(name)) {
					MetricItem arch = (MetricItem)baseArches.get(name);
					
					Element archE = XmlUtils.createChild(offendersE, childName);
					archE.setAttribute("xs", "0");
					archE.setAttribute("baseline-xs", "" + arch.value);	
					archE.setAttribute("status", "XS cleared");
					this.tally(summary, arch.type, OffenderTypeSummary.CLEARED);
					archE.setAttribute("type", arch.type);
					archE.setAttribute("name", arch.name);
					archE.setAttribute("size", "" + arch.size);
					Iterator it2 = arch.metrics.keySet().iterator();
					while(it2.hasNext()) {
						Object _metric = it2.next();
						Metric metric = (Metric)arch.metrics.get(_metric);
						if(metric!=null) {
							Element metricE = XmlUtils.createChild(archE, "metric");
							metricE.setAttribute("name", metric.name);
							metricE.setAttribute("value", "" + metric.value);
							metricE.setAttribute("threshold", "" + metric.other);
						}
					}
				}
			}
		}
		
		// The summary element appears only when at least one offender was tallied.
		if(summary.size()>0) {
			
			Element summaryE = XmlUtils.createChild(parent, "xs-summary");
			
			Iterator it2 = summary.keySet().iterator();
			while(it2.hasNext()) {
				String typeName = (String)it2.next();
				Element typeE = XmlUtils.createChild(summaryE, "type");
				typeE.setAttribute("name", typeName);
				
				OffenderTypeSummary type = (OffenderTypeSummary)summary.get(typeName);
				if(type!=null) {
					typeE.setAttribute("total", "" + type.total);
					typeE.setAttribute("cleared", "" + type.counts[OffenderTypeSummary.CLEARED]);
					typeE.setAttribute("unchanged", "" + type.counts[OffenderTypeSummary.UNCHANGED]);
					typeE.setAttribute("increased", "" + type.counts[OffenderTypeSummary.INCREASED]);
					typeE.setAttribute("decreased", "" + type.counts[OffenderTypeSummary.DECREASED]);
					typeE.setAttribute("introduced", "" + type.counts[OffenderTypeSummary.INTRODUCED]);
				}
			}
			
		}
		
	}

	/**
	 * Creates the type's summary on first use, then increments both its total and the given
	 * category, so cat must be one of the five constants.
	 */
	private void tally(Map summary, String typeName, int cat) {
		OffenderTypeSummary type = (OffenderTypeSummary)summary.get(typeName); 
		if(type==null) {
			type = new OffenderTypeSummary(typeName);
			summary.put(typeName, type);
		}
		type.total ++;
		type.counts[cat]++;
	}
	
}
