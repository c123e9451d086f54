/*
 * Base class for commands carried as JSON. It adds three things to the command name held by
 * Command: a loopback payload, a sequence id, and a build flag. Its toString lists the runtime
 * class's own fields by reflection.
 */
package com.brivimex.api.commands;

import com.miretra.logging.HeadwayLogger;

import java.lang.reflect.Field;
import java.util.UUID;

import org.apache.logging.log4j.core.util.ReflectionUtil;

public class ServerCommand extends Command {

    public ServerCommand(String commandName) {
        super(commandName);
    }

    protected String loopbackPayload;

    public void setLoopbackPayload(String loopbackPayload) {
        this.loopbackPayload = loopbackPayload;
    }

    public String getLoopbackPayload() {
        return loopbackPayload;
    }

    /**
     * The field initializer gives each constructed command a random UUID string. A setter call, or
     * a matching field in the JSON, replaces it.
     */
    protected String sequenceId = UUID.randomUUID().toString();

    public void setSequenceId(String value) {
        this.sequenceId = value;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    protected Boolean build = false;

    public Boolean getBuild() {
        return build;
    }

    public void setBuild(Boolean newState) {
        build = newState;
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getSimpleName()+": ");
        try {
            // Only fields declared by the runtime class are listed, static ones included;
            // inherited fields are not. For example, a GroupingCommand prints "GroupingCommand:
            // COMMAND_NAME=grouping; groupingOn=false; expandPartitions=false; ", without
            // sequenceId.
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field f : fields) {
                sb.append(f.getName()).append("=");
                ReflectionUtil.makeAccessible(f);
                sb.append(f.get(this));
                sb.append("; ");
            }
        }
        catch (Exception e) {
            // Any failure stops the listing. The message is logged and the text built so far is
            // still returned.
            HeadwayLogger.warning(e.getMessage());
        }

        return sb.toString();
    }

}
