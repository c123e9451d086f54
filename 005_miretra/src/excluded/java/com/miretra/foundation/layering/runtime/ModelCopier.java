/*
 * Deep-copies a layering context into another while filling one map from each source container,
 * row, cell, nested grid and link to its copy. Structure is copied first, descending through
 * container, row, cell and nested grid. Only afterwards does remapDependencies walk the source
 * again to recreate the links whose ends both have copies. The class also writes contexts and
 * runtime models as XML and offers an in-memory XML round trip and a size comparison used to check
 * copies.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.Row;
import com.miretra.util.xml.XmlOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * Recreates {@link Context} structures, mapping each source object to its copy.
 */
public class ModelCopier {

    /**
     * A container is copied when the target already has content or the container is included; the
     * returned map lets callers find the copy of any copied object.
     */
    public static Map copyLayering(Context source, Context target) { 
        Map srcLink = new HashMap();
        
        for (int i = 0; i < source.getContainerCount(); i++) {
            Container2 srcContainer = source.getContainer(i);
            if ((target.isEmpty() == false) || srcContainer.isIncluded()) {
                copyContainer(srcContainer, target, srcLink);
            }
        }
        
        return srcLink;
    }
    
    public static Container2 copyContainer(Container2 srcTest, Context target, Map srcLink) {
        Container2 tgtTest = target.createContainer();
        tgtTest.copyFrom(srcTest);
        srcLink.put(srcTest, tgtTest);
        
        for (int i = 0; i < srcTest.getRowCount(); i++) {
            Row srcLevel = srcTest.getRow(i);
            copyLayer(srcLevel, tgtTest, srcLink);
        }
        
        // Runs after all rows are copied so that links inside the container find both ends;
        // because the map is shared across calls, links to containers copied earlier resolve too,
        // while links to later containers are skipped.
        remapDependencies(srcTest, srcLink);
        
        return tgtTest;
    }
    
    public static void remapDependencies(Grid2 scope, Map srcLink) {
        for (int i = 0; i < scope.getRowCount(); i++) {
            Row level = scope.getRow(i);
            for (int j = 0; j < level.getCellCount(); j++) {
                Cell element = level.getCell(j);
                
                for (int k = 0; k < element.getOutboundLinkCount(); k++) {
                    Link link = element.getOutboundLink(k);
                        
                    // Wrapper relations and hidden relations are not recreated in the copy.
                    if (link instanceof WrapperRelation || (link instanceof LayerRelation && ((LayerRelation)link).isHidden())) {
                        continue;
                    }
                    
                    Cell target = link.getTarget();
                    Cell tgtSource = (Cell) srcLink.get(element);
                    Cell tgtTarget = (Cell) srcLink.get(target);
                    
                    // If either end has no copy, the link is dropped without notice.
                    if (tgtSource == null) {
                        continue;
                    }
                    
                    if (tgtTarget == null) {
                        continue;
                    }

                    Link tgtLink = tgtSource.linkTo(tgtTarget);
                    tgtLink.copyFrom(link);
                    // Links go into the map as well, so the map covers every recreated object.
                    srcLink.put(link, tgtLink);
                }
                
                if (element.hasGrid()) {
                    Grid nested = element.getGrid();
                    remapDependencies(nested, srcLink);
                }
            }
        }    
    }
    
    
    public static Row copyLayer(Row srcLevel, Grid2 tgtScope, Map srcLink) {
        Row tgtLevel = tgtScope.addRow();
        tgtLevel.copyFrom(srcLevel);
        srcLink.put(srcLevel, tgtLevel);
        
        for (int i = 0; i < srcLevel.getCellCount(); i++) {
            Cell srcElement = srcLevel.getCell(i);
            copyElement(srcElement, tgtLevel, srcLink);
        }

        return tgtLevel;
    }
    
    public static Cell copyElement(Cell srcElement, Row tgtLevel, Map srcLink) {
        // Copies into the target cell's own grid and leaves its links to the container-level
        // remapDependencies, which recurses into nested grids.
        Cell tgtElement = tgtLevel.addCell();
        tgtElement.copyFrom(srcElement);
        srcLink.put(srcElement, tgtElement);
        
        if (srcElement.hasGrid()) {
            copyRelationScope(srcElement.getGrid(), tgtElement, srcLink);
        }
        
        return tgtElement; 
    }
        
    public static Grid copyRelationScope(Grid2 srcScope, Cell tgtElement, Map srcItem) {
        Grid print = tgtElement.getGrid();
        print.copyFrom(srcScope);
        srcItem.put(srcScope, print);
        
        for (int i = 0; i < srcScope.getRowCount(); i++) {
            Row srcLevel = srcScope.getRow(i);
            copyLayer(srcLevel, print, srcItem);
            
        }
        
        return print; 
    }
    
    /**
     * Unlike copyRelationScope, this remaps links right after copying, so it suits a grid copied
     * on its own.
     */
    public static Grid2 copyScope(Grid2 srcScope, Grid2 tgtScope, Map srcItem) {
        tgtScope.copyFrom(srcScope);
        srcItem.put(srcScope, tgtScope);
    
        for (int i = 0; i < srcScope.getRowCount(); i++) {
            Row srcLevel = srcScope.getRow(i);
            copyLayer(srcLevel, tgtScope, srcItem);
            
        }
        
        remapDependencies(srcScope, srcItem);
        
        return tgtScope; 
    }    
    
    public static void writeXml(Context out, OutputStream stream) throws IOException {
        XmlOutput.OUTPUTTER.output(out.toElement(1), stream);
    }
    
    public static void writeRuntimeXml(RuntimeModel out, OutputStream stream) throws IOException {
        XmlOutput.OUTPUTTER.output(out.toElement(2), stream);
    }    
        
    public static void writeRuntimeXmlFull(RuntimeModel source, OutputStream stream) throws IOException {
        XmlOutput.OUTPUTTER.output(source.toDetailedElement(true), stream);
    }    
    
    
    /**
     * Writes the context to memory and parses it back with JDOM into a new context that uses the
     * same separator.
     */
    public static Context xmlRoundTrip(Context layering) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeXml(layering, out);
        
    
        SAXBuilder builder = new SAXBuilder();
        Document doc = builder.build(new ByteArrayInputStream(out.toByteArray()));
        
        Context copy = new Context(layering.getSeparator());
        copy.readElement(doc.getRootElement());
        return copy;
    }
    
    /**
     * Only byte counts are compared, so two outputs of equal length count as equal even if their
     * content differs.
     */
    public static boolean sameXmlSize(Context before, Context after) throws Exception {
        ByteArrayOutputStream out1 = new ByteArrayOutputStream();
        ByteArrayOutputStream out2 = new ByteArrayOutputStream();
        
        writeXml(before, out1);
        writeXml(after, out2);
        
        return out1.size() == out2.size();        
    }
}
