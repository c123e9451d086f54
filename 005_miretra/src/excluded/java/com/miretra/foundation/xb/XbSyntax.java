/*
 * Adds type, level, title and separator accessors, plus a title setter, to the graph syntax and
 * XML hook contracts.
 */
package com.miretra.foundation.xb;

import com.miretra.foundation.graph.GraphSyntax;
import com.miretra.foundation.graph.GraphXmlHook;

public interface XbSyntax extends GraphSyntax, GraphXmlHook {

	public String getType();

	public String getLevel();

	public String getTitle();

	public String getSeparator();

	public void setTitle(String title);

}
