package com.brivimex.headless;

import com.brivimex.api.commandProcessor.CommandProcessor;
import com.brivimex.api.commands.ServerCommand;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.session.ClientSession;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One command of a command file: its name and options, turned into the server command that the
 * command processor runs.
 */
public class Command {

    /** The options that name files or folders, taken from the command file's folder when relative */
    static final List<String> PATH_OPTIONS = Arrays.asList(
            "projectFile", "repository", "sourceRepository", "targetRepository", "outDirectory");

    /** The command runner's options (as its help names them) whose setters have other names */
    static final Map<String, String> RUNNER_OPTIONS = Map.of("source", "sourceRepository", "target", "targetRepository");

    private final String name;
    private final File baseDir;
    private final Map<String, String> options = new LinkedHashMap<String, String>();

    public Command(String name, File baseDir) {
        this.name = name;
        this.baseDir = baseDir;
    }

    public String getName() {
        return name;
    }

    public void setOption(String option, String value) {
        // This rule also keeps findSetter's charAt(0) from meeting an empty name.
        if (option == null || option.length() == 0)
            throw new IllegalStateException("An option without a name in command " + name);
        // "source" is stored as "sourceRepository". If both spellings are given, the later value
        // wins, in the position of the first.
        options.put(RUNNER_OPTIONS.getOrDefault(option, option), value);
    }

    public Map<String, String> getOptions() {
        return options;
    }

    /**
     * Takes relative paths from the command file's folder, and gives a command that has no
     * project file the session's.
     */
    public void prepare(ClientSession session, ModelHolder model) {
        for (Map.Entry<String, String> option : options.entrySet()) {
            if (PATH_OPTIONS.contains(option.getKey()) && option.getValue() != null)
                option.setValue(resolve(baseDir, option.getValue()).getPath());
        }
        // The session's project file is added only when the command has a projectFile setter; a
        // command is made just to check its class. It is added after the loop, so its path is used
        // as it stands.
        if (!options.containsKey("projectFile") && session.getProjectFile() != null
                && findSetter(CommandProcessor.getInstance().newCommand(name).getClass(), "projectFile") != null)
            options.put("projectFile", session.getProjectFile().getPath());
    }

    /** @return the server command of the name with the options set through its setters */
    public ServerCommand buildRequest(ClientSession session, ModelHolder model) {
        ServerCommand request = CommandProcessor.getInstance().newCommand(name);
        for (Map.Entry<String, String> option : options.entrySet()) {
            Method setter = findSetter(request.getClass(), option.getKey());
            if (setter == null)
                throw new IllegalArgumentException("The command " + name + " has no option " + option.getKey());
            Class<?> type = setter.getParameterTypes()[0];
            String value = option.getValue();
            Object arg;
            // Boolean.valueOf gives false for anything but "true" in any case, including null.
            // Integer.valueOf throws NumberFormatException for a non-number or null.
            if (type == Boolean.class || type == boolean.class)
                arg = Boolean.valueOf(value);
            else if (type == Integer.class || type == int.class)
                arg = Integer.valueOf(value);
            else
                arg = value;
            try {
                setter.invoke(request, arg);
            } catch (ReflectiveOperationException ex) {
                // Exceptions thrown inside the setter arrive as InvocationTargetException, so they
                // are wrapped here too.
                throw new IllegalArgumentException("Cannot set option " + option.getKey() + " of " + name + ": " + ex, ex);
            }
        }
        return request;
    }

    /** The one-argument setter of the property, or null */
    static Method findSetter(Class<?> type, String property) {
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method m : type.getMethods()) {
            // Case is ignored, so "projectfile" finds setProjectFile. When several one-argument
            // methods match, the first in getMethods order wins, and that order is unspecified.
            if (m.getName().equalsIgnoreCase(setter) && m.getParameterTypes().length == 1)
                return m;
        }
        return null;
    }

    /** The path, taken from the folder when relative */
    static File resolve(File baseDir, String path) {
        File f = new File(path);
        // Without a folder, a relative path stays relative to the working directory.
        return f.isAbsolute() || baseDir == null ? f : new File(baseDir, path);
    }
}
