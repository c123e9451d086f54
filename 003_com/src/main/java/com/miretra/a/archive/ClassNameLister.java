package com.miretra.a.archive;

import java.io.File;
import java.io.PrintStream;

/**
 * Debug utility that prints a ".class name public" line for each class file
 * below a directory whose name starts with one of the given prefixes.
 */
public class ClassNameLister {
  private final PrintStream out;

  private final String[] prefixes;

  public ClassNameLister(PrintStream out, String[] prefixes) {
    this.out = out;
    this.prefixes = prefixes;
  }

  public void listClasses(File dir) {
    listClasses(dir, null);
  }

  public void listClasses(File dir, String path) {
    File[] files = dir.listFiles();
    for (int i = 0; i < files.length; i++) {
      File f = files[i];
      String name = f.getName();
      if (f.isDirectory()) {
        // Names are joined with '/', starting below dir, so they compare directly with prefixes
        // written as com/miretra/assemblies.
        listClasses(f, joinName(path, name));
      } else if (name.endsWith(".class")) {
        // 6 is the length of ".class". a/B.class gives a/B, and nested classes such as a/B$1 are
        // listed too.
        printClass(joinName(path, name.substring(0, name.length() - 6)));
      }
    }
  }

  private String joinName(String path, String name) {
    return path == null ? name : path + "/" + name;
  }

  private void printClass(String name) {
    for (int j = 0; j < prefixes.length; j++) {
      if (name.startsWith(prefixes[j])) {
        out.print(".class ");
        out.print(name);
        out.println(" public");
        // Each class prints at most once even when several prefixes match. Matching is plain
        // startsWith, so com/x also matches com/xy.
        break;
      }
    }
  }

  public static void main(String[] args) throws Exception {
    String[] prefixes = new String[2];
    prefixes[0] = "com/miretra/assemblies";
    prefixes[1] = "com/miretra/seaview/client/browser";
    new ClassNameLister(System.out, prefixes).listClasses(new File("C:/src/dev/seaview/bin"));
  }

}
