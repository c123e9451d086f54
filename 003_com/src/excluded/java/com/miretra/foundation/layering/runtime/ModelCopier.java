/*
 * Copies layering models and their parts by walking grids, rows, cells and nested sub grids depth
 * first, recording each source object against its new copy in one shared context map. The
 * structure is copied first and links afterwards by copyDependencies, which can only rebuild a
 * link once both end cells have entries in that map, so the structural copy has to run before it.
 * The same map is passed through every helper and returned, so callers can also use it to find the
 * new part for any old one. The remaining methods write models to XML, and rebuild or compare
 * models through that serialised form.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.CellLink;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.NodeRef;
import com.miretra.foundation.layering.Table;
import com.miretra.io.codec.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Copier for {@link LayeringModel} wholes and parts.
 */

public class ModelCopier {

	/**
	 * Copies the contents of from into to.
	 * <p>
	 * The only challenging component in this is the dependencies.
	 * They sit inside nodes that may get de-inflated - so the copier
	 * needs to be able to do some context tracking.
	 * <p>
	 * It does this with the aid of a Map whose keys are the source model objects and
	 * the values are the right-hand or 'to' equivalents. This is a 
	 * <i>Live</i> collection.
	 */
	public static Map copyInto(LayeringModel source, LayeringModel target) {
		
		// Shared by every helper below; it ends up holding grids, rows, cells, sub grids and
		// copied links as keys.
		Map context = new HashMap();
		
		for (int i = 0; i < source.getCount(); i++) {
			Grid layer = source.getGrid(i);
			// When the target only accepts enforced layers, layers that are not enforced are
			// skipped, and links pointing into them find no copy later.
			if (!target.isOnlyEnforced() || layer.isEnforced())
				copyLayer(layer, target, context);
		}
		
		return context;
	}

	public static Grid copyLayer(Grid from, LayeringModel model, Map context) {
		
		Grid layer = model.addGrid();
		layer.copyFrom(from);
		context.put(from, layer);
		
		for (int i = 0; i < from.getRowCount(); i++)
			copyLayerGroupInto(from.getRow(i), layer, context);
		
		
		// Runs only after every row of this layer is copied, so all its cells are in the context;
		// a link to a cell with no entry yet is left out.
		copyDependencies(from, context);
		
		return layer;
	}
	
	public static void copyDependencies(Table fromChildren, Map context) {
		
		for (int row = 0; row < fromChildren.getRowCount(); row++) {
			LayerGroup2 rowNodes = fromChildren.getRow(row);
			for (int col = 0; col < rowNodes.getCellCount(); col++) {
				Cell from = rowNodes.getCell(col);
				
				for (int dx = 0; dx < from.getLinkCount(); dx++) {
					CellLink link = from.getLink(dx);
					
					// Neither passive links nor synthetic dependency links are recreated in the
					// copy.
					if (link instanceof PassiveLink)
						continue;
					
					if (link instanceof DependencyLink && ((DependencyLink)link).isSynthetic())
						continue;
					
					Cell oldDest = link.getTarget();
					Cell sourceNode = (Cell) context.get(from);
					Cell destNode = (Cell) context.get(oldDest);
					
					// A link is rebuilt only when both ends have copies; the new link takes its
					// properties from the old one and is recorded in the context.
					if (sourceNode != null && destNode != null) {
						CellLink newLink = sourceNode.createLink(destNode);
						newLink.copyFrom(link);
						context.put(link, newLink);
					}
				}
				
				// recurse into the sub grid
				if (from.hasSubGrid())
					copyDependencies(from.getSubGrid(), context);
				
			}
		}
	}

	
	public static LayerGroup2 copyLayerGroupInto(LayerGroup2 from, Table to, Map context) {
		
		LayerGroup2 row = to.addRow();
		row.copyFrom(from);
		context.put(from, row);
		
		for (int i = 0; i < from.getCellCount(); i++) 
			copyNodeInto(from.getCell(i), row, context);
		
		return row;
	}

	public static Cell copyNodeInto(Cell from, LayerGroup2 row, Map context) {
		
		Cell cell = row.addCell();
		cell.copyFrom(from);
		context.put(from, cell);
		
		if (from.hasSubGrid()) 
			copyDiagramInto(from.getSubGrid(), cell, context);
		
		return cell;
	}

	public static NodeRef copyDiagramInto(Table from, Cell sub, Map context) {
		
		// Fills the sub grid returned by the new cell rather than adding a grid, then mirrors its
		// rows recursively through copyLayerGroupInto.
		NodeRef subGag = sub.getSubGrid();
		subGag.copyFrom(from);
		context.put(from, subGag);
		
		for (int i = 0; i < from.getRowCount(); i++) 
			copyLayerGroupInto(from.getRow(i), subGag, context);
		
		return subGag;
	}

	public static Table copyModelInto(Table from, Table model, Map context) {
		
		// Unlike copyLayer, this writes into an existing table instead of adding a grid, then
		// copies the links for it.
		model.copyFrom(from);
		context.put(from, model);
		
		for (int i = 0; i < from.getRowCount(); i++) 
			copyLayerGroupInto(from.getRow(i), model, context);
		
		copyDependencies(from, context);
		
		return model;
	}
	
	
	public static void writeModel(LayeringModel model, OutputStream output) throws IOException {
		
		// Level of detail 1; writeCells uses 2, at which dependency links also emit their
		// violating dependencies as child elements.
		Element m = model.toElement(1);
		XmlUtil.outputter.output(m, output);
	}
	
	public static void writeCells(LSRuntime model, OutputStream output) throws IOException {
		
		Element m = model.toElement(2);
		XmlUtil.outputter.output(m, output);
	}
	
	public static void writeCellTree(LSRuntime model, OutputStream output) throws IOException {
		
		Element m = model.exportViolations(true);
		XmlUtil.outputter.output(m, output);
	}
	

	public static LayeringModel roundtripModel(LayeringModel from) throws Exception {
		
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		writeModel(from, buff);
		
		// Parses the bytes just written, so the copy is built only from what serialisation kept.
		Document doc = new SAXBuilder().build(new ByteArrayInputStream(buff.toByteArray()));
		
		LayeringModel copy = new LayeringModel(from.getSeparator());
		copy.load(doc.getRootElement());
		
		return copy;
	}
	
	
	public static boolean isSameSize(LayeringModel one, LayeringModel two) throws Exception {
		
		ByteArrayOutputStream buff1 = new ByteArrayOutputStream();
		ByteArrayOutputStream buff2 = new ByteArrayOutputStream();
		
		writeModel(one, buff1);
		writeModel(two, buff2);
		
		// Only the byte counts are compared, so equal sizes do not prove equal content.
		return buff1.size() == buff2.size();
	}
	

}
