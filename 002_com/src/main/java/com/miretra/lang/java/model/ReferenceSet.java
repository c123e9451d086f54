/*
 * Collects the distinct classes, fields and methods that a class or member refers to. Entries are
 * kept in a hash set, so duplicates collapse through the references' equals. Parsers add entries
 * from internal names and descriptors, and addClassReferences folds a whole class model, its
 * members and method bodies into one set. getTypes and toTypeArray reduce the set to the owning
 * classes, optionally narrowed to top-level classes.
 */
package com.miretra.lang.java.model;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.FieldDescriptor;
import com.miretra.lang.java.MethodDescriptor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ReferenceSet {

	/**
	 * Shared instance backed by the immutable empty set, so an add or merge into it throws
	 * UnsupportedOperationException; merging from it adds nothing.
	 */
	public final static ReferenceSet EMPTY = new ReferenceSet(false);

	private final Set references;

	public ReferenceSet() {
		super();

		this.references = new HashSet();
	}

	private ReferenceSet(boolean unused) {
		super();

		this.references = Collections.EMPTY_SET;
	}

	public void add(MemberReference ref) {
		// Nulls are rejected here because getTypes calls getOwner on every entry.
		if (ref == null)
			throw new IllegalArgumentException("Reference cannot be null");

		references.add(ref);
	}

	public void addClass(String className) {
		ClassKey clsKey = ClassKey.forName(className);
		references.add(new ClassReference(clsKey));
	}

	public void addField(String cls, String name, String desc) {
		ClassKey clsKey = ClassKey.forName(cls);
		FieldDescriptor descKey = FieldDescriptor.parse(desc);

		references.add(new FieldRef(clsKey, name, descKey));
	}

	public void addMethod(String cls, String name, String desc) {
		ClassKey clsKey = ClassKey.forName(cls);
		MethodDescriptor descKey = MethodDescriptor.parse(desc);

		references.add(new MethodRef(clsKey, name, descKey));

		// also track the class references of the return and parameter types
		addType(descKey.getReturnType().getClassName());
		// A return or parameter type whose getClassName is null is dropped by addType, so only
		// types with a class are recorded.
		for (int t = 0; t < descKey.getParamTypes().length; t++) {
			addType(descKey.getParamTypes()[t].getClassName());
		}
	}

	public void addType(ClassKey clsKey) {
		if (clsKey != null) {
			add(new ClassReference(clsKey));
		}
	}

	public void addTypes(ClassKey[] clsKeys) {
		for (int t = 0; t < clsKeys.length; t++) {
			addType(clsKeys[t]);
		}
	}

	/**
	 * Gathers the super class, interfaces, class-level references, field types, method signatures,
	 * exceptions and member references. Body references are merged only when a method has a body.
	 */
	public void addClassReferences(ClassModel clsModel) {

		addType(clsModel.getSuperName());
		addTypes(clsModel.getInterfaces());
		merge(clsModel.getReferences());

		for (int t = 0; t < clsModel.getFieldCount(); t++) {
			FieldModel field = clsModel.getField(t);
			addType(field.getType().getClassName());

			merge(field.getReferences());
		}

		for (int t = 0; t < clsModel.getMethodCount(); t++) {
			MethodModel md = clsModel.getMethod(t);

			addType(md.getReturnType().getClassName());
			FieldDescriptor[] params = md.getParameterTypes();
			for (int i = 0; i < params.length; i++) {
				addType(params[i].getClassName());
			}

			addTypes(md.getExceptions());
			merge(md.getReferences());

			MethodBodyInfo body = md.getBody();
			if (body != null) {
				merge(body.getReferences());
			}
		}
	}

	public void merge(ReferenceSet from) {
		// Copies the entries at this moment; later additions to from are not seen here.
		references.addAll(from.references);
	}

	public MemberReference[] toArray() {
		MemberReference[] set =  new MemberReference[references.size()];
        references.toArray(set);
        
        return set;
	}

    /**
     * Returns the set of owner class types of the references.
     * 
     * @param topLevelOnly if true, each owner is replaced by its top-level class.
     * @return set of class types as Set of {@link ClassKey}s.
     */
	public Set getTypes(boolean topLevelOnly) {
        Set types = new HashSet();
        for (Iterator it = references.iterator(); it.hasNext() ;) {
        	MemberReference memberRef = (MemberReference) it.next();

            ClassKey type = memberRef.getOwner();
            // With topLevelOnly set, references owned by nested classes collapse onto one entry
            // for their top-level class.
            types.add(topLevelOnly ? type.getTopLevel() : type);
        }
        
        return types;
	}
	
    public ClassKey[] toTypeArray(boolean topLevelOnly) {
        Set typeSet = getTypes(topLevelOnly);
        
        ClassKey[] types = new ClassKey[typeSet.size()];
        typeSet.toArray(types);
        
        return types;
    }
}
