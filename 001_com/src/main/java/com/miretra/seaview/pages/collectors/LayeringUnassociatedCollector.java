/*
 * Lists items that an UnassociatedItemScope finder reports for the layering runtime's first node,
 * searching the rolled-up hierarchy graph. It writes one item element per hit and then the number
 * of distinct items. With no layering runtime configured, it logs and writes nothing.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeSet;
import com.miretra.foundation.layering.runtime.FinderStrategy;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.UnassociatedItemScope;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.util.xml.MissingParameterException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom2.Element;

public class LayeringUnassociatedCollector extends PageCollectorBase {

    @Override
    public void collect(ProjectContext context) {

        Graph graph;
        LSRuntime system;
        LanguagePack lp = context.getLangpack(true);

        try {
            system = context.getLayeringRuntime(true);
        } catch (Exception ex) {
            // getRequired throws MissingParameterException without declaring it; others go on
            if (!(ex instanceof MissingParameterException)) throw ex;
            HeadwayLogger.info("Unassociated item not calculated, define repository and project name.");   
            system = null;
            return;
        }

        // The rollup uses the language pack's edge source, and this graph is what the finder
        // searches.
        graph = context.getHv(true).getRollup(
                lp.getEdgeSource(), true);            

        Element root = addElement(context.getElement(), "unassociated-items");

        Map scope = new HashMap();
        
        
        FinderStrategy fs = new UnassociatedItemScope();
        
                        
        // When the runtime has no nodes, no items are scoped and unique-items is written as 0.
        if(system.getCount()>0){
    
            // only the first node of the runtime is scoped
            NodeSet uiscope = fs.collectItems(graph, ((LayeringRuntime) system).getNode(0), null);
            
            if(uiscope.size()>0){
            for (Iterator it3 = uiscope.iterator(); it3.hasNext();) {
                HiNode item = (HiNode) it3.next();
                // The map removes duplicates only for the count; an item element is written for
                // every hit, so item elements can outnumber unique-items.
                if(scope.get(item)==null){
                  scope.put(item, item);
                }
                Element itemElement = addElement(root, "item"); 
                setAttribute(itemElement, "name", item.getPathName(true));
            }
            }
    
        }

        setAttribute(root, "unique-items", scope.size());
        
    }
    
}
