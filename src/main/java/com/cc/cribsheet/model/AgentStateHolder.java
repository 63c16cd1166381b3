/*
 * Process-wide singleton that records the agent's current AgentStateEnum, the ids of commands that
 * have finished and the last ErrorType. getHolder uses double-checked locking on a volatile field,
 * so concurrent first calls still create only one instance. Callers record finished commands with
 * addCmdId and test for them with contains. clear drops those ids and the error but keeps
 * actualState, which stays null until setActualState is first called.
 */
package com.cc.cribsheet.model;

import com.ls.httpclient.common.ErrorType;

import java.util.ArrayList;
import java.util.List;

public class AgentStateHolder
{

	private List<Integer> listFinishedCmdId;
	private AgentStateEnum actualState;
	private ErrorType errorType;
	
	//----------------------------------------------------------------//
	//Singleton pattern
	
	private static volatile AgentStateHolder holder = null;
	
	private AgentStateHolder()
	{
		listFinishedCmdId = new ArrayList<Integer>();
	}
	
	public static AgentStateHolder  getHolder()
	{
		if(holder == null)
		{
			synchronized (AgentStateHolder.class)
			{
				if(holder == null)
				{
					holder = new AgentStateHolder(); 
				}
			}
		}
		
		return holder;
	}
	

	//----------------------------------------------------------------//
	//Methods
	public boolean contains(int theCmdId)
	{
		boolean result = listFinishedCmdId.contains(theCmdId);
		return result;
	}

	public void addCmdId(int theId)
	{
		listFinishedCmdId.add(theId);
	}

	public AgentStateEnum getActualState()
	{
		return actualState;
	}
	
	public void setActualState(AgentStateEnum theActualState)
	{
		actualState = theActualState;
	}
	
	public void clear()
	{
		listFinishedCmdId.clear();
		errorType = null;
	}

	public ErrorType getErrorType()
	{
		return errorType;
	}

	public void setErrorType(ErrorType theErrorType)
	{
		this.errorType = theErrorType;
	}
}
