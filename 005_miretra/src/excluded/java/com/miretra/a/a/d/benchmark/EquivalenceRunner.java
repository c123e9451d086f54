/*
 * Checks that every reader in ReaderRegistry builds the same ClassInfo for a class, and stops the
 * JVM at the first mismatch that matters. compareClasspath opens a classpath, fills a ClassSpace
 * and passes each ClassFile to compareClass. compareClass, compareFile and compareEntry read one
 * input once per reader and hand the results to the inherited compareAll. That inherited walk
 * calls back into the two report overrides here, which use the property name to decide whether to
 * ignore, warn or exit.
 */
package com.miretra.a.a.d.benchmark;

import com.miretra.classpath.ClassFile;
import com.miretra.classpath.ClassPath;
import com.miretra.classpath.ClassSpace;
import com.miretra.bytecode.model.ClassInfo;
import com.miretra.bytecode.model.MemberInfo;
import com.miretra.bytecode.model.MethodInfo;
import com.miretra.bytecode.reader.HwClassFormat;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.common.view.WidgetView;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Runtime for testing A/B equivalence of {@link ClassInfo} objects via {@link ClassComparator}.
 *
 */
public class EquivalenceRunner extends ClassComparator {

  public EquivalenceRunner() {
    super();
  }

  public void compareClasspath(String cp) throws Exception {

    ClassPath classpath = ClassPath.create(cp, null);
    ClassSpace space = new ClassSpace(classpath);
    classpath.open();
    space.populate();

    Map classes = space.getClasses();

    HeadwayLogger.info("Classpath: " + cp);
    HeadwayLogger.info("#Classes: " + classes.size());
    HeadwayLogger.info();

    // getClasses returns a raw Map whose values are cast to ClassFile, and each class is fully
    // compared before the next one is read.
    for (Iterator i=classes.values().iterator();i.hasNext();) {
      ClassFile cls = (ClassFile)i.next();
      HeadwayLogger.info("Reading " + cls);
      compareClass(cls);
    }

    classpath.close();
    HeadwayLogger.info("Done");

  }

  public void compareClass(ClassFile cls) throws Exception {
    ClassInfo[] info = new ClassInfo[
        ReaderRegistry.getInstance().readerCount()];
    // There is one slot per reader, filled in registry order. With the two registered readers,
    // info[0] comes from AsmParser and info[1] from HwClassFormat, so compareAll makes exactly one
    // comparison.
    for (int i=0;i<info.length;i++) {
      info[i] = ReaderRegistry.getInstance().getReader(i).read(cls);
    }
    compareAll(info);
  }

  public void compareFile(File file) throws Exception {
    ClassInfo[] info = new ClassInfo[
      ReaderRegistry.getInstance().readerCount()];
    for (int i=0;i<info.length;i++) {
      info[i] = ReaderRegistry.getInstance().getReader(i).read(file);
    }
    compareAll(info);
  }

  public void compareEntry(ZipFile zip, ZipEntry entry) throws Exception {
    ClassInfo[] info = new ClassInfo[
      ReaderRegistry.getInstance().readerCount()];
    for (int i=0;i<info.length;i++) {
      info[i] = ReaderRegistry.getInstance().getReader(i).read(zip, entry);
    }
    compareAll(info);
  }

  //abort on mismatch
  public void reportPropertyMismatch(ClassInfo cls, MemberInfo mem, String property, Object o1, Object o2) {
    // These are prefix tests. Any "access flags" difference, at class, field or method level, is
    // dropped. "cc" also matches "ccx", so both code size properties only warn. Anything else,
    // such as "#methods" or "descriptor", ends the run.
    if (property.startsWith("access flags")) {
      //ignore access flag differences
    }
    else if (property.startsWith("cc")) {
      HeadwayLogger.warning("Minor " + property + " diff for "+ mem + " of " + o1 + " as against " + o2);
    }
    else {
      HeadwayLogger.info();
      super.reportPropertyMismatch(cls, mem, property, o1, o2);
      HeadwayLogger.info();
      HeadwayLogger.warning("Equivalence checker aborting after mismatch (System.exit)");
      // Exit status 1 ends the JVM, so later members and classes are never checked.
      System.exit(1);
    }
  }

  //abort on mismatch
  public void reportCodeMismatch(ClassInfo cls, MethodInfo method,
                                    Set firstOnly, Set secondOnly, Set common) {
    // Unlike property mismatches, every code reference mismatch is logged through the superclass
    // and then exits with status 1.
    HeadwayLogger.info();
    super.reportCodeMismatch(cls, method, firstOnly, secondOnly, common);
    HeadwayLogger.info();
    HeadwayLogger.warning("Equivalence checker aborting after mismatch (System.exit)");
    System.exit(1);
  }


  public static void main(String[] args) throws Exception {

    EquivalenceRunner me = new EquivalenceRunner();

    File f1 = new File("bin/" + HwClassFormat.class.getName().replace('.', '/') + ".class");
    File f2 = new File("c:/vss/dev/s101/s101core/web-inf/classes/"+ WidgetView.class.getName().replace('.', '/') + ".class");
    File f3 = new File("C:/vss/dev/other/test/Test.class");

    me.compareFile(new File("C:\\tools\\org\\springframework\\aop\\aspectj\\annotation\\AbstractAspectJAdvisorFactory$AspectJAnnotationType.class"));

  }

}
