package com.taltatro.web.dto;

/**
 * Form data of one business object together with the id of the form it was entered in.
 */
public class FormDataDTO extends BaseModelDTO {

    private static final long serialVersionUID = 6118232497358932215L;

    /** Id of the form definition. */
    private String formDefineId;

    public String getFormDefineId() {
        return formDefineId;
    }

    public void setFormDefineId(String formDefineId) {
        this.formDefineId = formDefineId;
    }
}
