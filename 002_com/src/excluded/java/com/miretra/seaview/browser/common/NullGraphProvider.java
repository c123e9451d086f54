/*
 * Provides one shared, always empty graph provider: it has no root and no handle, reports zero
 * nodes and isEmpty true, and hands out a single empty GraphModel built once for the singleton.
 * release does nothing, so the instance can be handed out and released any number of times.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.custom.GraphHandle;
import com.miretra.foundation.custom.GraphProvider;
import com.miretra.foundation.graph.GraphModel;
import com.miretra.foundation.hinode.HiNode;

public class NullGraphProvider implements GraphProvider {

	private static final NullGraphProvider INSTANCE = new NullGraphProvider();

	public static final NullGraphProvider getInstance() {
		return INSTANCE;
	}

	private final GraphModel graph;

	private NullGraphProvider() {
		this.graph = new GraphModel();
	}

	public HiNode getRoot() {
		return null;
	}

	public int getNodeCount() {
		return 0;
	}

	public GraphModel getGraph() {
		return this.graph;
	}

	public GraphHandle getHandle() {
		return null;
	}

	public void release() {
		return;
	}

	public String getDescription() {
		return "NullGraphProvider: graph not available";
	}

	public boolean isEmpty() {
		return true;
	}

}
