/*
 * Adds formDefineId to everything BaseLinkModelDTO carries; all link fields, flags and option
 * lists are inherited unchanged.
 */
package com.taltatro.web.dto;

/************
 * 
 *     本DTO主要用于接收前端传入的数据
 *     需要填充前台动态表单的表单定义信息，然后生成相应的数据
 *
 */
public class FormLinkDataDTO extends BaseLinkModelDTO
{

    /**
     * 表单关联的表单定义oid
     */
    private String formDefineId;

    /**
     * @return the formDefineId
     */
    public String getFormDefineId()
    {
        return formDefineId;
    }

    /**
     * @param formDefineId the formDefineId to set
     */
    public void setFormDefineId(String formDefineId)
    {
        this.formDefineId = formDefineId;
    }

    /**
     * Prints formDefineId first and then the whole BaseLinkModelDTO text, which itself ends with
     * BaseLinkModel's toString.
     */
    @Override
    public String toString()
    {
        return "FormLinkDataDTO{" + "formDefineId='" + formDefineId + '\'' + "} " + super.toString();
    }


}
