/*
 * Shows a Java source file as syntax-highlighted HTML in a read-only editor, inside a card panel
 * that switches between the page, a loading card and messages. loadSource either posts a message
 * for a missing or oversized entry or starts a SourceLoader thread, which converts the text with
 * java2html. The ThreadListener callbacks then put the HTML into the editor on the Swing event
 * thread. Line numbers, tab size and style table live in one shared options object, and each
 * setter reruns the last finished load so the page picks up the change. save and restore keep
 * these three settings under a "java-source-pane" child node.
 */
package com.miretra.classviewer;

import com.miretra.classfile.descriptor.classpath.ClassPath;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.util.persistence.Persistent;
import com.miretra.util.persistence.PropertyNode;
import com.miretra.util.source.SourceEntry;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.threads.ThreadListener;
import com.miretra.widgets.UiTasks;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.NamedAction;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.actions.StyleMenuBuilder;
import com.miretra.widgets.actions.ToggleActionGroup;
import com.miretra.widgets.panels.CardPanel;

import de.java2html.converter.JavaSource2HTMLConverter;
import de.java2html.javasource.JavaSource;
import de.java2html.javasource.JavaSourceParser;
import de.java2html.options.Java2HtmlConversionOptions;
import de.java2html.options.JavaSourceStyleTable;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

public class JavaSourcePane implements SelectionListener, Persistent, ThreadListener {

	final private CardPanel contentPanel;
	final private JEditorPane editor = new JEditorPane();
	/**
	 * Shared by every highlight run, so a change made by a setter applies to the next conversion.
	 */
	final private Java2HtmlConversionOptions conversionOptions;
	final private StyleMenuBuilder styleMenuBuilder;
	final private ToggleActionGroup lineNumbersAction;

	private ClassPath classpath;

	/**
	 * Most recent loader started; callbacks from any other loader are ignored, and its request and
	 * html act as the current page for refresh and needsReload.
	 */
	private SourceLoader sourceLoader;

	public JavaSourcePane() {

		editor.setEditable(false);
		editor.setContentType("text/html");
		editor.setEditorKit(new HTMLEditorKit());

		contentPanel = new CardPanel();
		contentPanel.add(new JScrollPane(editor), new Integer(0));

		this.conversionOptions = Java2HtmlConversionOptions.getDefault();
		conversionOptions.setShowLineNumbers(false);
		conversionOptions.setTabSize(4);
		conversionOptions.setStyleTable(JavaSourceStyleTable.getDefaultMonochromeStyleTable());
		// Anchors are named by line number, which scrollToLine relies on when it calls
		// scrollToReference.
		conversionOptions.setAddLineAnchors(true);

		styleMenuBuilder = new StyleMenuBuilder(this);

		JavaSourceStyleTable[] defaultStyles = JavaSourceStyleTable.getPredefinedTables();

		for (int i = 0; i < defaultStyles.length; i++) {
			NamedAction action = new NamedAction(defaultStyles[i].getName());
			JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(action);
			styleMenuBuilder.addItem(menuItem, defaultStyles[i]);
		}

		// Marks the first predefined table in the menu; if the builder notifies this listener,
		// setStyleTable replaces the monochrome table set above.
		styleMenuBuilder.select(defaultStyles[0]);

		lineNumbersAction = new LineNumbersAction();

		// No loader exists yet, so this refresh has nothing to reload.
		this.refresh();

	}

	public ClassPath getClasspath() {

		return classpath;

	}

	public void setClasspath(ClassPath classpath) {

		// Any previous class path is closed before the new one is stored and opened.
		releaseClasspath(this.classpath);

		this.classpath = classpath;

		try {
			classpath.open();
		} catch (Exception e) {
			// oh dear
		}

	}

	public void clearAll() {
		setClasspath(null);
		clearSource();
		this.contentPanel.setLoading(false);
	}

	private void releaseClasspath(ClassPath cp) {
		if (cp != null) {
			cp.close();
		}
	}

	public Component getComponent() {
		return contentPanel;
	}

	public boolean isShowLineNumbers() {
		return conversionOptions.isShowLineNumbers();
	}

	public void setShowLineNumbers(boolean showLineNumbers) {
		// The guard ends a loop: if setSelected calls back through LineNumbersAction, the second
		// call finds the value already matching and does nothing.
		if (showLineNumbers != this.isShowLineNumbers()) {
			conversionOptions.setShowLineNumbers(showLineNumbers);
			lineNumbersAction.setSelected(showLineNumbers);
			this.refresh();
		}
	}

	public int getTabSize() {
		return conversionOptions.getTabSize();
	}

	public void setTabSize(int tabSize) {
		if (tabSize != this.getTabSize()) {
			conversionOptions.setTabSize(tabSize);
			this.refresh();
		}
	}

	public Object getStyleTable() {
		return conversionOptions.getStyleTable();
	}

	public void setStyleTable(Object style) {
		// Only a JavaSourceStyleTable that differs by reference from the current one is applied;
		// this also stops the round trip through styleMenuBuilder.select and itemSelected.
		if (style != null && style instanceof JavaSourceStyleTable && conversionOptions.getStyleTable() != style) {
			conversionOptions.setStyleTable((JavaSourceStyleTable) style);
			styleMenuBuilder.select(style);
			this.refresh();
		}
	}

	private void refresh() {
		// Re-highlights the last request only once its loader has finished; with no loader, or one
		// still running, nothing is reloaded.
		if (sourceLoader != null && sourceLoader.isFinished()) {
			this.loadSource(sourceLoader.request, true);
		}
	}

	public void clearSource() {
		showSource(null);
	}

	public void showSource(SourceEntry sourceEntry) {
		loadSource(sourceEntry, false);
	}

	public void loadSource(SourceEntry sourceEntry, boolean force) {

		UiTasks.setBusy(true);

		// A null entry drops the loader, so a later refresh has nothing to reload and needsReload
		// reports true.
		if (sourceEntry == null) {

			// we can't show anything!
			sourceLoader = null;
			this.contentPanel.showMessage("Source file not found. Please check Source Paths defined in Project Settings.");

		} else if (sourceEntry.getLength() > 200000L) {

			// we can't allow really large files to be loaded into the pane
			sourceLoader = null;
			// Entries longer than 200000 are never highlighted; the message suggests an external
			// viewer only when the brand offers one.
			if (Branding.getBrand().externalSourceViewerAvailable()) {
				this.contentPanel.showMessage("Source file too large to display. Try configuring an External Viewer.");
			} else {
				this.contentPanel.showMessage("Source file too large to display.");
			}

		} else {

			// Checked before sourceLoader is replaced, so the loading card appears only when the
			// previous loader has no HTML or was for another source.
			if (this.needsReload(sourceEntry)) {
				this.contentPanel.showLoading(true, "<html>Loading " + sourceEntry.toString() + "...");
			}

			// Assigned before start so that threadCompleted, which compares its caller with this
			// field, accepts this loader and drops older ones.
			sourceLoader = new SourceLoader(sourceEntry);
			sourceLoader.start();

		}

	}

	private boolean needsReload(SourceEntry se) {
		// True when there is no loader or no HTML yet, or when the last request names a different
		// source by isSameSource; with a null request and HTML present it is false.
		return (sourceLoader == null || sourceLoader.html == null || sourceLoader.request != null && !sourceLoader.request.isSameSource(se));
	}

	public void scrollToLine(final int lineNumber) {
		// Negative lines mean no position and are skipped; the scroll is queued on the Swing event
		// thread so that it runs after any pending setText.
		if (lineNumber >= 0)
			SwingUtilities.invokeLater(new CancellableThread() {
				@Override
				public void execute() {
					editor.scrollToReference(String.valueOf(lineNumber));
				}
			});
	}

	// ----- event: ThreadListener

	public void threadStarted(CancellableThread ct) {

	}

	public void threadMessage(CancellableThread ct, String message) {

	}

	public void threadCompleted(CancellableThread caller) {

		// Callbacks from loaders superseded by a later loadSource are ignored.
		if (caller == sourceLoader) {

			SwingUtilities.invokeLater(new CancellableThread() {

				@Override
				public void execute() {

					// sourceLoader is read again on the event thread, because another load may
					// have replaced it after the check above.
					if (sourceLoader != null && sourceLoader.html != null) {

						editor.setText(sourceLoader.html);
						// The caret goes back to the top before the jump to the requested line.
						editor.moveCaretPosition(0);

						// if we have a line number/selection
						if (sourceLoader.request != null)
							scrollToLine(sourceLoader.request.getLine());

						contentPanel.showContent();

					} else {

						// If building the message throws, for instance with no request, an empty
						// message is shown in its place.
						try {
							contentPanel.showMessage("<html>Source not found for " + sourceLoader.request.toString());
						} catch (Exception ex) {
							contentPanel.showMessage("");
						}

					}

					// Cleared on both paths so that the loading card never stays up after a
					// completed load.
					contentPanel.setLoading(false);

				}

			});

		}

	}

	private void onIdle() {
	}

	public void threadFailed(CancellableThread caller, final Throwable t) {

		if (caller == sourceLoader) {

			SwingUtilities.invokeLater(new CancellableThread() {

				@Override
				public void execute() {

					contentPanel.setLoading(false);
					contentPanel.showMessage("<html>Error loading source for " + sourceLoader.request.toString());

				}

			});

		}

		HeadwayLogger.logStackTrace(t);
	}

	public void threadCancelled(CancellableThread ct) {

	}

	// -------- highlight

	private String highlightSource(SourceEntry request) throws IOException {

		// The parser gets the same options that the converter below uses.
		JavaSource javaSource = new JavaSourceParser(conversionOptions).parse(request.getReader());

		JavaSource2HTMLConverter converter = new JavaSource2HTMLConverter(javaSource);
		converter.setConversionOptions(conversionOptions);
		
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The writer uses the platform default charset, and so does buffer.toString below, so the
		// bytes decode back to the same text.
		OutputStreamWriter out = new OutputStreamWriter(buffer);
		
		// The converter output is wrapped in html and body tags with a larger base font for
		// HTMLEditorKit.
		out.write("<html><body><basefont size=+1>\n");
		converter.convert(javaSource, out);
		out.write("\n</body></html>\n");
		// Without this flush, text still held in the writer would be missing from the returned
		// string.
		out.flush();

		return buffer.toString();

	}

	// persistent

	public void save(PropertyNode target) {
		PropertyNode ourNode = target.getChild("java-source-pane");
		ourNode.setInt("tab-size", this.getTabSize());
		ourNode.setBoolean("show-line-numbers", this.isShowLineNumbers());
		// The style is stored by name because restore matches it against the names of the menu's
		// tables.
		ourNode.setString("style", conversionOptions.getStyleTable().getName());
	}

	public void restore(PropertyNode source) {

		PropertyNode ourNode = source.getChild("java-source-pane");

		// When a key is absent, the defaults 4 and false match the constructor settings.
		this.setTabSize(ourNode.getInt("tab-size", 4));
		this.setShowLineNumbers(ourNode.getBoolean("show-line-numbers", false));

		String styleName = ourNode.getString("style");
		if (styleName != null) {

			// Looks for a menu table with the saved name; an unknown name leaves the current style
			// in place.
			for (int i = 0; i < styleMenuBuilder.getCount(); i++) {

				JavaSourceStyleTable next = (JavaSourceStyleTable) styleMenuBuilder.getItem(i);

				if (styleName.equals(next.getName())) {
					this.setStyleTable(next);
					break;
				}

			}

		}

	}

	public ToggleActionGroup getLineNumbersAction() {
		return lineNumbersAction;
	}

	public int getStyleCount() {
		return styleMenuBuilder.getCount();
	}

	public AbstractButton getStyleItem(int index) {
		return styleMenuBuilder.getButton(index);
	}

	private class LineNumbersAction extends ToggleActionGroup {

		@Override
		public void onToggle(Action action, boolean enabled) {
			// Toggle changes go through setShowLineNumbers, whose equality guard absorbs the echo
			// from setSelected.
			JavaSourcePane.this.setShowLineNumbers(enabled);
		}

	}

	/**
	 * Background thread that builds the HTML for one request and reports to the pane as its
	 * ThreadListener.
	 */
	private class SourceLoader extends CancellableThread {

		final SourceEntry request;
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		String html;

		SourceLoader(SourceEntry request) {
			super(JavaSourcePane.this);
			this.request = request;
		}

		@Override
		public void execute() throws IOException {

			if (request != null) {

				if (JavaSourcePane.this.needsReload(request)) {
					html = highlightSource(request);
				} else {
					html = sourceLoader.html;
				}

				// Scrolls as soon as the HTML is ready; threadCompleted scrolls again after the
				// text is set.
				scrollToLine(request.getLine());

			}

		}

	}

	// --- event: SelectionListener

	public void itemSelected(Object item) {
		// Menu selections reach the same guarded setter that restore uses.
		this.setStyleTable(item);
	}

	public class TabSizeAction extends BaseAction {

		private JSlider tabSlider;

		@Override
		public void actionPerformed(Action action) {

			if (tabSlider == null) {
				// Range 2 to 12 with default 4, snapping to whole steps; the slider is built once
				// and reused, so a later dialog opens at the last value chosen.
				tabSlider = new JSlider(2, 12, 4);
				tabSlider.setMajorTickSpacing(2);
				tabSlider.setMinorTickSpacing(1);
				tabSlider.setPaintLabels(true);
				tabSlider.setPaintTicks(true);
				tabSlider.setSnapToTicks(true);
				try {
					tabSlider.setValue(JavaSourcePane.this.getTabSize());
				} catch (Exception e) {
				}
			}

			int rc = JOptionPane.showOptionDialog(contentPanel, tabSlider, "Tab Size", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, null, null);

			// Only OK applies the value, and setTabSize ignores a value that hasn't changed.
			if (rc == JOptionPane.OK_OPTION) {
				UiTasks.run(new Runnable() {
					public void run() {
						JavaSourcePane.this.setTabSize(tabSlider.getValue());
					}
				}, true);
			}

		}
	}

}
