/*
 * Serializable holder for a list of FormDataDTO objects.
 */
package com.taltatro.web.dto;

import java.io.Serializable;
import java.util.List;

/*******
 * 
 * 动态表单集合对象
 *
 */
public class FormDataDTOList implements Serializable
{

    private static final long serialVersionUID = -178412998063175649L;


    /**
     * Has no initial list, so getFormDataDTOS returns null until the setter runs.
     */
    private List<FormDataDTO> formDataDTOS;

    /**
     * @return the formDataDTOS
     */
    public List<FormDataDTO> getFormDataDTOS()
    {
        return formDataDTOS;
    }

    /**
     * @param formDataDTOS the formDataDTOS to set
     */
    public void setFormDataDTOS(List<FormDataDTO> formDataDTOS)
    {
        this.formDataDTOS = formDataDTOS;
    }

    /**
     * Each element is printed through its own toString as part of the list's text.
     */
    @Override
    public String toString()
    {
        return "FormDataDTOList{" + "formDataDTOS=" + formDataDTOS + '}';
    }
    
    
}
