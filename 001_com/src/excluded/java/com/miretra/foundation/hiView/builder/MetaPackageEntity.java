package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NamedItem;

/**
 * A pseudo-entity standing for a package, which acts as a container that is
 * not expanded.
 */
public class MetaPackageEntity extends NamedItem {

	MetaPackageEntity(PackageStructureBuilder b, HiViewNode kid, String naming) {
		super(kid, naming, b.tokenScheme.getTitle2(), b.tokenScheme.getSeparator());
		builder = b;
	}

	final PackageStructureBuilder builder;

	@Override
	public boolean isExpandable() {
		// Acts as a container but is never expanded.
		return false;
	}

	@Override
	public boolean isContainer() {
		return true;
	}

	@Override
	public String getTypeLabel() {
		return builder.label;
	}

	@Override
	public String getTypeLabelPlural() {
		// The plural label stays "meta-package" even when a different type label is given.
		return "meta-package";
	}

}
