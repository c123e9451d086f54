/*
 * Callbacks for a model tree being selected, opened, closed or updated, and for comparison and
 * decoration passes that also carry a ModelDecoration.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.views.ItemTree;

/**
 * A listener for model-based activities
 * 
 */
public interface ModelEventListener {

	void onModelSelected(ItemTree root);

	void onModelCompared(ItemTree root, ModelDecoration decoration);

	void onModelDecorated(ItemTree root, ModelDecoration decoration);

	void onModelOpened(ItemTree root);

	void onModelClosed(ItemTree root);

	void onModelUpdated(ItemTree root);
}
