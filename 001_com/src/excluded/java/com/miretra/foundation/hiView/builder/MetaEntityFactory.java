/*
 * Supplies PackageStructureBuilder.resolveChild with keys: each createKey call builds a
 * MetaPackageEntity bound to the owning builder, whose label that entity reports.
 */
package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NamedItem;

/**
 * A view key factory for meta-entities.
 */
class MetaEntityFactory implements ViewKeyFactory {

	MetaEntityFactory(PackageStructureBuilder b) {
		owner = b;
	}

	final PackageStructureBuilder owner;

	@Override
	public NamedItem createKey(HiViewNode parent, String naming) {
		return new MetaPackageEntity(owner, parent, naming);
	}

}
