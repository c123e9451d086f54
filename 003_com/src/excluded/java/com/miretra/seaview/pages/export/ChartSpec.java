/*
 * Parses a chart description element (name, size, axis labels, value type and child "series"
 * elements with dated "entry" values) and builds a JFreeChart time-series chart from it. Each
 * SeriesSpec collects its entries, dropping any that fail to parse, and turns them into a
 * TimeSeries keyed by day. toChart gathers the non-empty series and colours them with their own
 * colours only if every one has a colour, otherwise from SERIES_PAINTS.
 */
package com.miretra.seaview.pages.export;

import com.miretra.util.ColorParser;
import com.miretra.util.attributes.AttributeSet;
import com.miretra.io.codec.XmlUtil;

import java.awt.Color;
import java.awt.Paint;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class ChartSpec {

	/**
	 * Fallback palette of 30 paints, which seriesPaint indexes modulo one less than its length.
	 */
	public static Paint[] SERIES_PAINTS = { ChartColor.DARK_CYAN,
			ChartColor.DARK_MAGENTA, Color.orange, ChartColor.DARK_YELLOW,
			ChartColor.DARK_GREEN, Color.gray, Color.pink, Color.green,
			Color.cyan, Color.magenta, Color.darkGray, ChartColor.DARK_RED,
			ChartColor.DARK_BLUE,

			ChartColor.VERY_DARK_GREEN, ChartColor.VERY_DARK_YELLOW,
			ChartColor.VERY_DARK_MAGENTA, ChartColor.VERY_DARK_CYAN,
			ChartColor.VERY_LIGHT_RED, ChartColor.VERY_LIGHT_BLUE,
			ChartColor.VERY_LIGHT_GREEN, ChartColor.VERY_LIGHT_YELLOW,
			ChartColor.VERY_LIGHT_MAGENTA, ChartColor.VERY_LIGHT_CYAN,
			Color.lightGray,

			ChartColor.LIGHT_RED, ChartColor.LIGHT_BLUE,
			ChartColor.LIGHT_GREEN, ChartColor.LIGHT_YELLOW,
			ChartColor.LIGHT_MAGENTA, ChartColor.LIGHT_CYAN

	};

	private String name;
	private int width;
	private int height;
	private String labelX;
	private String labelY;
	/**
	 * "integer" or anything else
	 */
	private String valueType;
	
	private final SeriesSpec[] series;

	/**
	 * Width and height default to 300; a missing "values" attribute leaves valueType null, so
	 * values stay doubles.
	 */
	public ChartSpec(Element spec) throws Exception {
		AttributeSet attset = new AttributeSet(spec);
		this.name = attset.getString("name");
		this.width = attset.getInt("width", 300);
		this.height = attset.getInt("height", 300);
		this.labelX = attset.getString("label-x");
		this.labelY = attset.getString("label-y");
		this.valueType = attset.getString("values");

		/*
		 * Populate series
		 */
		List seriesNodes = spec.getChildren("series");
		// Series keep document order, and each gets its position as its index.
		this.series = new SeriesSpec[seriesNodes.size()];
		for (int i = 0; i < seriesNodes.size(); i++) {
			Element ser = (Element) seriesNodes.get(i);
			series[i] = new SeriesSpec(ser, i);
		}

	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setName(String name) {
		this.name = name;

	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;

	}

	public JFreeChart toChart() {

		TimeSeriesCollection timeSeriesCol = new TimeSeriesCollection();
		List colList = new ArrayList();

		for (int i = 0; i < series.length; i++) {
			TimeSeries timeSeries = series[i].toTimeSeries();
			// Series with no dated entries come back null and are skipped entirely, so colList
			// positions line up with the chart's series numbers.
			if (timeSeries != null) {
				timeSeriesCol.addSeries(timeSeries);

				// A single added series without a colour discards the whole list, so colours are
				// either all custom or all default.
				if (series[i].color == null) {
					colList = null;
				} else if (colList != null) {
					colList.add(series[i].color);
				}
			}
		}

		// No title; legend, tooltips and URLs are enabled.
		final JFreeChart chart = ChartFactory.createTimeSeriesChart(null,
				labelX, labelY, timeSeriesCol, true, true, true);

		/*
		 * Now specify custom colours if they are supplied. Otherwise fall
		 * back to the default series paints
		 */
		XYPlot plot = (XYPlot) chart.getPlot();
		// Each series gets its own lines-and-shapes renderer and a paint from seriesPaint.
		for (int i = 0; i < plot.getSeriesCount(); i++) {
			plot.setRenderer(i, new StandardXYItemRenderer(
					StandardXYItemRenderer.LINES | StandardXYItemRenderer.SHAPES));
			plot.getRenderer().setSeriesPaint(i,
					seriesPaint(colList, i));
		}
		return chart;
	}

	/*
	 * Give the colour-list is non-null, attempt to provide its colors else just
	 * use the defaults.
	 */
	private Paint seriesPaint(List cols, int i) {
		// A null list makes cols.size() throw, and the catch turns that into the default; a
		// non-Color entry ends the same way. The default wraps modulo 29, so series 29 reuses
		// entry 0.
		Color toUse = null;
		try {
			if (i < cols.size()) {
				toUse = (Color) cols.get(i);
			}
		} catch (Exception e) {
			toUse = null;
		}
		return (toUse != null) ? toUse
				: SERIES_PAINTS[i % (SERIES_PAINTS.length - 1)];
	}

	public class SeriesEntry {

		final double value;
		private final EntryLabel label;

		/**
		 * A missing or non-numeric "value" attribute makes parseDouble throw, and SeriesSpec then
		 * drops the entry.
		 */
		SeriesEntry(Element ent) throws NumberFormatException {
			this(ent, new EntryLabel(ent));

		}

		SeriesEntry(Element ent, EntryLabel lab) throws NumberFormatException {
			this.label = lab;
			this.value = Double
					.parseDouble(ent.getAttributeValue("value"));
		}

		public double getValue2() {
			return value;
		}

		public String getLabel() {
			return label.label;
		}

		public Date getDate() {
			return label.date;
		}
	}

	/*
	 * Immutable set of info describing single axis-entry
	 */
	private class EntryLabel {
		final String label;
		final Date date;

		/**
		 * The date is parsed with the default locale's SHORT date format; an absent or unparsable
		 * date leaves it null, and toTimeSeries then ignores the entry.
		 */
		EntryLabel(Element ent) {
			label = ent.getAttributeValue("label");
			Date d = null;
			try {
				d = DateFormat.getDateInstance(DateFormat.SHORT).parse(
						ent.getAttributeValue("date"));
			} catch (Exception e) {
			}
			date = d;
		}
	}

	public class SeriesSpec {

		final String name;
		final int index;
		final Color color;
		final List entries = new ArrayList();

		SeriesSpec(Element node, int i) {
			index = i;
			name = XmlUtil.getRequired(node, "name").getValue();
			color = ColorParser.parseColor(node.getAttributeValue("color"));

			Iterator ir = node.getChildren("entry").iterator();
			while (ir.hasNext()) {
				try {
					entries.add(new SeriesEntry((Element) ir.next()));
				} catch (Exception e) { /* bad entry */
				}
			}

		}

		public String getName() {
			return name;
		}

		public Color getColor() {
			return color;
		}

		public int getEntryCount() {
			return entries.size();
		}

		public SeriesEntry getEntry(int i) {
			return (SeriesEntry) entries.get(i);
		}

		public TimeSeries toTimeSeries() {

			// Entries are keyed by Day, so when two entries fall on the same day only the later
			// one in entry order survives.
			Map values = new HashMap();

			for (int i = 0; i < getEntryCount(); i++) {
				SeriesEntry ent = getEntry(i);
				if (ent.getDate() != null) {
					Number v = new Double(ent.getValue2());
					// With "integer" the value is truncated toward zero, e.g. 2.9 becomes 2.
					if ("integer".equals(valueType)) {
						v = new Integer(v.intValue());
					}
					values.put(new Day(ent.getDate()), v);
				}
			}

			TimeSeries serie = new TimeSeries(name);
			for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
				Map.Entry me = (Map.Entry) i.next();
				serie.add((Day) me.getKey(), (Number) me.getValue());
			}
			// Returns null rather than an empty series so toChart can skip it.
			return (serie.getItemCount() > 0 ? serie : null);
		}
	}

}
