package com.miretra.jclassviewer;

import com.miretra.lang.java.ClassDescriptor;
import com.miretra.lang.java.MemberRef;
import com.miretra.lang.java.classfile.ClassMember;
import com.miretra.lang.java.classfile.raw.ClassFile;
import com.miretra.classfile.raw.MemberInfo;
import com.miretra.classfile.raw.MethodInfo;
import com.miretra.classfile.raw.StaticFieldInfo;
import com.miretra.util.NodeFilter;
import com.miretra.widgets.tree.TreeNodeBase;

import java.util.Iterator;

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
	private final NodeFilter selectionHandler = new NodeFilter(this);
	/**
	 * Children are methods and fields sorted by extract(), followed by inner class nodes in
	 * getInnerModels order.
	 */
	public class ClassNode extends TreeNodeBase {
		
		ClassNode(JClassModel jc, ClassFile cm) {
			super(null,cm);
			for (int i = 0; i < cm.getMethodCount(); i++) {
				children.add(new MemberNode(this, cm.getMethod(i)));
			}
			for (int i = 0; i < cm.getFieldCount(); i++) {
				children.add(new MemberNode(this, cm.getField(i)));
			}
			
			//sort members
			selectionHandler.sort(children);	
			
			// Added after the sort, so inner classes always stay below the members.
			for (Iterator it = jc.getInnerModels(cm.getThisClass()).iterator(); it.hasNext(); ) { 
				ClassFile innerCm = (ClassFile)it.next();
				children.add(new ClassNode(jc, innerCm));
			}
		}
		
		public ClassFile getClassNode() {
			return (ClassFile)getUserObject();
		}
		
		public ClassDescriptor getClassName() {
			return getClassNode().getThisClass();
		}
		
		public String toString() {
			return getClassName().getSimpleName();
		}
		
	}	
	
	public class MemberNode extends TreeNodeBase {
		
		MemberNode(ClassNode outer, ClassMember member) {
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
		// The tree stays empty until showClass installs a model.
		super.setModel(null);
		getSelectionModel().addTreeSelectionListener(this);		
	}
	
	
	
	//key extractor implementation
	public Comparable extract(Object object) {		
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
	

	
	/**
	 * Cleared first, so a class that fails to load leaves an empty tree. Errors are logged, not
	 * thrown.
	 */
	public void showClass(ClassDescriptor theClass) {
		setModel(null);
		try {
			JClassModel jc = new JClassModel(theClass, context.getClassPath());
			if (jc.getModel()!=null) {
				setModel(new DefaultTreeModel(new ClassNode(jc, jc.getModel())));
			} else {
				System.err.println("Couldn't find class file (or parse failed) for " + theClass.getQualifiedName());
			}
		} catch (Exception e) {
			System.err.println("[JClassViewerTree] Non-critical error. Stack trace follows");
			e.printStackTrace();
		}
	}	
	
	

	
	public void valueChanged(TreeSelectionEvent selectionEvent) {  
		TreePath path = this.getSelectionPath();
		if (path!=null) {
			TreeNodeBase tn = (TreeNodeBase)path.getLastPathComponent();
			Object uo = tn.getUserObject();
			ClassDescriptor theClass = null;
			MemberRef mr = null;
			if (uo instanceof ClassFile) {
				theClass = ((ClassFile)uo).getThisClass();
			} else if (uo instanceof MemberInfo) {
				// The parent of a member node is always a ClassNode, whose user object is the
				// ClassFile.
				theClass = ((ClassFile)((TreeNodeBase)tn.getParent()).getUserObject()).getThisClass();
				if (uo instanceof MethodInfo) {
					MethodInfo mi = (MethodInfo)uo;
					mr = new MemberRef(theClass, mi.getMethodName(), mi.getMethodSignature());
				} else {
					// Any member that is not a MethodInfo is taken to be a StaticFieldInfo.
					StaticFieldInfo fi = (StaticFieldInfo)uo;
					mr = new MemberRef(theClass, fi.getFieldName(), fi.getFieldSignature());
				}
			}			
		}
	}	
}
