/*
 * Abstract change listener that passes the start and the end of a change on to the runtime model
 * in its public field. While that field is null, both callbacks do nothing, and a cancelled change
 * is not passed on.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.layering.runtime.RuntimeModel;
import com.miretra.util.change.ChangeEvent;
import com.miretra.util.change.ChangeListener;
import com.miretra.util.progress.OperationMonitor;

/**
 * Forwards change notifications to the runtime model.
 */
public abstract class ModelSynchronizer implements ChangeListener {

	public RuntimeModel model;

	public final RuntimeModel getModel() {
		return model;
	}

	public final void onChangeStart(OperationMonitor opMonitor) {
		if (model != null)
			model.onChangeStart();
	}

	public final void onStateChanged(ChangeEvent model) {
		if (!model.isCancelled() && this.model != null)
			this.model.onStateChanged();
	}

}
