/*
 * Small Swing frame for trying out the class viewer: a class tree on the left, the context's
 * source view on the right, and an Options menu for line numbers, tab size and style. main checks
 * its arguments, then on the Swing event thread it builds the frame, gives the context the parsed
 * class path and loads the named class into the tree.
 */
package com.miretra.classviewer;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.a.classpath.PathList;
import com.miretra.classpath.ClassPath;
import com.miretra.jclassviewer.ClassViewerContext;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.BarSplitPane;
import com.miretra.widgets.SwingUtil;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.action.ComponentFactory;
import com.miretra.widgets.action.HandledAction;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class JClassViewerTestApp extends JFrame {

	final ClassViewerContext context;
	final JClassViewerTree classTree;

	public JClassViewerTestApp() {

		super("JClassViewer Test App");

		this.setSize(800, 600);

		SwingUtil.centerOnScreen(this);
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);

		context = new ClassViewerContext();
		classTree = new JClassViewerTree(context);

		BarSplitPane content = new BarSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		content.setLeftComponent(new JScrollPane(classTree));
		content.setRightComponent(context.getSourceView());
		content.setDividerLocation(200);
		// The tree starts 200 pixels wide, and a resize weight of 1 gives all extra width to it.
		content.setResizeWeight(1);

		JMenuBar menuBar = new JMenuBar();

		JMenu optionsMenu = new JMenu("Options");

		ComponentFactory componentFactory = new ComponentFactory();
		componentFactory.addCheckBoxMenuItem(optionsMenu, createMenuItem("Show line numbers", context.getLineNumbersOption()));
		optionsMenu.add(createMenuItem("Set tab size",context.new TabSizeAction()));
		
		JMenu styleMenu = new JMenu("Style");
		optionsMenu.add(styleMenu);

		// One Style menu entry for each button the context provides.
		for( int i = 0; i < context.getStyleCount(); i++) {
			styleMenu.add(context.getStyleButton(i));
		}
		
		menuBar.add(optionsMenu);

		this.setJMenuBar(menuBar);

		this.getContentPane().add(content);

		this.validate();
		this.setVisible(true);

	}
	
	/**
	 * Wraps a handler in a labelled HandledAction for a menu.
	 */
	private HandledAction createMenuItem( String text, ActionHandler action ) {
		HandledAction result = new HandledAction(text);
		result.setHandler(action);
		return result;
	}

	public static void main(final String[] argv) throws Exception {

		// The class path and class name are required; the source folder is optional.
		if (argv.length < 2) {
			System.err.println("Usage: JClassViewerTestApp <jar-or-class-folder>[" + java.io.File.pathSeparator + "...] <class-name> [<source-folder>]");
			System.exit(1);
		}

		// The rest runs on the Swing event thread, where the frame is built.
		SwingUtilities.invokeLater(new CancellableThread() {

			@Override
			public void execute() throws Exception {

				SwingUtil.useDefaultLookAndFeel();

				JClassViewerTestApp app = new JClassViewerTestApp();

				// the class path, the class and the source root that the user names
				String classpathName = argv[0];
				String srcRoot = argv.length > 2 ? argv[2] : null;
				// Dotted names are turned into internal form, e.g. java.util.Map becomes
				// java/util/Map.
				String className = argv[1].replace('.', '/');

				// show the classpath
				app.context.setClassPath(ClassPath.parse(classpathName, null));

				if (srcRoot != null) {
					new PathList().addPath(srcRoot);
				}

				// Runs after the context has the class path, because loadClassTree reads it from
				// the context to build the model.
				app.classTree.loadClassTree(ClassName.fromInternalName(className));

			}

		});

	}

}
