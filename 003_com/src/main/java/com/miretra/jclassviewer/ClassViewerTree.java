/*
 * Shows one outer class as a Swing tree: its methods and fields, followed by its nested classes,
 * each nested class with its own members in turn. showClass loads a JClassModel over the context's
 * class path and builds ClassNode roots from it. Each ClassNode collects method nodes, then field
 * nodes, sorts them with the key from extract, then appends nested class nodes recursively. The
 * tree listens to its own selection and turns the chosen node into a class name and, for members,
 * a MemberRef.
 */
package com.miretra.jclassviewer;

import com.miretra.bytecode.model.FieldInfo;
import com.miretra.bytecode.model.MemberInfo;
import com.miretra.bytecode.model.MethodInfo;
import com.miretra.bytecode.reader.ClassFileReader;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MemberRef;
import com.miretra.util.NodeFilter;
import com.miretra.widgets.tree.TreeNodeBase;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree component for the JClass Viewer browser.  Shows the members
 * and inner classes of a class.
 * 
 */
public class ClassViewerTree extends JTree 
	implements TreeSelectionListener, NodeFilter.KeyExtractor {

	private final ClassViewerContext context;
	/**
	 * The sorter uses this tree as its key extractor. It is set at field initialisation, before
	 * any ClassNode constructor needs it.
	 */
	private final NodeFilter sorter = new NodeFilter(this);
	public class ClassNode extends TreeNodeBase {
		
		/**
		 * The root ClassNode has no parent and keeps the reader as its user object. Nested classes
		 * are added after sorting, so they always follow the members.
		 */
		ClassNode(JClassModel jc, ClassFileReader cm) {
			super(null,cm);
			for (int i = 0; i < cm.methodCount(); i++) {
				children.add(new MemberNode(this, cm.method(i)));
			}
			for (int i = 0; i < cm.fieldCount(); i++) {
				children.add(new MemberNode(this, cm.field(i)));
			}
			
			//sort members
			List sorted = sorter.sort(children);
			children.clear();
			children.addAll(sorted);	
			
			// getInnerModels returns only the classes whose outer class is this one, so each
			// nesting level is built by its own recursive ClassNode. Their order follows HashMap
			// iteration.
			for (Iterator it = jc.getInnerModels(cm.className()).iterator(); it.hasNext(); ) { 
				ClassFileReader innerCm = (ClassFileReader)it.next();
				children.add(new ClassNode(jc, innerCm));
			}
		}
		
		public ClassFileReader getClassNode() {
			return (ClassFileReader)getUserObject();
		}
		
		public ClassName getClassName() {
			return getClassNode().className();
		}
		
		public String toString() {
			return getClassName().getSimpleName();
		}
		
	}	
	
	public class MemberNode extends TreeNodeBase {
		
		MemberNode(ClassNode outer, MemberInfo member) {
			super(outer, member);
		}
		
		public MemberInfo getMemberNode() {
			return (MemberInfo)getUserObject();
		}
		
		public String toString() {
			return getMemberNode().getName();
		}
		
	}
	
	public ClassViewerTree(ClassViewerContext context) {
		this.context = context;
		// The tree starts empty and stays so until showClass sets a model.
		super.setModel(null);
		getSelectionModel().addTreeSelectionListener(this);		
	}
	
	
	
	//key extractor implementation
	public Comparable extract(Object object) {		
		// The key prefix orders the member kinds as strings: 'A' for abstract methods, then 'B'
		// for static ones, then 'F' for fields and anything else, then 'M' for other methods.
		// Within each kind, the member's toString breaks ties. Abstract is checked before static.
		StringBuffer sb = new StringBuffer();
		Object uo = ((TreeNodeBase)object).getUserObject();
		if (uo instanceof MethodInfo) {
			MethodInfo mim = (MethodInfo)uo; 				
			if (MethodInfo.isAbstract(mim)) {
				sb.append('A');
			} else if (MethodInfo.isStatic(mim)) {
				sb.append('B');
			} else {
				sb.append('M');
			}
		} else {
			sb.append('F');
		}
		sb.append(uo.toString());
		return sb.toString();
	}	
	

	
	public void showClass(ClassName theClass) {
		// The model is cleared first, so a failed load leaves an empty tree rather than the
		// previous class.
		setModel(null);
		try {
			// Passing a nested class makes the JClassModel constructor throw
			// IllegalArgumentException, which the catch below reports.
			JClassModel jc = new JClassModel(theClass, context.getClassPath());
			if (jc.getModel()!=null) {
				setModel(new DefaultTreeModel(new ClassNode(jc, jc.getModel())));
			} else {
				System.err.println("Couldn't find class file (or parse failed) for " + theClass.getDottedName());
			}
		} catch (Exception e) {
			System.err.println("[JClassViewerTree] Non-critical error. Stack trace follows");
			e.printStackTrace();
		}
	}	
	
	

	
	public void valueChanged(TreeSelectionEvent selectionEvent) {  
		// The selection path is null when the selection is cleared, and nothing is resolved then.
		TreePath path = this.getSelectionPath();
		if (path!=null) {
			TreeNodeBase tn = (TreeNodeBase)path.getLastPathComponent();
			Object uo = tn.getUserObject();
			ClassName theClass = null;
			MemberRef mr = null;
			if (uo instanceof ClassFileReader) {
				theClass = ((ClassFileReader)uo).className();
			} else if (uo instanceof MemberInfo) {
				// The parent of a member node is always a ClassNode, whose user object is the
				// ClassFileReader.
				theClass = ((ClassFileReader)((TreeNodeBase)tn.getParent()).getUserObject()).className();
				if (uo instanceof MethodInfo) {
					MethodInfo mi = (MethodInfo)uo;
					mr = new MemberRef(theClass, mi.getName(), mi.getDescriptor());
				} else {
					// Any member that is not a MethodInfo is taken to be a FieldInfo.
					FieldInfo fi = (FieldInfo)uo;
					mr = new MemberRef(theClass, fi.getName(), fi.getType());
				}
			}			
		}
	}	
}
