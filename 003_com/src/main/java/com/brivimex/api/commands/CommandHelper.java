package com.brivimex.api.commands;

public interface CommandHelper {


    /**
     * Runs a single command. The caller supplies the command to run.
     */
    void execute(ICommand command);

}
