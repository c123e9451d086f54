/*
 * Parses an offenders file into MetricItem objects for reading only, so both writing hooks throw
 * IllegalStateException. Each item's attributes become a MetricItem. Each metric element is
 * attached to the most recently read item, and all other elements go to the superclass handling.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.navigatable.Metric;
import com.miretra.foundation.navigatable.MetricItem;
import com.miretra.seaview.ItemXmlSerializer;
import com.miretra.util.properties.PropertyFormatException;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.util.List;

/**
 * Reads the XS offenders file for a snapshot and generates instances of
 * MetricItem, each with its metrics.
 */
public class OffendersReader extends ItemXmlSerializer {

	@Override
	public List listItems() {
		throw new IllegalStateException("items() cannot be called on XSOffendersReader. Use XSOffendersWriter.");
	}

	@Override
	protected void writeItemDetails(XMLPrinter properties, HiNode item) {
		throw new IllegalStateException("writeSpecifics() cannot be called on XSOffendersReader. Use XSOffendersWriter.");
	}

	@Override
	public void startElement(String name, PropertyMap properties) throws PropertyFormatException {
		// The metric is attached to lastItem, so it belongs to whichever item came before it; a
		// repeated metric name replaces the earlier entry in the map.
		if ("metric".equals(name)) {
			((MetricItem) lastItem).metrics.put(properties.getString("name"), new Metric(properties.getString("name"), properties
					.getString("value"), properties.getString("threshold")));
		} else {
			super.startElement(name, properties);
		}
	}

	@Override
	protected Object readItem(Object parent, PropertyMap properties) {
		// A missing xs attribute defaults to 0 and a missing size defaults to -1.
		return new MetricItem(parent, properties.getString("xs-name"), properties.getString("xs-type"), properties.getString("path"),
				properties.getString("sig"), properties.getInt("xs", 0), properties.getInt("size", -1));
	}

}
