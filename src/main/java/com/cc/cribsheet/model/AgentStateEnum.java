/*
 * Three lifecycle states of an agent: initialized, loading and finished.
 */
package com.cc.cribsheet.model;

public enum AgentStateEnum
{
	INITIALIZED, LOADING, FINISHED;
}
