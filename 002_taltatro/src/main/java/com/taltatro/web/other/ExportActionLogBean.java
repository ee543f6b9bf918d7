/*
 * Holds one row of an export or import log for action definitions: a row number, state, code,
 * name, two register values, type, description and category. A row can be read as an Object array
 * for tabular output or as one timestamped text line. A static counter shared by every instance
 * numbers the rows made with the eight-argument constructor. The no-argument constructor resets
 * that counter to 1, so creating one starts a new numbering run.
 */
package com.taltatro.web.other;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExportActionLogBean implements IExportLogBean {
	private static final long serialVersionUID = 10086L;
	private String no = "1";// 序号
	/**
	 * Shared by all instances; holds the next row number, and only the eight-argument constructor
	 * reads and advances it.
	 */
	private static int index = 1;
	private String exportState = "正常";// 导出状态 默认 正常
	private String coding = "";// 编号
	private String name = "";// 操作属性名称
	private String CSRegister = "";// CS注册类
	private String BSRegister = "";// BS注册类
	private String type = "";// 操作属性分类
	private String description = "";// 操作属性描述
	private String category = "";// 操作属性所属分类
	private  Date date = null;
	/**
	 * The pattern ends with a space, which separates the timestamp from the dashes in
	 * getLogRowContent.
	 */
	private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
	  
	/**
	 * 业务字典日志记录,调用后请实时释放
	 */
	public ExportActionLogBean() {
		// Delegates with row number "-1" and a placeholder state; the reset below runs afterwards,
		// so the next auto-numbered row gets "1".
		this("-1","ExportActionLogBean 对象构建 但未设置值","null","null","null","null","null","null","null");
		/**
		 * 导出过程中实例化时使用
		 */
		index=1;
	}
	/**
	 * 业务字典日志记录,调用后请实时释放,序号自动递增
	 */
	public ExportActionLogBean(String exportState, String coding,String name, String cSRegister, String bSRegister, String type,
			String description, String category){
		// Post-increment: with index at 3 this row gets "3" and the next one gets "4".
		this(index++ +"",exportState, coding,name, cSRegister, bSRegister, type,
				description, category);
	}
	/**
	 * 业务字典日志记录,调用后请实时释放
	 * @param no 行号 ，非变长参数， index 将出问题
	 * @param exportState 导出状态 默认导出时 正常
	 * @param coding 编号
	 * @param name
	 * @param cSRegister
	 * @param bSRegister
	 * @param type
	 * @param description
	 * @param category
	 */
	public  ExportActionLogBean( String no,String exportState,
			 String coding,
			 String name, String cSRegister, String bSRegister, String type,
			String description, String category){
		this.no = no;
		// The default "正常" is kept only when exportState is null and no is "-1"; any other null
		// state is stored as null. When exportState is null, no must be non-null because it is
		// then dereferenced.
		if(exportState!=null||!no.equals("-1")){
			/*如果状态为空  则返回 ExportActionLogBean 对象构建 但未设置值*/
			this.exportState = exportState;
		}
		
		this.coding=coding;
		this.name = name;
		CSRegister = cSRegister;
		BSRegister = bSRegister;
		this.type = type;
		this.description = description;
		this.category = category;
	}
	
	@Override
	public Object[] getLogRowObjcets() {
		Object[] obj = { no, exportState, coding,name, CSRegister, BSRegister, type,
				description, category };
		return obj;
	}
	/**
	 * 业务字典 导入使用 重要是没有 最后的机能分类
	 * @return
	 */
	public Object[] getInportLogRowObjcets() {
		// Same order as getLogRowObjcets but with eight values, leaving category out.
		Object[] obj = { no, exportState,coding, name, CSRegister, BSRegister, type,
				description };
		return obj;
	}
	public String getNo() {
		return no;
	}
	public String getExportState() {
		return exportState;
	}
	public String getName() {
		return name;
	}
	public String getCSRegister() {
		return CSRegister;
	}
	public String getBSRegister() {
		return BSRegister;
	}
	public String getType() {
		return type;
	}
	public String getDescription() {
		return description;
	}
	public String getCategory() {
		return category;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public void setExportState(String exportState) {
		this.exportState = exportState;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCSRegister(String cSRegister) {
		CSRegister = cSRegister;
	}
	public void setBSRegister(String bSRegister) {
		BSRegister = bSRegister;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	@Override
	public String getLogRowContent() {
		// Each call stamps the current time, so repeated calls on the same row can give different
		// text.
		date=new Date();
		String info = format.format(date)+"---------";
		info += " [序号="+no+", 导出状态="+exportState+", 编号="+coding+", 名称="+name+", CS注册="+CSRegister+", BS注册="+BSRegister+", 类型="+type+", 描述="+description+", 所属分类="+category+"]";
		return info;
	}
	public String getCoding() {
		return coding;
	}
	public void setCoding(String coding) {
		this.coding = coding;
	}
}
