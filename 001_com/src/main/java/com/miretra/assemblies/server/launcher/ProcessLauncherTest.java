/*
 * Holds no members, so it declares no tests or setup.
 */
package com.miretra.assemblies.server.launcher;

public class ProcessLauncherTest
 {
}
