/*
 * Stand-in for the outside licensing library (com.mibefen.nalplibrary: its native library and its
 * licence server), which cannot be had here. Only the members that the project calls. It always
 * refuses: no licence is ever granted through it, and no key is made.
 */
package com.mibefen.nalplibrary;

/**
 * Settings of the licensing library.
 */
public class c {

    /** Batch mode: no dialogs are shown. */
    public static boolean a = false;
}
