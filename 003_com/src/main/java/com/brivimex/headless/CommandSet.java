package com.brivimex.headless;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * The commands of an XML command file, in file order:
 * <pre>
 * &lt;commands projectFile="project file" modelSpec="view name (optional)"&gt;
 *   &lt;command name="repo-get-projects"&gt;
 *     &lt;option name="repository" value="repository folder"/&gt;
 *   &lt;/command&gt;
 * &lt;/commands&gt;
 * </pre>
 * An option's name is the command's property (its setter's name without "set"). Relative paths
 * are taken from the command file's folder.
 */
public class CommandSet {

    /** The command file */
    final File file;

    /** The project file the commands run on, or null */
    final File projectFile;

    private final String modelSpec;

    private final List<Command> commands = new ArrayList<Command>();

    public CommandSet(String path) {
        this.file = new File(path);
        // Made absolute first, because a bare name such as "cmds.xml" has no parent folder.
        File baseDir = file.getAbsoluteFile().getParentFile();
        Element root;
        try {
            Document doc = new SAXBuilder().build(file);
            root = doc.getRootElement();
        } catch (JDOMException | IOException ex) {
            throw new IllegalArgumentException("Cannot read the command file " + file + ": " + ex.getMessage(), ex);
        }
        // Checked before any attribute is read, so another root element fails at once.
        if (!"commands".equals(root.getName()))
            throw new IllegalStateException("Expected commands root element not found");

        String pf = root.getAttributeValue("projectFile");
        // Taken from the command file's folder when relative, like the options' paths.
        projectFile = pf != null ? Command.resolve(baseDir, pf) : null;
        // Not resolved as a path; null when the attribute is absent.
        modelSpec = root.getAttributeValue("modelSpec");

        // Only "command" children are read; other elements are ignored. File order is kept for
        // both commands and options.
        for (Element el : root.getChildren("command")) {
            String name = el.getAttributeValue("name");
            if (name == null || name.length() == 0)
                throw new IllegalStateException("A command without a name in " + file);
            Command command = new Command(name, baseDir);
            for (Element option : el.getChildren("option")) {
                // An option without a name attribute makes setOption throw. A missing value is
                // kept as null.
                command.setOption(option.getAttributeValue("name"), option.getAttributeValue("value"));
            }
            commands.add(command);
        }
        // A file with no commands is refused rather than run as nothing.
        if (commands.isEmpty())
            throw new IllegalStateException("No commands defined in " + file);
    }

    /** @return the name of the view definition the model is loaded with, or null for the default */
    public String getModelSpec() {
        return modelSpec;
    }

    public List<Command> getCommands() {
        return commands;
    }
}
