/*
 * Introductory page of the publish-script wizard. It explains, in HTML labels, the expected layout
 * of project and snapshot directories, next to a small sample JTree showing one project with two
 * version folders of jars. It collects no data: update does nothing, getError returns null and
 * accepts returns true, so the page never reports an error or refuses to be left.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.brands.Branding;
import com.miretra.widgets.panel.ValidatedPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class IntroPage extends ValidatedPanel {
    
    /**
     * Header, layout and footer texts are HTML fragments passed through htmlLabel, which is why
     * LAYOUT_TEXT can use list tags and FOOTER_TEXT can use line breaks.
     */
    private static final String HEADER_TEXT = "This wizard presupposes that you have a organized the snapshots (build history) for a project in a particular scheme in the filesystem";
    
    
    private static final String LAYOUT_TEXT = 
        "<ul>" +
		"<li>Some root directory corresponds to a project" +
		"<li>Each subdirectory corresponds to a snapshot, and contains one or more jar files (or directories containing .class files), possiby nested in subdirectories." +
		"<li>Ideally, the names and dates of the snapshot directories correspond to the build labels and dates" +
		"</ul>";
    
    private static final String FOOTER_TEXT = "If this applies to you straight off, great! Choose \"Next\" to continue<br>" + 
            "<br>" + 
            "If not, you'll need to some to do some scripting somewhere, e.g. to generate the XML file yourself or to produce a filesystem mirror as described above. See the Help for more details";
    
    
    public IntroPage() {
        
        super(true);
        
        setLayout(new BorderLayout());
        
        // The header sits above. The sample tree and the layout list sit side by side in a grid of
        // one row and two columns. The footer sits below. The padding values keep the captions
        // apart from the centre.
        add(createCaption(HEADER_TEXT, 0, 10), BorderLayout.NORTH);
        
        JPanel p = new JPanel(new GridLayout(1, 2));
        JTree sampleStruct = createSampleTree();
        JScrollPane scr = new JScrollPane(sampleStruct);
        p.add(scr);
        p.add(htmlLabel(LAYOUT_TEXT));
        add(p, BorderLayout.CENTER);
        
        add(createCaption(FOOTER_TEXT, 10, 0), BorderLayout.SOUTH);
        
        
    }

    private JLabel createCaption(String text, int top, int bottom) {
        JLabel headerText = ValidatedPanel.htmlLabel(text);
        // The empty border adds only vertical space, top pixels above and bottom pixels below,
        // with none at the sides.
        headerText.setBorder(BorderFactory.createEmptyBorder(top, 0, bottom, 0));
        return headerText;
    }
    

    private JTree createSampleTree() {

        // The sample mirrors LAYOUT_TEXT: a root path, a project directory, and two snapshot
        // directories named like build labels, each holding jar entries.
        javax.swing.tree.DefaultMutableTreeNode root = new DefaultMutableTreeNode(
                "...some path");
        
        DefaultMutableTreeNode project1 = addNode(root, "my project");
        
        DefaultMutableTreeNode v1_1 = addNode(project1, "1.1");

        addNode(v1_1, "first.jar");
        addNode(v1_1, "second.jar");
        addNode(v1_1, "etc.");
        
        DefaultMutableTreeNode v1_2 = addNode(project1, "1.2");

        addNode(v1_2, "first.jar");
        addNode(v1_2, "second.jar");
        addNode(v1_2, "etc.");
        
        DefaultTreeModel mod = new DefaultTreeModel(root);
        
        JTree tree = new JTree(mod);
        
        // Both snapshot nodes are expanded so their jars show at once. Expanding a path also
        // expands its ancestors, so the project node opens too.
        tree.expandPath(new TreePath(v1_1.getPath()));
        tree.expandPath(new TreePath(v1_2.getPath()));
        
        return tree;
    }

    /**
     * Creates a child node with the given text, appends it under the given parent and returns it
     * so callers can add further levels below it.
     */
    private DefaultMutableTreeNode addNode(DefaultMutableTreeNode root,
            String desc) {
        
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(desc);
        root.add(node);
        return node;
        
            
         
    }

    @Override
    public String getTitle() {
        return "Introduction";
    }

    @Override
    public String getMessage() {
        return "This wizard helps you to generate an XML script file to publish multiple snapshots to a " 
            + Branding.getBrand().getAppName() +" repository. It is primarily intended for scenarios where you wish to" +
                " <i>retrospectively</i> publish a code-base history";
    }

    /**
     * There is nothing to load from the wizard object; the page only displays text.
     */
    @Override
    public void update(Object obj) {

    }

    @Override
    public String getError() {

        return null;
    }

    @Override
    public boolean accepts(Object obj) {

        return true;
    }
    
}
