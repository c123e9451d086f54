package com.miretra.classviewer;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.classpath.ClassPath;
import com.miretra.util.source.SourceSet;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.OrientedSplitPane;
import com.miretra.widgets.SwingUtil;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.ComponentFactory;
import com.miretra.widgets.actions.NamedAction;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class JClassViewerTestApp extends JFrame {

	final JavaSourcePane sourcePane;
	final JClassViewerTree classTree;

	public JClassViewerTestApp() {

		super("JClassViewer Test App");

		this.setSize(800, 600);

		SwingUtil.initialize(this);
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);

		sourcePane = new JavaSourcePane();
		classTree = new JClassViewerTree(sourcePane);

		OrientedSplitPane content = new OrientedSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		content.setLeftComponent(new JScrollPane(classTree));
		content.setRightComponent(sourcePane.getComponent());
		content.setDividerLocation(200);
		// All extra width goes to the left (tree) component.
		content.setResizeWeight(1);

		JMenuBar menuBar = new JMenuBar();

		JMenu optionsMenu = new JMenu("Options");

		ComponentFactory componentFactory = new ComponentFactory();
		componentFactory.addCheckBoxItem(optionsMenu, createMenuItem("Show line numbers", sourcePane.getLineNumbersAction()));
		optionsMenu.add(createMenuItem("Set tab size",sourcePane.new TabSizeAction()));
		
		JMenu styleMenu = new JMenu("Style");
		optionsMenu.add(styleMenu);

		// Styles are taken from the pane, so the menu matches whatever tables the pane registered.
		for( int i = 0; i < sourcePane.getStyleCount(); i++) {
			styleMenu.add(sourcePane.getStyleItem(i));
		}
		
		menuBar.add(optionsMenu);

		this.setJMenuBar(menuBar);

		this.getContentPane().add(content);

		this.validate();
		this.setVisible(true);

	}
	
	private NamedAction createMenuItem( String text, BaseAction action ) {
		NamedAction result = new NamedAction(text);
		result.setAction(action);
		return result;
	}

	public static void main(String[] argv) throws Exception {

		// The frame and all its components are built on the event dispatch thread.
		SwingUtilities.invokeLater(new CancellableThread() {

			@Override
			public void execute() {

				SwingUtil.initializeLookAndFeel();

				JClassViewerTestApp app = new JClassViewerTestApp();

				// get some seed values
				String classpathName = "C:/src/dev/seaview/WEB-INF/seaview-for-licensing.jar";
				String srcRoot = "c:/src/dev/seaview/src";
				String className = "com/miretra/lang/java/cfparser/JClass";

				// show the classpath
				app.sourcePane.setClasspath(ClassPath.fromPath(classpathName, null));

				if (srcRoot != null) {
					// This SourceSet is built but not kept, so the source root does not reach the
					// viewer.
					new SourceSet().addPath(srcRoot);
				}

				app.classTree.loadClassTree(ClassName.fromInternalName(className));

			}

		});

	}

}
