/*
 * Builds the main window, with a tree of class members on the left and the context's source view
 * on the right. An Options menu is wired to the context's actions, and the frame shows itself at
 * the end of its constructor. main checks the arguments, then schedules the rest on the Swing
 * event thread. There it creates the frame, sets the context's class path from the first argument
 * and shows the class named by the second.
 */
package com.miretra.jclassviewer;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classpath.ClassPath;
import com.miretra.a.classpath.PathList;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.widgets.BarSplitPane;
import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.action.ComponentFactory;
import com.miretra.widgets.action.HandledAction;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ClassViewerFrame extends JFrame {

	/**
	 * Shared by the tree and the source view. It is created before the tree because the tree's
	 * constructor takes it.
	 */
	final ClassViewerContext context;
	final ClassViewerTree tree;
	
	public ClassViewerFrame() {
		super("JClassViewer Test App");
		
		//set size etc		
		setSize(800,600);
		WidgetSetup.centerWindow(this);		
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		//init state / context
		context = new ClassViewerContext();
				
		//init main gui
		this.tree = new ClassViewerTree(context);
		
		//init split pane
		JSplitPane split = new BarSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setLeftComponent(new JScrollPane(tree));
		split.setRightComponent(context.getSourceView());
		split.setDividerLocation(200);
		// Per JSplitPane, a resize weight of 1.0 gives all extra width from resizing to the left
		// tree pane. The source pane keeps its width, and the divider starts 200 pixels from the
		// left.
		split.setResizeWeight(1.0f);
		
		//init global menu bar
		JMenuBar menu = new JMenuBar();
		JMenu optionsMenu = new JMenu("Options");
		ComponentFactory ir = new ComponentFactory();
		// The line-numbers handler comes from the context and is shown as a check box item. The
		// tab-size action is an inner class bound to this context instance.
		ir.addCheckBoxMenuItem(optionsMenu, createMenuItem("Show line numbers", context.getLineNumbersOption()));
		optionsMenu.add(createMenuItem("Set tab size", context.new TabSizeAction()));
		JMenu styleMenu = new JMenu("Style");
		optionsMenu.add(styleMenu);
		// Adds one menu entry per style the context reports, in index order.
		for (int i = 0; i < context.getStyleCount(); i++) {
			styleMenu.add(context.getStyleButton(i));
		}
		menu.add(optionsMenu);
		setJMenuBar(menu);
		
		//init content
		getContentPane().add(split);
		
		//display
		validate();
		this.setVisible(true);			
		
	}
	
	/**
	 * Wraps a handler in a named HandledAction so it can be placed in a menu.
	 */
	private HandledAction createMenuItem(String name, ActionHandler handler) {
		HandledAction na = new HandledAction(name);
		na.setHandler(handler);
		return na;		
	}

	public static void main(final String[] args) throws Exception {
		// At least a class path and a class name are required; the source folder is optional.
		if (args.length < 2) {
			System.err.println("Usage: ClassViewerFrame <jar-or-class-folder>[" + java.io.File.pathSeparator + "...] <class-name> [<source-folder>]");
			System.exit(1);
		}
		// Frame creation, look-and-feel setup and class loading all run on the Swing event thread
		// through invokeLater.
		SwingUtilities.invokeLater(new CancellableThread() {

			@Override
			public void execute() {
				WidgetSetup.applyDefaultLookAndFeel();
				
				ClassViewerFrame frame = new ClassViewerFrame();
				
				String jar = args[0];
				String source = args.length > 2 ? args[2] : null;
				// A dotted name becomes an internal name, for example a.b.Outer becomes a/b/Outer.
				// A '$' for a nested class is left as it is.
				String internalName = args[1].replace('.', '/');
				
				try {
					frame.context.setClassPath(ClassPath.parse(jar, null));
				} catch (java.io.IOException e) {
					// An IOException from parsing the class path is rethrown unchecked, which ends
					// this setup before any class is shown.
					throw new java.io.UncheckedIOException(e);
				}
				if (source!=null) {
					new PathList().addPath(source);
				}
				frame.tree.showClass(ClassName.fromInternalName(internalName));
				
			}
			
		});
	}
	
}
