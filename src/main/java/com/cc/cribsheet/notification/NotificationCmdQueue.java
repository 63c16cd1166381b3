package com.cc.cribsheet.notification;

import com.cc.cribsheet.view.controller.cmd.InternalAppCommand;

import java.util.LinkedList;

/**
 * The commands that opened pushes ask for, in arrival order, until a screen runs them.
 * getTopCommand only looks at the head; peekTopCommand takes it off the queue. Both give null
 * when the queue is empty.
 */
public class NotificationCmdQueue {

	private LinkedList<InternalAppCommand> listCommands = new LinkedList<InternalAppCommand>();

	public void addCommand(InternalAppCommand theCommand) {
		listCommands.addLast(theCommand);
	}

	public InternalAppCommand getTopCommand() {
		return listCommands.peekFirst();
	}

	public InternalAppCommand peekTopCommand() {
		return listCommands.pollFirst();
	}

	public void clearQueue() {
		listCommands.clear();
	}
}
