/*
 * Records one class or interface found in a parsed source unit and links it to its enclosing class
 * through outer. toTypeName walks the outer chain and adds the unit's package to build a
 * slash-separated name. findMember scans members for a SourceEntry whose key matches a signature
 * by name and by argument suffixes.
 */
package com.miretra.lang.java.classmodel;

import com.miretra.lang.java.ClassKey;
import com.miretra.util.NamedSignature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassEntry {

	public final boolean isInterface;

	public final String name;

	public final ClassEntry outer;

	/**
	 * Raw list; findMember skips any element that is not a SourceEntry.
	 */
	public final List members = new ArrayList();
	
	public int count = 0 ;

	final SourceStructure unit;

	public final int modifiers;

	public final String source;

	ClassEntry(SourceStructure unit, boolean isInterface, String name, ClassEntry outer, int modifiers, String source) {
		super();
		this.unit = unit;

		this.isInterface = isInterface;
		this.name = name;
		this.outer = outer;
		this.modifiers = modifiers;

		this.source = source;
	}

	public String toString() {
		return (isInterface ? "interface " : "class ") + name;
	}

	public ClassKey toTypeName() {
		StringBuffer buf = new StringBuffer();

		buf.append(name);

		// Each enclosing class is put in front with a dollar sign, so C nested in B nested in A,
		// in package com.x, becomes com/x/A$B$C.
		for (ClassEntry o = outer; o != null; o = o.outer) {
			buf.insert(0, "$");
			buf.insert(0, o.name);
		}

		// A null package name leaves the name without a package prefix.
		if (unit.packageName != null) {
			buf.insert(0, '/');
			buf.insert(0, unit.packageName.replace('.', '/'));
		}

		return ClassKey.forName(buf.toString());
	}

	public SourceEntry findMember(NamedSignature sig) {
		if (sig == null)
			return null;
		
        for (Iterator it = members.iterator(); it.hasNext() ;) {
            Object o = it.next();
            if (o instanceof SourceEntry) {
                SourceEntry entry = (SourceEntry) o;

        		NamedSignature key = entry.key;
        		// Parameterless and argument-bearing signatures are only compared with their own
        		// kind, so a mixed pair never matches.
        		if (sig.isParameterless() && key.isParameterless()) {
        			if (sig.getName().equals(key.getName()))
        				return entry;
        		} else if (sig.hasArguments() && key.hasArguments()) {
        			if (sig.getName().equals(key.getName()) && sig.getArgCount() == key.getArgCount()) {
        				// check args
        				boolean match = true;
        				for (int t = 0; t < key.getArgCount(); t++) {
        					String keyArg = key.getArg(t);
        					String sigArg = sig.getArg(t);

        					// Arguments match by suffix, so a signature argument java.lang.String
        					// matches a key argument String. The first matching entry in list
        					// order wins.
        					if (!sigArg.endsWith(keyArg)) {
        						match = false;
        						break;
        					}
        				}

        				if (match)
        					return entry;
        			}
        		}

            }
        }
		return null;
	}
}
