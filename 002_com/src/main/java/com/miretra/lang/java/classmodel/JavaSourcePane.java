package com.miretra.lang.java.classmodel;

import com.miretra.brands.Branding;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.cancel.ThreadListener;
import com.miretra.util.path.FileEntry;
import com.miretra.util.path.PathEntry;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.Optionable;
import com.miretra.widgets.EdtUtils;
import com.miretra.widgets.action.ActionButtonGroup;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.SelectableHandler;
import com.miretra.widgets.action.SelectionTarget;
import com.miretra.widgets.progress.BusyLabelPanel;

import de.java2html.converter.JavaSource2HTMLConverter;
import de.java2html.javasource.JavaSource;
import de.java2html.javasource.JavaSourceParser;
import de.java2html.options.JavaSourceConversionOptions;
import de.java2html.options.JavaSourceStyleTable;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Read-only Java source viewer that renders the source as HTML.
 *
 */
public class JavaSourcePane implements ThreadListener, Optionable, SelectionTarget {

    /**
     * Holds the scrolling editor and shows busy state and messages in its place.
     */
    final BusyLabelPanel container;
    final JEditorPane editor = new JEditorPane();

    private final JavaSourceConversionOptions conversionOptions;

    // handlers for certain specific user actions
    private final ActionButtonGroup styleMenu;
    private final SelectableHandler toggleSupport;

    private ClassCollection classPath;

    // loads source text on a background thread.
    SourceLoadTask loader;

    public JavaSourcePane() {

        editor.setEditable(false);
        editor.setContentType("text/html; charset=UTF-8");
        editor.setEditorKit(new HTMLEditorKit());

        container = new BusyLabelPanel();
        container.add(new JScrollPane(editor), new Integer(0));

        // set up default conversion options here; 
        conversionOptions = JavaSourceConversionOptions.getDefault();
        // These are only defaults. restore may override tab size, line numbers and style.
        conversionOptions.setShowLineNumbers(false);
        conversionOptions.setTabSize(4);
        conversionOptions.setStyleTable(JavaSourceStyleTable.getDefaultMonochromeStyleTable());
        // Line anchors are added to the generated HTML.
        conversionOptions.setAddLineAnchors(true);

        // one radio menu item per predefined style table
        styleMenu = new ActionButtonGroup(this);
        
        JavaSourceStyleTable[] tables = JavaSourceStyleTable.getPredefinedTables();
        for (int i = 0; i < tables.length; i++) {
            HandledAction ha = new HandledAction(tables[i].getName());
            JRadioButtonMenuItem jmi = new JRadioButtonMenuItem(ha);
            styleMenu.addButton(jmi, tables[i]);
        }

        styleMenu.select(tables[0]);
        
        // the toggle option support mechanism for line numbers in the panel.
        toggleSupport = new LineNumbersToggle(this);

        // No loader exists yet, so this renders nothing.
        refresh();

    }

    /**
     * Jars of the previous classpath are closed. Those of the new one stay open until it is
     * replaced. Failures while opening are ignored.
     */
    public void setClassPath(ClassCollection cp) {
        closeClassPath(classPath);
        classPath = cp;
        
        try {
            cp.openJars();
        } catch (Exception ignored){}        
    }

    public void clear() {
        setClassPath(null);

        clearSource();
        container.setBlocked(false);
    }

    private void closeClassPath(ClassCollection c) {
        if (c != null)
            c.closeJars();
    }

    public Component getComponent() {
        return container;
    }

    // implement specific properties...
    public boolean isShowLineNumbers() {
        return conversionOptions.isShowLineNumbers();
    }

    public void setShowLineNumbers(boolean showLineNumbers) {
        // Unchanged values are ignored, which avoids a re-render and keeps the toggle from echoing
        // back in a loop.
        if (showLineNumbers != isShowLineNumbers()) {
            conversionOptions.setShowLineNumbers(showLineNumbers);
            toggleSupport.setSelected(showLineNumbers);
            refresh();
        }
    }

    public int getTabSize() {
        return conversionOptions.getTabSize();
    }

    public void setTabSize(int tabSize) {

        // Same values are ignored, so no re-render happens.
        if (tabSize != getTabSize()) {
            conversionOptions.setTabSize(tabSize);
            refresh();
        }

    }

    // type might be a valid JavaSourceStyleTable, or some other indeterminate thing...
    public void setStyleTable(Object type) {
        // Values that are not style tables are ignored. The comparison is by identity.
        if (type != null && type instanceof JavaSourceStyleTable) {
            if (conversionOptions.getStyleTable() != type) {
                conversionOptions.setStyleTable((JavaSourceStyleTable) type);
                // Keeps the radio menu in step with the active table.
                styleMenu.select(type);
                refresh();
            }
        }
    }

    private void refresh() {

        // Only a finished load is shown again. A load still running shows its own result when
        // done.
        if (loader != null && loader.isFinished()) {
            showSource(loader.sourceRef, true);
        }

    }
    
    /**
     * Clears the code view.
     */
    public void clearSource(){
        showSource((PathEntry) null);
    }    
    

    /**
     * Asks this view to load a specific source file; the source is rendered
     * to HTML on a separate thread. A new request replaces the current
     * loader.
     * 
     * <p>The load operation may take some time to complete.</p>
     * 
     * @param sourceRef ListEntry to read a file from.
     */
    public void showSource(PathEntry sourceRef) {
        showSource(sourceRef, false);
    }


    public void showSource(PathEntry sourceRef, boolean force) {

        EdtUtils.checkEdt(true);
        
        // Clearing loader makes callbacks from any earlier thread fail the t == loader check.
        if (sourceRef == null){
            loader = null;
            container.showMessage("Source file not found. Please check Source Paths defined in Project Settings.");
            return;
        }

        // Sources larger than 200000, as given by size(), are not rendered at all.
        if (sizeOf(sourceRef) > 200000){

            loader = null;

            // only show external viewer messaging if supported.
            if (Branding.getBrand().externalSourceViewerAvailable()){
                container.showMessage("Source file too large to display. Try configuring an External Viewer.");
            } else {
                container.showMessage("Source file too large to display.");
            }
            return;            
        }

        
        // The busy label is only shown when text has to be generated rather than reused.
        if (needsLoad(sourceRef))
            container.setBusy(true, "<html>Loading " + sourceRef.toString() + "...");

        // Replacing loader means callbacks from the previous thread are ignored.
        loader = new SourceLoadTask(this, sourceRef);
        loader.start();
    }

    /**
     * True when there is no loader, no text loaded yet, or a different source.
     */
    boolean needsLoad(PathEntry sourceRef) {
        return loader == null ||
                loader.loadedText == null ||
                (loader.sourceRef != null && !loader.sourceRef.matches(sourceRef));
    }

    public void scrollToLine(final int javaLine) {

        // negative lines are ignored
        if (javaLine >= 0) {
            // Scrolling is queued on the EDT because this is also called from the loader thread.
            SwingUtilities.invokeLater(
                    new ScrollToLineTask(this, javaLine));
        }
    }

    /**
     * The name of the anchor that the converter writes before the given line.
     */
    String lineAnchor(int javaLine) {
        return conversionOptions.getLineAnchorPrefix() + javaLine;
    }

    // callbacks from the actual loading process
    public void onStart(CancellableThread t) {
    }

    public void onMessage(CancellableThread t, String message) {
    }

    public void onFinished(CancellableThread t) {
        // Finish and error events from threads that are no longer the current loader are dropped.
        if (t == loader)
            SwingUtilities.invokeLater(new PaneUpdateTask(this));
    }

    public void onError(CancellableThread t, Throwable e) {
        if (t == loader)
            SwingUtilities.invokeLater(new PaneErrorTask(this));
        // Errors are logged even when they come from a replaced loader.
        HeadwayLogger.logStackTrace(e);
    }

    public void onCancelled(CancellableThread t) {
    }

    String toHtml(PathEntry af) {
        
        // Runs on the loader thread, not the EDT. A read failure reaches onError through the
        // loader thread.
        try {
        JavaSourceParser parser = new JavaSourceParser(conversionOptions);
        JavaSource src = af instanceof FileEntry ? parser.parse(((FileEntry) af).getFile()) : parser.parse(new URL(af.getPath()));

        JavaSource2HTMLConverter con = new JavaSource2HTMLConverter();

        StringWriter writer = new StringWriter();
        BufferedWriter buffered = new BufferedWriter(writer);

        // The converter output is wrapped in a full HTML document for the HTML editor kit.
        buffered.write("<html><body><basefont size=+1>\n");
        con.convert(src, conversionOptions, buffered);
        buffered.write("\n</body></html>\n");

        buffered.flush();
        return writer.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The size in bytes of the entry's source file; -1 when the entry is not a local file.
     */
    static long sizeOf(PathEntry entry) {
        return entry instanceof FileEntry ? ((FileEntry) entry).getFile().length() : -1;
    }

    @Override
    public void save(Options options) {
        // The section name and keys must match those read in restore.
        Options s = options.getOptions("java-source-pane");

        // we save down options for:
        // 
        // 1. tab size
        // 2. line numbers
        // 3. style
        s.setInt("tab-size", getTabSize());
        s.setBoolean("show-line-numbers", isShowLineNumbers());
        s.setString("style", conversionOptions.getStyleTable().getName());
    }

    @Override
    public void restore(Options options) {

        // set up all instruction options for this editor...
        Options s = options.getOptions("java-source-pane");

        // Absent values default to tab size 4 and line numbers off.
        setTabSize(s.getInt("tab-size", 4));
        setShowLineNumbers(s.getBoolean("show-line-numbers", false));

        String name = s.getString("style");
        // A missing or unknown style name leaves the current table in place.
        if (name != null) {
            // uses a menu for its implementation...
            for (int i = 0; i < styleMenu.getButtonCount(); i++) {
                JavaSourceStyleTable table = (JavaSourceStyleTable) styleMenu.getValue(i);

                if (name.equals(table.getName())) {
                    setStyleTable(table);
                    break;
                }
            }
        }

    }

    public SelectableHandler getToggleSupport() {
        return toggleSupport;
    }

    public int getStyleCount() {
        return styleMenu.getButtonCount();
    }

    public AbstractButton getStyleButton(int ix) {
        return styleMenu.getButton(ix);
    }

    @Override
    public void select(Object o) {
        setStyleTable(o);
    }

}
