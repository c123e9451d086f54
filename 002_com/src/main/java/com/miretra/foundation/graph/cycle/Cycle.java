package com.miretra.foundation.graph.cycle;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgePath;

import java.util.Collection;

public class Cycle extends EdgePath
{
	public Cycle(Collection c)
	{
		super(c);
		
		// Only the first and last edges are checked; an empty collection fails here on getEdge(0)
		// before any cycle test, and the inner edges are not checked for joining up.
		Edge e1=getEdge(0),e2=getEdge(size()-1);
		
		if(e1.from!=e2.to) throw new IllegalArgumentException("Not a cycle!");	

	}	
	
}
