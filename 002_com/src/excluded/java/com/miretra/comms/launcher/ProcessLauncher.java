/*
 * Starts a separate JVM that runs the given class on a background thread, so callers start() this
 * thread and later read the public process field. The child gets the current classpath plus an
 * extra entry, runs with the security manager on, and takes its policy file and lib directory from
 * the install directory. Two redirector threads copy its stdout and stderr to the supplied print
 * streams. run returns as soon as the child is launched and does not wait for it to exit.
 */
package com.miretra.comms.launcher;

import com.miretra.util.io.StreamRedirector;

import java.io.File;
import java.io.PrintStream;

public class ProcessLauncher extends Thread
{
    final Class<?> targetClass;
    final String jvmOption;
    final String extraClasspath;
    final String installDir;
    final PrintStream outputStream;
    final PrintStream errorStream;
    /**
     * Null until run has started the child, and set back to null if launching throws, so readers
     * must wait for this thread before using it.
     */
    public Process process;


    public ProcessLauncher(Class<?> targetClass,
                           String jvmOption,
                           String extraClasspath,
                           String installDir,
                           PrintStream outputStream,
                           PrintStream errorStream)
    {
        this.targetClass = targetClass;
        this.jvmOption = jvmOption;
        this.extraClasspath = extraClasspath;

        this.outputStream = outputStream;
        this.errorStream = errorStream;

        this.installDir = installDir;
    }


    @Override
    public void run()
    {
        System.out.println(targetClass.getCanonicalName());
        String fileSeparator = System.getProperty("file.separator");
        String classpath = System.getProperty("java.class.path");
        // The extra entry is joined with a colon, so a classpath a.jar with extra lib/x.jar
        // becomes a.jar:lib/x.jar.
        classpath += ":" + extraClasspath;

        String path = System.getProperty("java.home")
                + fileSeparator + "bin" + fileSeparator + "java";

        try
        {
            process = new ProcessBuilder(path,
                    jvmOption,
                    "-server",
                    "-cp",
                    classpath,
                    "-Djava.security.manager",
                    "-Djava.security.policy=" + installDir + File.separator + "permissions.policy",
                    "-Ds101-lib-path=" + installDir + File.separator + "lib",
                    targetClass.getCanonicalName()).start();

            // Forward the child process's error and output streams.
            (new StreamRedirector(process.getErrorStream(), errorStream)).start();
            (new StreamRedirector(process.getInputStream(), outputStream)).start();
        } catch (Exception e)
        {
            // Any launch failure is only printed, and the method then returns normally.
            process = null;
            System.out.println("Error running ProcessLauncher" + e);
        }
        System.out.println("ProcessLauncher returning");
    }
}
