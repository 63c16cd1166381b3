package com.cc.cribsheet.model.vo;

/**
 * One topic of the drip notifications: the topic id, its name and the day after the first launch
 * on which it is announced.
 */
public class TopicDripVO {

	private int id;
	private String name;
	private int day;
	
	public TopicDripVO(int id, String name, int day) {
		this.id = id;
		this.name = name;
		this.day = day;
	}
	
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getDay() {
		return day;
	}
}
