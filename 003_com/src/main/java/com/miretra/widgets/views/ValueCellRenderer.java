/*
 * Matrix cell renderer that shows an Edge cell as its weight converted to text and passes all
 * other values unchanged to the default renderer.
 */
package com.miretra.widgets.views;

import com.miretra.foundation.graph.Edge;
import com.miretra.widgets.matrix.DefaultCellRenderer;
import com.miretra.widgets.matrix.MatrixView;

import java.awt.Component;

/**
 * Treat Edges as String values
 */
public class ValueCellRenderer extends DefaultCellRenderer
{
		@Override
		public Component getCellComponent (MatrixView matrix,
																			 Object value, boolean labels)
		{
			if	(value!=null && value instanceof Edge)
			{
				Edge e	= (Edge)value;

				value	= String.valueOf(e.getWeight());
			}

			super.getCellComponent(matrix,value,labels);

			return	this;
		}
	}
