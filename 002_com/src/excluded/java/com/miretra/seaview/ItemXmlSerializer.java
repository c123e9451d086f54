/*
 * Writes a list of tree nodes to XML as one items tag with a count attribute and one item tag per
 * node, and reads such XML back through SAX callbacks on this same object. Each item tag's
 * attributes come from toPropertyMap, where otype marks the node kind, followed by whatever
 * writeItemDetails adds; on reading, restoreItem turns those attributes back into a key and
 * readItem completes it. The read state lives in instance fields that readItems resets and sets
 * before parsing, because startElement and endElement depend on them. Results are gathered both as
 * a list in document order and as a map from restored key to completed item.
 */
package com.miretra.seaview;

import com.miretra.foundation.hinode.HiElementNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiRootNode;
import com.miretra.foundation.hinode.HiValueNode;
import com.miretra.foundation.scope.ScopeKey;
import com.miretra.foundation.xb.XBReader;
import com.miretra.foundation.xb.XBWriter;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.util.files.FileKey;
import com.miretra.util.job.CancelledException;
import com.miretra.util.job.Job;
import com.miretra.util.job.PseudoJob;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyFormatException;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.ElementListener;
import com.miretra.util.xml.XMLPrinter;
import com.miretra.util.xml.XmlParser;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class ItemXmlSerializer implements ElementListener {

    // abstract methods --------------------------------------------------------

    /**
     * Implementors must list the nodes to be stored.
     * 
     * @return The set of items to be stored, not null
     */
    protected abstract List listItems();

    /**
     * Implementors may write additional information for the just opened
     * item node.
     */
    protected abstract void writeItemDetails(XMLPrinter xmlp, HiNode item);

    /**
     * Restore this object's details for the supplied item and with the
     * supplied properties. These are normally obtained from an open xml item
     * tag, set by overriding of <code>writeItemDetails</code> in
     * <code>this</code>.
     * 
     * @param item The item partially restored by this base class.
     * @param props The properties as obtained from an open xml item tag.
     * @return The completely restored item: key or value.
     */
    protected abstract Object readItem(Object item, PropertyMap props);

    // instance methods --------------------------------------------------------

    public final void writeItems(OutputStream out, String title, XBWriter xbWriter) {
        writeItemsWithMonitor(out, new PseudoJob(title, true, true), xbWriter);
    }

    public void writeItemsWithMonitor(OutputStream out, Job monitor, XBWriter xbWriter) {

        // Every element is cast to HiNode below, so the list must hold only nodes.
        List items = listItems();

        XMLPrinter xmlp = new XMLPrinter(out);
        // The task is sized by the item count and spans the whole output, from the opening tag to
        // the closing one.
        ProgressTask task = new ProgressTask(monitor, "Writing items", items.size());
        monitor.startTask(task);

        xmlp.startTag("items");
        // Reading requires this attribute, using it as the progress total.
        xmlp.intAttribute("count", items.size());

        Iterator it = items.iterator();
        while (it.hasNext()) {

            HiNode item = (HiNode) it.next();

            xmlp.startTag("item");
            // Base attributes go on first and the subclass adds its own to the same open tag; on
            // reading, restoreItem and readItem share that one attribute map.
            writeItemProperties(xmlp, xbWriter, item);
            writeItemDetails(xmlp, item);
            xmlp.endTag("item");

        }// while more items

        xmlp.endTag("items");

        monitor.endTask(task);

    }// writeItemsWithMonitor

    // xml listener implementation ---------------------------------------------

    private Job progressMonitor = null;
    /**
     * Shared between readItems and the parser callbacks; all of it is reset at the start of each
     * read.
     */
    private ProgressTask progressTask = null;
    private List items = new ArrayList();
    private Map itemMap = new HashMap();
    /**
     * The most recent completed item, visible to subclasses during parsing.
     */
    protected Object lastItem = null;

    private XBReader xbManager = null;

    private Application sourceContext = null;
    /**
     * Used to resolve root items and scope keys.
     */
    private HiNode owner = null;

    public final Map readMap(InputStream in, Application context, HiNode owner) {
        return (Map) readItems(in, context, owner, true);
    }// readMap

    public final List<Object> readList(InputStream in, Application context, HiNode owner) {
        return (List<Object>) readItems(in, context, owner, false);
    }// readList

    private final Object readItems(InputStream in, Application context, HiNode owner, boolean asMap) {

        try {

            // The returned list or map is this object's own collection, so a later read on the
            // same instance clears the earlier result.
            this.progressMonitor = new PseudoJob("Reading items", true, true);
            progressTask = null;
            lastItem = null;
            items.clear();
            itemMap.clear();

            this.sourceContext = context;
            // A null context fails here with a NullPointerException before parsing begins.
            this.xbManager = context.getXbFactory().getReader();
            this.owner = owner;

            try {
                // The parser calls startElement and endElement on this object for each tag.
                XmlParser.parse(new InputSource(in), this);
            } catch (SAXException ex) {
                // a cancelled read keeps the items read so far
                if (!(ex.getCause() instanceof CancelledException) && !(ex.getException() instanceof CancelledException))
                    throw ex;
            }

            // A duplicate key keeps only the last value in the map, while the list keeps both
            // entries.
            if (asMap)
                return itemMap;
            else
                return items;

        } catch (Throwable ex) {
            // Checked exceptions such as SAXException leave unchanged even though no throws clause
            // is declared; the throw keyword is needed only because the helper never returns.
            throw rethrow(ex);
        }

    }// readItems

    @Override
    public void startElement(String name, PropertyMap props) throws PropertyFormatException {

        // Cancellation is checked once per opening tag.
        progressMonitor.checkCancelled();

        if ("items".equals(name)) {

            int total = props.getRequiredInt("count");
            progressTask = new ProgressTask(progressMonitor, "Reading items", total);
            progressMonitor.startTask(progressTask);

        } else {

            if ("item".equals(name)) {

                // A null result, which occurs for a root item read without an owner, is skipped
                // but still counted as a step.
                Object item = restoreItem(sourceContext, xbManager, owner, props);
                if (item != null) {
                    lastItem = readItem(item, props);
                    items.add(lastItem);
                    itemMap.put(item, lastItem);
                }

                // Stepping for skipped items too keeps progress in line with the declared count.
                progressMonitor.stepTask(progressTask, true);

            }// if item

        }// if

    }// startElement

    @Override
    public final void endElement(String name) {

        // Closing item tags need nothing, since each item is handled when its tag opens.
        if ("items".equals(name)) {
            progressMonitor.endTask(progressTask);
            progressTask = null;
        }

    }// endElement

    public static void writeItemProperties(XMLPrinter xmlp, XBWriter xbWriter, HiNode item) {

        PropertyMap pmap = toPropertyMap(xbWriter, item);
        String[] keys = pmap.keys();
        for (int i = 0; i < keys.length; i++) {
            xmlp.attribute(keys[i], pmap.getRequired(keys[i]));
        }// for

    }// writeItemProperties

    public static PropertyMap toPropertyMap(XBWriter xbWriter, HiNode item) {

        PropertyMap pmap = new MapPropertyMap();
        // Leaf nodes are cast to HiElementNode, so any other kind of leaf fails here.
        if (item.isLeaf()) {

            XBaseElement e = ((HiElementNode) item).getElement();
            pmap.put("otype", "e");
            xbWriter.toProperties(pmap, e);

        } else if (item instanceof HiRootNode) {

            pmap.put("otype", "r");

        } else if (item instanceof HiValueNode) {

            // For example, key "alpha" gives otype=v, type=str and value=alpha.
            if (item.getKey() instanceof String) {

                pmap.put("otype", "v");
                pmap.put("type", "str");
                // The key string is stored as the value; reading gives back the string that was written.
                pmap.put("value", (String) item.getKey());

            } else if (item.getKey() instanceof ScopeKey) {

                ScopeKey key = (ScopeKey) item.getKey();
                pmap.put("otype", "v");
                pmap.put("type", "fkey");
                pmap.put("ftype", key.typeName());
                pmap.put("fname", key.getFullName());

            } else if (item.getKey() instanceof FileKey) {

                // restoreItem rebuilds the key from fname alone, so lname is written but never
                // read back.
                FileKey key = (FileKey) item.getKey();
                pmap.put("otype", "v");
                pmap.put("type", "pfile");
                pmap.put("fname", key.getPath());
                pmap.put("lname", key.getLocalName());

            } else {

                throw new IllegalStateException("Cannot persist (unsupported) key " + item.getKey().getClass().toString());

            }

        } else {

            throw new IllegalStateException("Cannot persist (unsupported) node " + item.getClass().toString());

        }// if

        return pmap;

    }// toPropertyMap

    /**
     * Returns the restored key object, not a node, and dispatches on otype: e for element, r for
     * root, v for value.
     */
    public static Object restoreItem(Application context, XBReader xbReader, HiNode owner, PropertyMap pmap) {

        String otype = pmap.getRequiredString("otype");
        if ("e".equals(otype)) {

            // The reader builds the element from the same attributes that the writer produced.
            return xbReader.createGraphElement(pmap).getKey();

        } else if ("r".equals(otype)) {

            // A root item stands for the owner itself.
            return owner != null ? owner.getKey() : null;

        } else if ("v".equals(otype)) {

            Object item = null;

            String type = pmap.getRequiredString("type");
            if (type.equals("fkey")) {

                String ftype = (String) pmap.getRequiredString("ftype");
                String fname = (String) pmap.getRequiredString("fname");
                // An unresolvable scope key aborts the read instead of being skipped.
                Object key = context.resolveKey(ftype, owner, fname, false);
                if (key == null)
                    throw new IllegalStateException("Cannot determine key for " + type);
                else
                    item = key;

            } else if (type.equals("str")) {

                item = pmap.getRequiredString("value");

            } else if (type.equals("pfile")) {

                item = FileKey.fromFile(new File(pmap.getRequiredString("fname")));

            } else {

                throw new IllegalStateException("Trying to restore unsupported vtype " + type);

            }// if

            return item;

        } else

            throw new IllegalStateException("Trying to restore unsupported otype " + otype);

    }// restoreItem

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no runtime check occurs and the original exception is thrown
        // as it is.
        throw (T) thrown;
    }

}// ItemXmlSerializer
