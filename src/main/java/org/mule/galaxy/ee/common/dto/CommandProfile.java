/*
 * Carries a named set of start, stop and restart commands for a server. The four-argument
 * constructor fixes all values, and afterwards they can only be read. The no-argument constructor
 * leaves every field null, and nothing in the class can set them later.
 */
package org.mule.galaxy.ee.common.dto;

import java.io.Serializable;

/**
 * The commands that start, stop and restart a server.
 */
public class CommandProfile implements Serializable
{
    private String name;
    private String startCommand;
    private String stopCommand;
    private String restartCommand;

    public CommandProfile()
    {
    }

    public CommandProfile(final String name, final String startCommand, final String stopCommand,
                          final String restartCommand)
    {
        this.name = name;
        this.startCommand = startCommand;
        this.stopCommand = stopCommand;
        this.restartCommand = restartCommand;
    }

    public String getName()
    {
        return name;
    }

    public String getStartCommand()
    {
        return startCommand;
    }

    public String getStopCommand()
    {
        return stopCommand;
    }

    public String getRestartCommand()
    {
        return restartCommand;
    }
}
