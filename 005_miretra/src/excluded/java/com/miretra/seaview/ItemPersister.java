/*
 * Writes view items to an XML stream as item elements inside an items element, and reads such a
 * stream back through ElementHandler callbacks. buildItemProperties encodes each item's identity
 * as attributes keyed by an otype of e, r or v. restoreItem turns those attributes back into a key
 * using the context, the XB reader and a supplied node. Subclasses decide which items to write,
 * what extra output each gets, and what object to build from a restored key. A read resets and
 * then fills shared instance state, so one instance must not run two reads at once; the returned
 * list or map is that state itself.
 */
package com.miretra.seaview;

import com.miretra.foundation.views.ChildlessItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ModelNode;
import com.miretra.foundation.views.RootNode;
import com.miretra.foundation.views.structure.Group;
import com.miretra.foundation.xb.ViewOptions;
import com.miretra.foundation.xb.XbReader;
import com.miretra.foundation.xb.XbWriter;
import com.miretra.util.io.FilePath;
import com.miretra.util.job.PseudoJob;
import com.miretra.util.job.CancelledException;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.options.MapOptions;
import com.miretra.util.options.Options;
import com.miretra.util.xml.ElementHandler;
import com.miretra.util.xml.XmlParser;
import com.miretra.util.xml.XmlUtils;
import com.miretra.util.xml.XmlWriter2;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class ItemPersister implements ElementHandler {

    /**
     * monitor, progress and the collections below are reset at the start of each read and used by
     * the callbacks during parsing.
     */
    private Job monitor = null;
    private ProgressTask progress = null;

    private List items = new ArrayList();
    /**
     * Holds the most recent object made by readItem and is visible to subclasses.
     */
    protected Object current = null;

    /**
     * Maps each restored key to its object. A repeated key replaces the earlier entry here, while
     * the list keeps both.
     */
    private Map itemMap = new HashMap();

    private XbReader xbReader = null;
    private ProjectContext context = null;
    private Item node = null;

    protected abstract List getItems();

    protected abstract void writeItemExtras(XmlWriter2 w, Item item);

    protected abstract Object readItem(Object key, Options props);

    // ---------------------------------------------------------------------

    public final void writeItems(OutputStream out, String title, XbWriter writer) throws Exception {

        // A PseudoJob titled with title serves as the monitor.
        Job mon = new PseudoJob(title, true, true);

        writeItemsWithMonitor(out, mon, writer);

    }

    public void writeItemsWithMonitor(OutputStream out, Job monitor, XbWriter writer) throws Exception {

        // getItems is called once, and its size is written as count; the reader sizes its progress
        // task from that count.
        List items = getItems();

        XmlWriter2 w = new XmlWriter2(out);

        ProgressTask task = new ProgressTask(monitor, "Writing items", items.size());
        monitor.onProgressStart(task);

        w.startElement("items");
        w.writeLongAttribute("count", items.size());

        Iterator i = items.iterator();
        while (i.hasNext()) {
            // Each element must be an Item. Attributes from writeItemFields go on the item element
            // before writeItemExtras adds its output.
            Item item = (Item) i.next();

            w.startElement("item");

            writeItemFields(w, writer, item);

            writeItemExtras(w, item);

            w.endElement("item");

        }

        w.endElement("items");

        monitor.onProgressEnd(task);

    }

    // ......................

    public final Map readItemMap(InputStream in, ProjectContext context, Item node) throws Exception {

        return (Map) readItemsInternal(in, context, node, true);

    }

    public final List readItemList(InputStream in, ProjectContext context, Item node) throws Exception {

        return (List) readItemsInternal(in, context, node, false);

    }

    private final Object readItemsInternal(InputStream in, ProjectContext context, Item node, boolean isMap)
            throws Exception {

        // All shared state is reset first, so results from a previous read are discarded.
        this.monitor = new PseudoJob("Reading items", true, true);
        this.progress = null;
        this.current = null;
        this.items.clear();
        this.itemMap.clear();

        this.context = context;
        // xbReader and node are kept for the restoreItem calls made from startElement.
        this.xbReader = context.getXBReaderWriter().getReader();
        this.node = node;

        try {

            InputSource i = new InputSource(in);
            XmlParser.parse(i, this);

        } catch (SAXException e) {

            // A cancellation raised inside a callback arrives wrapped in SAXException. It is
            // swallowed and the items read so far are returned; any other SAX failure is rethrown.
            if (!(e.getCause() instanceof CancelledException) && !(e.getException() instanceof CancelledException)) {

                throw e;

            }

        }

        if (isMap)
            return this.itemMap;

        return this.items;

    }

    public void startElement(String name, Options opt) throws Exception {

        // Cancellation is checked at every element, so a cancel stops the parse at the next
        // element.
        monitor.checkCancelled();

        if ("items".equals(name)) {

            // count is a required attribute, and the progress task is sized from it.
            int count = opt.getRequiredInt("count");

            progress = new ProgressTask(monitor, "Reading items", count);
            monitor.onProgressStart(progress);

        } else if ("item".equals(name)) {

            // A null key, as for an r item read with no node, skips the item but still advances
            // progress.
            Object key = restoreItem(context, xbReader, node, opt);

            if (key != null) {

                current = readItem(key, opt);
                this.items.add(current);
                this.itemMap.put(key, current);

            }

            monitor.tick(progress, true);
        }

    }

    public final void endElement(String name) throws Exception {

        if ("items".equals(name)) {

            monitor.onProgressEnd(progress);
            progress = null;

        }

    }

    // ---------------------------------------------------------------------------

    public static void writeItemAttributes(Element e, XbWriter xb, Item item) throws Exception {

        // Builds the same properties as writeItemFields, but sets them on a JDOM element instead
        // of streaming them.
        Options props = buildItemProperties(xb, item);

        String[] keys = props.getKeys();
        for (int i = 0; i < keys.length; i++) {
            XmlUtils.setAttribute(e, keys[i], props.getRequiredValue(keys[i]));
        }

    }

    public static void writeItemFields(XmlWriter2 w, XbWriter xb, Item item) throws Exception {

        Options props = buildItemProperties(xb, item);

        String[] keys = props.getKeys();
        for (int i = 0; i < keys.length; i++) {
            w.writeAttribute(keys[i], props.getRequiredValue(keys[i]));
        }

    }

    public static Options buildItemProperties(XbWriter xbw, Item item) throws Exception {

        Options opt = new MapOptions();

        // isStateful is tested first, so a stateful item is cast to ModelNode and described by the
        // XB writer under otype e even if it is also a RootNode. Root nodes get r. Childless items
        // with a String, Group or FilePath key get v with type str, fkey or pfile. Anything else
        // throws.
        if (item.isStateful()) {

            ViewOptions vo = ((ModelNode) item).getElement();

            opt.setValue("otype", "e");

            xbw.buildProperties(opt, vo);

        } else if (item instanceof RootNode) {

            opt.setValue("otype", "r");

        } else if (item instanceof ChildlessItem) {

            if (item.getKey() instanceof String) {

                opt.setValue("otype", "v");
                opt.setValue("type", "str");
                opt.setValue("value", item.getKey());

            } else if (item.getKey() instanceof Group) {

                Group g = (Group) item.getKey();

                opt.setValue("otype", "v");
                opt.setValue("type", "fkey");
                opt.setValue("ftype", g.getTypeName());
                opt.setValue("fname", g.getName());

            } else if (item.getKey() instanceof FilePath) {

                FilePath p = (FilePath) item.getKey();

                opt.setValue("otype", "v");
                opt.setValue("type", "pfile");
                // Both path and name are written, but restoreItem rebuilds the FilePath from fname
                // alone.
                opt.setValue("fname", p.getPath());
                opt.setValue("lname", p.getName());

            } else
                throw new IllegalStateException("Cannot persist (unsupported) key "
                        + item.getKey().getClass().toString());

        } else
            throw new IllegalStateException("Cannot persist (unsupported) node " + item.getClass().toString());

        return opt;
    }

    public static Object restoreItem(ProjectContext context, XbReader xbr, Item node, Options opt) throws Exception {

        // otype must be one that buildItemProperties writes. For e, the XB reader rebuilds the
        // element and its key is returned.
        String otype = opt.getRequiredString("otype");

        if ("e".equals(otype)) {

            return xbr.readElement(opt).getKey();

        } else if ("r".equals(otype)) {

            // r maps to the supplied node's key, or to null when there is no node.
            return node == null ? null : node.getKey();

        } else if ("v".equals(otype)) {

            Object restored = null;

            String type = opt.getRequiredString("type");

            if (type.equals("fkey")) {

                String ntype = opt.getRequiredString("ftype");
                String name = opt.getRequiredString("fname");

                // fkey keys are rebuilt by the context from the type name and name relative to
                // node; a null result throws.
                Object key = context.newKeyForTypeAndPattern(ntype, node, name, false);

                if (key == null)
                    throw new IllegalStateException("Cannot determine key for " + type);

                return key;

            } else if (type.equals("str")) {

                String s = opt.getRequiredString("value");
                return s;

            } else if (type.equals("pfile")) {

                // pfile is rebuilt from fname only, and lname is not read.
                FilePath p = FilePath.of(new File(opt.getRequiredString("fname")));
                return p;

            } else
                throw new IllegalStateException("Trying to restore unsupported vtype " + type);

        } else
            throw new IllegalStateException("Trying to restore unsupported otype " + otype);

    }

}
