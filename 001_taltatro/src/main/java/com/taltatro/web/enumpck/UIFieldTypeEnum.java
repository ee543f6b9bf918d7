/*
 * Lists the field input types a form or table can use, each with a lowercase or camelCase code and
 * a Chinese display text. Lookups scan values() ignoring case. When nothing matches, the text and
 * value lookups return an empty string and forValue returns TEXT.
 */
package com.taltatro.web.enumpck;

import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * 表单/表格中字段类型
 */
public enum UIFieldTypeEnum implements BaseEnum {
	TEXT("text", "文本"), 
	TEXTAREA("textarea", "文本域"),
	PASSWORD("password", "密码框"),
	RADIO("radio","单选"),
	CHECKBOX("checkbox","复选框"),
	COMBOX("combox","下拉"),
	REFER("refer","参照"),
	WEBEDITOR("webeditor","WEB编辑器"),
	DATE("date","日期"),
	TIME("time","时间"),
	DATETIME("datetime","日期时间"),
	HIDDEN("hidden","隐藏"),
	FILE("file","文件"),
	/**
	 * Lookups ignore case, so "multifile" and "MULTIFILE" both match this constant.
	 */
	MULTI_FILE("multiFile","多个文件"),
	CUSTOM("custom","自定义");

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

	UIFieldTypeEnum(String value, String text){
		this.value = value;
		this.text = text;
	}
	public static String getValueByText(String text){
		for(UIFieldTypeEnum wenum : values())
		{
			if(wenum.getText().equalsIgnoreCase(text))
				return wenum.getValue();
		}

		return "";
	}
	public static String getTextByValue(String value){
		for(UIFieldTypeEnum wenum : values())
		{
			if(wenum.getValue().equalsIgnoreCase(value))
				return wenum.getText();
		}

		return "";
	}

	public static UIFieldTypeEnum forValue(String value){
		for(UIFieldTypeEnum wenum : values())
		{
			if(wenum.getValue().equalsIgnoreCase(value))
				return wenum;
		}
		// Null or unknown codes, such as "select", fall back to plain TEXT.
		return TEXT;
	}
}
