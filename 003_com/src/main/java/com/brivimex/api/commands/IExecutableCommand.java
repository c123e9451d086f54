/*
 * Contract for a command that runs itself and writes its outcome to the IResponse it is given.
 */
package com.brivimex.api.commands;

import com.brivimex.api.responders.IResponse;

public interface IExecutableCommand {
    void execute(IResponse r);

}
