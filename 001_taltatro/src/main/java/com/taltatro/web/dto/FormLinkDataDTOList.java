/*
 * Serializable holder for a list of FormLinkDataDTO objects; the field is named dataDTOList, not
 * dataList as in the other list wrappers.
 */
package com.taltatro.web.dto;

import java.io.Serializable;
import java.util.List;

public class FormLinkDataDTOList implements Serializable
{
    private static final long serialVersionUID = -7409760405677930876L;
    /**
     * Null until setDataDTOList is called.
     */
    private List<FormLinkDataDTO> dataDTOList;

    public List<FormLinkDataDTO> getDataDTOList()
    {
        return dataDTOList;
    }

    public void setDataDTOList(List<FormLinkDataDTO> dataDTOList)
    {
        this.dataDTOList = dataDTOList;
    }

    @Override
    public String toString()
    {
        return "FormLinkDataDTOList{" + "dataDTOList=" + dataDTOList + '}';
    }
}
