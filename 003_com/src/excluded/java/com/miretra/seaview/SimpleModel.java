/*
 * Wraps a model that is already loaded as an uncached project. Loading just returns the wrapped
 * model, and the lite-view flag is read from its options. Graph, settings and proxy requests throw
 * UnsupportedOperationException.
 */
package com.miretra.seaview;

import com.miretra.common.ModelNames;
import com.miretra.common.loader.Task;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.GraphBuilder;
import com.miretra.foundation.model.LayeredModel;

public class SimpleModel extends ProjectModel {
	
	private final LayeredModel model;
	
	public SimpleModel(ProjectContext context, LayeredModel model) {
		super(false, context);
		this.model = model;
	}

	public String getDisplayName() {
		return ModelNames.getDisplayName(this);
	}

    public String getShortName() {
		return getDisplayName();
	}
    
    protected LayeredModel loadModel(Task task) throws Exception {
		return model;
	}
	
	public Graph getGraph(GraphBuilder builder) {
        throw new UnsupportedOperationException();		
	}
	
	/**
	 * Because this throws, createSettingsContext prints the trace and returns null. LoadModelTask
	 * then applies no rules to this model.
	 */
	public ProjectSettings getSettings() throws Exception {
        throw new UnsupportedOperationException();
	}
	
	public ProjectProxy getProxy() {
        throw new UnsupportedOperationException();
	}

    public boolean isLiteView() {
        return model.options.isLiteView();
    }

}
