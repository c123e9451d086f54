/*
 * Everything the JSON exporters read from the application: models by key, the layering manager and
 * system, the current selection, view state and settings.
 */
package com.miretra.seaview.json;

import com.miretra.foundation.codemap.CodemapManager;
import com.miretra.foundation.hinode.HiNodeModel;
import com.miretra.foundation.hinode.ModelKey;
import com.miretra.foundation.hinode.Selection;
import com.miretra.foundation.layering.ModelSynchronizer;
import com.miretra.seaview.Application;
import com.miretra.seaview.Settings;

public interface ExportContext {
	
	HiNodeModel getModel(ModelKey key);
	
	CodemapManager getLayeringManager();
	
	Selection getSelection();
	
	Application getViewState();

	ModelSynchronizer getLayeringSystem();
	Settings getSettings();
}
