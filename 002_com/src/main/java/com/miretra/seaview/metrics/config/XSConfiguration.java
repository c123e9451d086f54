/*
 * One named metric configuration: a fixed array of entries, one per metric bounds of the owning
 * MetricsConfig, each holding an enabled flag, threshold and colour. It is filled from saved XML
 * by load, written back by toElement, copied between stored presets and the table's working copy
 * by copyFrom, and turned into a CompositeMetric of its enabled entries by buildSet. The current
 * flag only changes the name shown in the preset combo.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.NormalizedMetric;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.util.ColorParser;
import com.miretra.util.xml.XmlUtils;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class XSConfiguration {

    private final MetricsConfig owner;
    /**
     * Locked configurations are refused by delete and cannot be saved over; the flag is read from
     * the 'protected' attribute.
     */
    private boolean locked;
    private boolean builtIn;
    private final ConfigEntry[] entries;
    private String name = "<untitled>";
    /**
     * Set by the combo listener while the shown preset has unsaved edits; toString then appends an
     * asterisk.
     */
    boolean current = false;

    public XSConfiguration(MetricsConfig owner) {
        this.owner = owner;
        // Entries are created for every bounds at construction, with index i matching owner bounds
        // i, so the array size never changes.
        this.entries = new ConfigEntry[owner.boundsCount()];

        for (int i = 0; i < entries.length; i++) {
            entries[i] = new ConfigEntry(this, owner.getBounds(i));
        }

    }

    /**
     * Copies the name, the lock state and the entry settings of the given configuration into
     * this one
     */
    public void copyFrom(XSConfiguration other) {
        this.name = other.getName();
        // Only name, lock and entry settings are copied; builtIn and current keep this object's
        // own values.
        this.locked = other.locked;
        // Assumes both configurations share an owner, so entry i refers to the same bounds in
        // each.
        for (int i = 0; i < other.entryCount(); i++) {
            ConfigEntry otherEntry = other.getEntry(i);
            ConfigEntry newEntry = getEntry(i);

            newEntry.enabled = otherEntry.enabled;
            newEntry.threshold = otherEntry.threshold;
            // The raw colour field is copied, so an unset colour stays unset rather than becoming
            // black.
            newEntry.color = otherEntry.color;
        }
    }

    /**
     * Whether you should this configuration to be not customizable (for example if its an
     * in-built configuration)
     */
    public boolean isLocked() {
        return locked;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * How many entries are in this configuration. A total of <code>owner.boundsCount()</code>
     */
    public int entryCount() {
        return entries.length;
    }

    /**
     * Retrieve an entry
     */
    public ConfigEntry getEntry(int i) {
        return entries[i];
    }

    /**
     * How many entries are enabled
     */
    public int countEnabled() {
        int count = 0;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].isEnabled()) {
                count++;
            }
        }
        return count;
    }

    /**
     * get the nth enabled entry. Returns the nth entry for which isEnabled() returns true, or
     * null if there is none
     */
    public ConfigEntry getEnabledEntry(int n) {
        int count = 0;

        // Counts enabled entries until the nth; for enabled flags false, true, true, n = 1 returns
        // the entry at index 2.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].isEnabled()) {
                if (n == count) {
                    return entries[i];
                }
                count++;
            }
        }
        return null;
    }

    public CompositeMetric buildDefaultSet() {
        return buildSet("XS");
    }

    /**
     * Builds a set that's directly usable from this configuration
     * 
     * @return CompositeMetric
     */
    public CompositeMetric buildSet(String name) {
        // Each slot rescans from the start through getEnabledEntry, keeping entry order; with no
        // enabled entries the set is empty.
        NormalizedMetric[] set = new NormalizedMetric[countEnabled()];

        for (int i = 0; i < set.length; i++) {
            set[i] = getEnabledEntry(i).buildMetric();
        }

        return new CompositeMetric(name, set);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        StringBuffer marker = new StringBuffer(name);
        if (current) {
            marker.append("*");
        } else {
            // Appends '*' when current, otherwise two spaces, e.g. 'Standard*' versus 'Standard
            // '.
            marker.append("  ");
        }

        return marker.toString();
    }

    /**
     * Loads this xsconfiguration's data from its saved xml form
     */
    public void load(Element element) throws DataConversionException {
        // A null element leaves the defaults: '<untitled>', unlocked and no entry enabled.
        if (element == null) {
            return;
        }

        name = XmlUtils.getRequiredAttribute(element, "name").getValue();
        try {
            // A missing or unparsable 'protected' attribute leaves locked unchanged; parse errors
            // are swallowed.
            if (element.getAttribute("protected") != null) {
                locked = element.getAttribute("protected").getBooleanValue();
            }
        } catch (Exception e) {

        }

        List metricLines = element.getChildren("entry");
        for (Iterator i = metricLines.iterator(); i.hasNext();) {
            Element metricLine = (Element) i.next();

            String metricID = XmlUtils.getRequiredAttribute(metricLine, "metric").getValue();
            String scopeName = XmlUtils.getRequiredAttribute(metricLine, "scope").getValue();

            Descriptor metric = owner.metricRegistry.getMetric(metricID);
            NodeFilter scope = owner.scopeRegistry.createFilter(scopeName);

            for (int j = 0; j < entryCount(); j++) {
                ConfigEntry entry = getEntry(j);
                MetricBounds bounds = entry.getBounds();

                // Matching uses reference equality, so an entry is enabled only when the
                // registries return the very objects held by its bounds; a line matching no bounds
                // is silently ignored.
                if (bounds.getMetric() == metric && bounds.getScope() == scope) {
                    entry.setEnabled(true);
                    entry.setThreshold(XmlUtils.getRequiredAttribute(metricLine, "threshold").getIntValue());
                    // Colour is optional on load, since toElement writes it only when it is
                    // non-null.
                    String colorValue = metricLine.getAttributeValue("color");
                    if (colorValue != null) {
                        Color color = ColorParser.parseColor(colorValue);
                        entry.setColor(color);
                    }

                    // Only the first matching entry is updated; a repeated line for the same
                    // metric and scope overwrites the earlier threshold.
                    break;
                }
            }
        }
    }

    /**
     * Creates an XML nodeset for this configuration
     */
    public Element toElement() {
        Element configElement = new Element("xs-configuration");

        XmlUtils.setAttribute(configElement, "name", getName());
        XmlUtils.setAttribute(configElement, "protected", locked);

        for (int i = 0; i < entryCount(); i++) {
            ConfigEntry entry = getEntry(i);
            // Only enabled entries are written, so a disabled entry's threshold is not saved and
            // reload restores its bounds default.
            if (entry.enabled) {
                Element entryElement = XmlUtils.addChildElement(configElement, "entry");

                XmlUtils.setAttribute(entryElement, "metric", entry.getBounds().getMetric().getTitle());
                XmlUtils.setAttribute(entryElement, "scope", entry.getBounds().getScope().toString().toLowerCase());
                XmlUtils.setAttribute(entryElement, "threshold", entry.getThreshold());

                Color color = entry.getColor();
                if (color != null) {
                    // Colour is stored as red,green,blue, e.g. pure red as '255,0,0'; alpha is not
                    // kept.
                    XmlUtils.setAttribute(
                            entryElement,
                            "color",
                            color.getRed() + "," + color.getGreen() + "," + color.getBlue());
                }

            }
        }

        return configElement;
    }

}
