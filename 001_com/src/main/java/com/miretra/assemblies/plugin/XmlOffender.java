/*
 * Wraps one item element from offenders.xml as an IOffender. The constructor parses the name,
 * type, xs, old-xs and size attributes once, and the Fat and Tangled children fill fat and tangle.
 * The getters only return or box the stored values, and navigation and signature are never
 * available.
 */
package com.miretra.assemblies.plugin;

import com.miretra.foundation.navigatable.IOffender;

import org.jdom2.Element;

class XmlOffender implements IOffender {
    final String name;

    final String type;

    final double xs;

    final double oldXs;

    final int size;

    String tangle;

    int fat;

    final FileBuildData owner;

    /**
     * Defaults stand when no child names them: tangle "0" and fat 0. A later child with the same
     * name overwrites an earlier one, and a child without a name attribute throws
     * NullPointerException. Example: xs="12.5" old-xs="10" size="300" with a child name="Fat"
     * value="7" gives xs 12.5, oldXs 10.0, size 300, fat 7 and tangle "0".
     */
    public XmlOffender(FileBuildData owner, Element xsItem) {
        this.owner = owner;
        this.tangle = "0";
        this.fat = 0;
        this.name = xsItem.getAttributeValue("name");
        this.type = xsItem.getAttributeValue("type");
        this.xs = Double.parseDouble(xsItem.getAttributeValue("xs"));
        this.oldXs = Double.parseDouble(xsItem.getAttributeValue("old-xs"));
        this.size = Integer.parseInt(xsItem.getAttributeValue("size"));
        for (Element metric : xsItem.getChildren()) {
            if (metric.getAttributeValue("name").equals("Fat"))
                this.fat = Integer.parseInt(metric.getAttributeValue("value"));
            if (metric.getAttributeValue("name").equals("Tangled"))
                this.tangle = metric.getAttributeValue("value");
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getTangle() {
        return this.tangle;
    }

    @Override
    public Number getFat() {
        return Integer.valueOf(this.fat);
    }

    @Override
    public Number getSize() {
        return Integer.valueOf(this.size);
    }

    @Override
    public Number getXS() {
        return Double.valueOf(this.xs);
    }

    @Override
    public Number getOldXS() {
        return Double.valueOf(this.oldXs);
    }

    @Override
    public String getType() {
        return this.type;
    }

    /**
     * No path or signature is kept, so these four methods always give false or null.
     */
    @Override
    public boolean hasPath() {
        return false;
    }

    @Override
    public String getPathToNavigateTo() {
        return null;
    }

    @Override
    public String getSignature() {
        return null;
    }

    @Override
    public boolean hasSignature() {
        return false;
    }
}
