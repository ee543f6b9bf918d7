package com.taltatro.web.pageModel;

import com.taltatro.file.pagemodel.VciFileObjectVO;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The data of a form: the values by field, the attachments, and the file behind each file-path field.
 */
@Getter
@Setter
public class UIFormDataVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** field to value */
    private Map<String, Object> data;
    private List<VciFileObjectVO> attachmentFileVOs;
    /** field to the file whose path the field holds */
    private Map<String, VciFileObjectVO> filePathFieldMap;
}
