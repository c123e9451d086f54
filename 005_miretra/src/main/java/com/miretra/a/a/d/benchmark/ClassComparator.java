/*
 * Walks two ClassInfo models side by side and reports each difference through overridable
 * callbacks instead of returning a result. compare checks class-level properties, then fields and
 * methods paired by index, then code body sizes. compareAll chains compare over neighbouring array
 * entries. During a walk, currentClass and currentMember hold the context that report passes on,
 * so a subclass only overrides the report methods.
 */
package com.miretra.a.a.d.benchmark;

import com.miretra.bytecode.model.ClassInfo;
import com.miretra.bytecode.model.CodeBody;
import com.miretra.bytecode.model.FieldInfo;
import com.miretra.bytecode.model.MemberInfo;
import com.miretra.bytecode.model.MethodInfo;
import com.miretra.bytecode.model.ReferenceSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Equality;

import java.util.Iterator;
import java.util.Set;

/**
 * Utility class for diff'ing a pair of compatible {@link ClassInfo} objects.
 *
 */
public class ClassComparator {


  /**
   * Holds the context for report. currentClass is set at the start of compare and cleared at its
   * end. currentMember is non-null only while a field or method is compared, so class-level
   * mismatches arrive with a null member.
   */
  private ClassInfo currentClass;
  private MemberInfo currentMember;


  public void reportPropertyMismatch(ClassInfo cls, MemberInfo mem, String property, Object o1, Object o2) {
    HeadwayLogger.info("Property mismatch on class " + cls.className());
    if (mem != null)
      HeadwayLogger.info("::" + mem + "\n");
    HeadwayLogger.info("   Values for " + property + " differ: '" + o1+
      "' and '" + o2 + "'");
  }

  public void reportCodeMismatch(ClassInfo cls, MethodInfo method,
                                    Set firstOnly, Set secondOnly,
                                    Set common) {
    // Names the member from currentMember rather than from the method argument, so it shows
    // whichever member compare is visiting.
    HeadwayLogger.info("Code references mismatch on class " + cls.className()
                       +  "::" + currentMember);
    printSet("Only in first", firstOnly);
    printSet("Only in second", secondOnly);
    printSet("Common", common);
  }

  private void printSet(String title, Set set) {
    HeadwayLogger.info("  " + title);
    for (Iterator i=set.iterator();i.hasNext();) {
      HeadwayLogger.info("    " + i.next());
    }
  }

  /**
   * Being final and synchronized means subclasses can change reporting but not the walk, and the
   * shared context fields are not interleaved between threads. For [A, B, C] this runs compare(A,
   * B) then compare(B, C), never A against C. Arrays of length 0 or 1 compare nothing.
   */
  public final synchronized void compareAll(ClassInfo[] cls) {
    for (int i=1;i<cls.length;i++) {
      compare(cls[i-1], cls[i]);
    }
  }

  public final synchronized void compare(ClassInfo o1, ClassInfo o2) {

    currentClass = o1;

    compareValues(o1.className(), o2.className(), "class name");
    compareInts(o1.accessFlags(), o2.accessFlags(), "access flags");
    compareValues(o1.superClass(), o2.superClass(), "super class");
    compareArrays(o1.interfaces(), o2.interfaces(), "interfaces");

    //fields
    compareInts(o1.fieldCount(), o2.fieldCount(), "#fields");
    // Fields are paired by position over the shorter count, so both readers must list them in the
    // same order.
    for (int i=0;i<Math.min(o1.fieldCount(), o2.fieldCount());i++) {
      FieldInfo a = o1.field(i);
      FieldInfo b = o2.field(i);
      currentMember = a;
      compareValues(a.getName(), b.getName(), "name");
      compareInts(a.getAccessFlags(), b.getAccessFlags(), "access flags");
      compareValues(a.getType(), b.getType(), "descriptor");
      currentMember = null;
    }

    //methods
    compareInts(o1.methodCount(), o2.methodCount(), "#methods");
    for (int i=0;i<Math.min(o1.methodCount(), o2.methodCount());i++) {
      MethodInfo a = o1.method(i);
      MethodInfo b = o2.method(i);
      currentMember = a;
      compareValues(a.getName(), b.getName(), "name");
      compareInts(a.getAccessFlags(), b.getAccessFlags(), "access flags");
      compareValues(a.getDescriptor(), b.getDescriptor(), "descriptor");
      compareArrays(a.getExceptions(), b.getExceptions(), "exceptions");

      CodeBody ca = a.getBody();
      CodeBody cb = b.getBody();

      // A body on only one side is reported as "has body". The size checks below run only when
      // both sides have one, and they report getStackSize as "ni", getSize(false) as "cc" and
      // getSize(true) as "ccx".
      compareBooleans(ca != null, cb != null, "has body");

      if (ca != null && cb != null) {
        compareInts(ca.getStackSize(), cb.getStackSize(), "ni");
        compareInts(ca.getSize(false), cb.getSize(false), "cc");
        compareInts(ca.getSize(true), cb.getSize(true), "ccx");
      }
      currentMember = null;
    }

    currentClass = null;

  }

  private void report(String property, Object a, Object b) {
    reportPropertyMismatch(currentClass, currentMember, property, a, b);
  }

  private void compareValues(Object a, Object b, String property) {
    if (!Equality.equal(a, b))
      report(property, a, b);
  }

  /**
   * Both arrays are dereferenced, so neither may be null; MethodInfo.getExceptions already
   * substitutes an empty array.
   */
  private void compareArrays(Object[] a, Object[] b, String property) {
    // A length difference is reported as "#" + property, e.g. "#interfaces"; elements are then
    // compared up to the shorter length.
    compareInts(a.length, b.length, "#" + property);
    for (int i=0;i<Math.min(a.length, b.length);i++)
      compareValues(a[i], b[i], property);
  }

  private void compareInts(int a, int b, String property) {
    // The values are boxed because the report callbacks take Objects.
    if (a != b)
      report(property, new Integer(a), new Integer(b));
  }

  private void compareBooleans(boolean a, boolean b, String property) {
    if ( a != b)
      report(property, new Boolean(a), new Boolean(b));
  }

  private void compareReferences(ReferenceSet a, ReferenceSet b) {

    Set firstOnly = a.copy();
    firstOnly.removeAll(b.copy());

    // Either a non-empty firstOnly or a size difference counts as a mismatch. For example, a = {X}
    // and b = {X, Y} give an empty firstOnly but sizes 1 and 2, so the report lists secondOnly {Y}
    // and common {X}.
    if (firstOnly.size() > 0 || a.size() != b.size()) {

      Set secondOnly = b.copy();
      secondOnly.removeAll(a.copy());

      Set common = a.copy();
      common.retainAll(b.copy());

      reportCodeMismatch(currentClass, (MethodInfo)currentMember, firstOnly, secondOnly, common);
    }

  }

}
