/*
 * Pairs each UI component kind with a lowercase code and a Chinese display text, and converts
 * between them by scanning values() while ignoring case. The text and code lookups return an empty
 * string when nothing matches, while forValue falls back to TABLE.
 */
package com.taltatro.web.enumpck;

import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * 表单/表格/树/树表等的类型
 */
public enum UIComponentTypeEnum implements BaseEnum {
	TABLE("table", "表格"), 
	CUSTOMER("customer","自定义模板"),
	TREE_GRID("treeGrid","树表"),
	FORM("form","表单"),
	TREE("tree","树");

	private String value;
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

	UIComponentTypeEnum(String value, String text){
		this.value = value;
		this.text = text;
	}
	public static String getValueByText(String text){
		for(UIComponentTypeEnum wenum : values())
		{
			if(wenum.getText().equalsIgnoreCase(text))
				return wenum.getValue();
		}

		return "";
	}
	public static String getTextByValue(String value){
		for(UIComponentTypeEnum wenum : values())
		{
			if(wenum.getValue().equalsIgnoreCase(value))
				return wenum.getText();
		}

		return "";
	}

	public static UIComponentTypeEnum forValue(String value){
		for(UIComponentTypeEnum wenum : values())
		{
			if(wenum.getValue().equalsIgnoreCase(value))
				return wenum;
		}
		// Reached for null or unknown codes: forValue("TREEGRID") returns TREE_GRID, but
		// forValue("grid") returns TABLE.
		return TABLE;
	}
}
