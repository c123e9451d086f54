/*
 * Offender built from one XML element. The name, type, xs, old-xs and size attributes are read
 * directly. Child elements whose name attribute is "Fat" or "Tangled" supply those two values. All
 * values are set in the constructor, and the getters return them with primitives boxed as Number.
 * There is no navigation path and no signature.
 */
package com.miretra.assemblies.plugin;

import com.miretra.foundation.navigatable.IOffender;

import java.util.List;

import org.jdom.Element;

class XmlOffender implements IOffender {

	final String name;

	final String type;

	final double xs;

	final double oldXs;

	final int size;

	String tangle;

	int fat;

	final DirectoryBuildData owner;

	public XmlOffender(DirectoryBuildData owner, Element node) {
		
		this.owner = owner;

		// Defaults used when no Tangled or Fat child is present.
		tangle = "0";
		fat = 0;
		
		name = node.getAttributeValue("name");
		type = node.getAttributeValue("type");

		// A missing numeric attribute makes parseDouble or parseInt throw, and so does malformed
		// text. The exception leaves the constructor, and getBuildOffenders catches it.
		xs = Double.parseDouble(node.getAttributeValue("xs"));
		oldXs = Double.parseDouble(node.getAttributeValue("old-xs"));
		size = Integer.parseInt(node.getAttributeValue("size"));
		
		for (Element item : (List<Element>) node.getChildren()) {
			
			String itemName = item.getAttributeValue("name");
			
			// A child without a name attribute makes equals throw on null. If the same name
			// repeats, the last value wins; for example Fat 3 followed by Fat 7 leaves fat at 7.
			if (itemName.equals("Fat"))
				fat = Integer.parseInt(item.getAttributeValue("value"));
			
			if (itemName.equals("Tangled"))
				tangle = item.getAttributeValue("value");
				
		}
			
	}


	/* (non-Javadoc)
	 * @see com.miretra.foundation.navigatable.IOffender#getName()
	 */
	public String getName() {
		return name;
	}


	/* (non-Javadoc)
	 * @see com.miretra.foundation.navigatable.IOffender#getTangle()
	 */
	public String getTangle() {
		return tangle;
	}


	/* (non-Javadoc)
	 * @see com.miretra.foundation.navigatable.IOffender#getFat()
	 */
	public Number getFat() {
		// The int is boxed to an Integer.
		return fat;
	}


	/* (non-Javadoc)
	 * @see com.miretra.foundation.navigatable.IOffender#getSize()
	 */
	public Number getSize() {
		return size;
	}


	/* (non-Javadoc)
	 * @see com.miretra.foundation.navigatable.IOffender#getXS()
	 */
	public Number getXS() {
		// The double is boxed to a Double.
		return xs;
	}


	/* (non-Javadoc)
	 * @see com.miretra.foundation.navigatable.IOffender#getOldXS()
	 */
	public Number getOldXS() {
		return oldXs;
	}


	/* (non-Javadoc)
	 * @see com.miretra.foundation.navigatable.IOffender#getType()
	 */
	public String getType() {
		return type;
	}


	@Override
	public boolean hasPath() {
		// Kept in step with getPathToNavigateTo, which returns null.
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
		// Kept in step with getSignature, which returns null.
		return false;
	}
    
    

}
