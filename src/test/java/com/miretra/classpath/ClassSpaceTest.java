/*
 * Builds class spaces from class paths and checks the classes they find: those of the jar or
 * folder that holds org.jdom.Element, of a jar nested two levels deep in an ear, and of a war's
 * WEB-INF/classes folder. Each test builds a ClassPath, wraps it in a ClassSpace and calls
 * populate before looking classes up by internal name in getClasses. Class entries are read
 * through openStream, and a repeated root shows that the earlier of two roots supplies a class.
 */
package com.miretra.classpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.classfile.descriptor.ClassName;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading compiled code: the classes of a jar on a class path, as the project builders read them.
 */
class ClassSpaceTest {

  private static File jdomJar() throws Exception {
    // Finds the jar or folder that org.jdom.Element was loaded from through its code source; going
    // through toURI turns an escaped location, such as one with %20, into a usable file path.
    return new File(org.jdom.Element.class.getProtectionDomain().getCodeSource().getLocation().toURI());
  }

  @Test
  void readsTheClassesOfAJarOnTheClassPath() throws Exception {
    ClassSpace space = new ClassSpace(ClassPath.parse(jdomJar().getPath(), null));
    space.populate();
    Map classes = space.getClasses();
    assertTrue(classes.containsKey(ClassName.fromInternalName("org/jdom/Element")));
    ClassFile element = (ClassFile) classes.get(ClassName.fromInternalName("org/jdom/Element"));
    // The jars are opened just for the read and closed in the finally block, so a failed assertion
    // still closes them.
    space.openJars();
    try {
      // 0xCA is the first byte of the class file magic number 0xCAFEBABE.
      assertEquals(0xCA, element.openStream().read(), "the entry reads the class file's bytes");
    } finally {
      space.closeJars();
    }
  }

  @Test
  void aJarEntryIsTheSameFileAsItselfOnly() throws Exception {
    ClassSpace space = new ClassSpace(ClassPath.parse(jdomJar().getPath(), null));
    space.populate();
    ClassFile element = (ClassFile) space.getClasses().get(ClassName.fromInternalName("org/jdom/Element"));
    ClassFile text = (ClassFile) space.getClasses().get(ClassName.fromInternalName("org/jdom/Text"));
    assertTrue(element.isSameFile(element));
    assertFalse(element.isSameFile(text));
  }

  @Test
  void anEarlierRootMasksALaterOneAndAMissingElementIsKept() throws Exception {
    File jar = jdomJar();
    // The jar is listed twice and a missing file third; the missing file becomes a PlaceholderRoot
    // instead of being dropped, so the path still has three roots.
    ClassPath path = ClassPath.create(Arrays.asList(jar, jar, "no-such.jar"), null);
    assertEquals(3, path.size());
    assertTrue(path.getRoot(2) instanceof PlaceholderRoot);
    ClassSpace space = new ClassSpace(path);
    space.populate();
    ClassFile element = (ClassFile) space.getClasses().get(ClassName.fromInternalName("org/jdom/Element"));
    assertEquals(path.getRoot(0), element.getRoot());
    // Every class of the second copy of the jar is hidden by the first, so the masked count equals
    // the number of classes found.
    assertTrue(space.toString().contains("#Masked=" + space.getClasses().size()), space.toString());
  }

  private static byte[] zipOf(String name, byte[] content) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry(name));
      zip.write(content);
    }
    return bytes.toByteArray();
  }

  @Test
  void readsTheClassesOfAJarNestedInAJarOfAnEar(@TempDir File dir) throws Exception {
    // The entry holds only the first two bytes of the class file magic; this test checks the name
    // a/B, not the contents.
    byte[] inner = zipOf("a/B.class", new byte[] {(byte) 0xCA, (byte) 0xFE});
    File ear = new File(dir, "app.ear");
    try (FileOutputStream out = new FileOutputStream(ear)) {
      // The nesting is app.ear holding lib/outer.jar, which holds inner.jar, which holds
      // a/B.class.
      out.write(zipOf("lib/outer.jar", zipOf("inner.jar", inner)));
    }
    ClassSpace space = new ClassSpace(ClassPath.create(Arrays.asList(ear), null));
    space.populate();
    assertTrue(space.getClasses().containsKey(ClassName.fromInternalName("a/B")), space.getClasses().toString());
  }

  @Test
  void aClassOfAWarCanBeReadAgain(@TempDir File dir) throws Exception {
    File war = new File(dir, "app.war");
    try (FileOutputStream out = new FileOutputStream(war)) {
      // The WEB-INF/classes/ prefix is not part of the class name: the entry is looked up as a/B.
      out.write(zipOf("WEB-INF/classes/a/B.class", new byte[] {(byte) 0xCA, (byte) 0xFE}));
    }
    ClassSpace space = new ClassSpace(ClassPath.create(Arrays.asList(war), null));
    space.populate();
    ClassFile b = (ClassFile) space.getClasses().get(ClassName.fromInternalName("a/B"));
    // Two opens in a row; each must start again at the first byte rather than carry on from where
    // an earlier stream stopped.
    for (int i = 0; i < 2; i++) {
      try (InputStream in = b.openStream()) {
        assertEquals(0xCA, in.read(), "each open reads the class from its start");
      }
    }
  }
}
