/*
 * Names the four layout regions of a page by compass direction, each with a code and a Chinese
 * label. The static lookups compare ignoring case; unmatched text or codes yield an empty string,
 * and forValue yields CENTER.
 */
package com.taltatro.web.enumpck;

import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * 布局区域类型枚举
 */
public enum UILayoutAreaTypeEnum implements BaseEnum {

	WEST("west", "西区/导航区"),
	NORTH("north","北区/控制区"),
	CENTER("center","中心区/操作区"),
	SOUTH("south","南区");

	/**
	 * 枚举值，业务层逻辑处理需使用该枚举属性，不能使用enum.name
	 */
	private String value;
	/**
	 * 说明
	 */
	private String text;

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setText(String text) {
		this.text = text;
	}

	UILayoutAreaTypeEnum(String value, String text){
		this.value = value;
		this.text = text;
	}
	/**
	 * Matches the whole label only: "中心区/操作区" returns "center", while "中心区" alone returns an empty
	 * string.
	 */
	public static String getValueByText(String text){
		for(UILayoutAreaTypeEnum wenum : values())
		{
			if(wenum.getText().equalsIgnoreCase(text))
				return wenum.getValue();
		}

		return "";
	}
	public static String getTextByValue(String value){
		for(UILayoutAreaTypeEnum wenum : values())
		{
			if(wenum.getValue().equalsIgnoreCase(value))
				return wenum.getText();
		}

		return "";
	}

	public static UILayoutAreaTypeEnum forValue(String value){
		for(UILayoutAreaTypeEnum wenum : values())
		{
			if(wenum.getValue().equalsIgnoreCase(value))
				return wenum;
		}
		//默认返回业务操作区
		return CENTER;
	}
}
