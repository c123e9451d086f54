package com.brivimex.api.commands;

/**
 * A command that a CommandHelper runs; Command is the base of all of them.
 */
public interface ICommand {

}
