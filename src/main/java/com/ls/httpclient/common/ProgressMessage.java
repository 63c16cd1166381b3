/*
 * Value object reporting a command's progress: percent and command id are fixed at construction,
 * while a CommandException can be attached later and stays null until set.
 */
package com.ls.httpclient.common;

public class ProgressMessage {

	private int percent;
	private int commandId;
	private CommandException cmdException;
	
	public ProgressMessage(int thePercent, int theCommandId) {
		percent = thePercent;
		commandId = theCommandId;
	}
	
	public int getPercent() {
		return percent;
	}

	public int getCommandId() {
		return commandId;
	}

	public CommandException getCmdException() {
		return cmdException;
	}

	public void setCmdException(CommandException cmdException) {
		this.cmdException = cmdException;
	}

}
