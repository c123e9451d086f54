package com.miretra.jclassviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.bytecode.reader.ClassFileReader;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MethodDescriptor;
import com.miretra.classpath.ClassPath;
import java.io.File;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The class viewer's model reads a class and its inner classes from a jar on the class path (a
 * jar of class files of the reader's format: jdom 1.1.3), with its source path and method lines.
 */
class JClassModelTest {

  @Test
  void readsAClassWithItsInnerClassesFromAJar() throws Exception {
    // This is the jar that jdom's Element class was loaded from, so the test reads a jar from its
    // own class path.
    String jar = new File(org.jdom.Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    ClassName name = ClassName.fromInternalName("org/jdom/ContentList");
    JClassModel model = new JClassModel(name, ClassPath.parse(jar, null));
    assertEquals(name, model.getModel().className());
    // The outer class's package path plus .java.
    assertEquals("org/jdom/ContentList.java", model.getSourcePath());
    List inners = model.getInnerModels(name);
    assertTrue(inners.stream().anyMatch(m -> ((ClassFileReader) m).className().getInternalName().equals("org/jdom/ContentList$FilterList")));
    assertTrue(new ClassFileSource(model, null).findLineNumber(name, "size", MethodDescriptor.parse("()I")) > 0);
    // A class that is not on the class path gives a null model rather than an exception.
    assertNull(new JClassModel(ClassName.fromInternalName("org/jdom/Missing"), ClassPath.parse(jar, null)).getModel());
  }

  @Test
  void readsAClassThatUsesALambda() throws Exception {
    // This test class uses a lambda, so its constant pool holds method handle and invoke-dynamic
    // entries.
    String dir = new File(JClassModelTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    // Here the class path is the directory of compiled test classes, not a jar.
    ClassName name = ClassName.fromInternalName("com/miretra/jclassviewer/JClassModelTest");
    // Reading this class's own file must succeed despite those entries.
    assertEquals(name, new JClassModel(name, ClassPath.parse(dir, null)).getModel().className());
  }
}
