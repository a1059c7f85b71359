/*
 * Serializable record of one dice reading, passed between pages in a Bundle and built from server
 * data for the record list.
 */
package com.velritor.xingli.activity.astrologydice;

import java.io.Serializable;

//骰子描述数据
public class Dicecmt implements Serializable{
	private static final long serialVersionUID = 1L;
	//行星
	public String planet;
	//命宫
	public String house;
	// 星座
	public String cons;
	//重大、重要、次要，小号，故此，心愿，无效
	public String cat;
	//描述内容
	public String content;
	
	public String date;
    public String question;

	@Override
	public String toString() {
		// Leaves out date and question.
		return "Dicecmt [planet=" + planet + ", house=" + house + ", cons="
				+ cons + ", cat=" + cat + ", content=" + content + "]";
	}
	
}
