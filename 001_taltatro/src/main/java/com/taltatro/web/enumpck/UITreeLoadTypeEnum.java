/*
 * Defines how a tree loads its nodes, either all expanded at once or one level at a time, each
 * with a code and a Chinese label. Lookups compare ignoring case. All of them return an empty
 * string on no match, except forValue.
 */
package com.taltatro.web.enumpck;

import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * 树加载方式枚举
 */
public enum UITreeLoadTypeEnum implements BaseEnum {

	ALL("all", "全部展开"),
	NODE("node","逐级展开");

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

	UITreeLoadTypeEnum(String value, String text){
		this.value = value;
		this.text = text;
	}
	public static String getValueByText(String text){
		for(UITreeLoadTypeEnum wenum : values())
		{
			if(wenum.getText().equalsIgnoreCase(text))
				return wenum.getValue();
		}

		return "";
	}
	public static String getTextByValue(String value){
		for(UITreeLoadTypeEnum wenum : values())
		{
			if(wenum.getValue().equalsIgnoreCase(value))
				return wenum.getText();
		}

		return "";
	}

	/**
	 * forValue("ALL") returns ALL; null, blank or any other code returns NODE.
	 */
	public static UITreeLoadTypeEnum forValue(String value){
		for(UITreeLoadTypeEnum wenum : values())
		{
			if(wenum.getValue().equalsIgnoreCase(value))
				return wenum;
		}
		//默认逐级展开
		return NODE;
	}
}
