package com.miretra.foundation.xb;

import com.miretra.foundation.graph.GraphSerializer;
import com.miretra.foundation.graph.transform.Transformation;

/**
 * An interface for a component that labels and partitions user-visible nodes in
 * a model.
 */
public interface XBDicer extends Transformation, GraphSerializer {

	String getType();

	/**
	 * Written as the "level" attribute by XBDicerBase.
	 */
	String getLevel();
	
	/**
	 * Not among the attributes XBDicerBase writes.
	 */
	String getPrefix();	

	String getSeparator();

}
