package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * A deployed workflow template.
 */
@Getter
@Setter
public class ProcessTemplateVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** oid of the template's category (spelled as the platform spells it) */
    private String categroyOid;
    private String deploymentId;
    private String key;
    private String status;
    private String taskType;
    private int version;
}
