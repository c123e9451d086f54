/*
 * Appends the project's settings, turned into an element, to the request's root element.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.Project;
import com.miretra.seaview.pages.SeaviewSettings;

public class SettingsCollector extends BaseCollector {

	
	@Override
	public void collect(SeaviewSettings req) throws Exception {
		
		Project p = req.getProvider(true);
		req.getRootElement().getChildren().add(p.getSettings().toElement());
		
	}

}
