package com.taltatro.web.model;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * A deployed workflow template: its key and version, the deployment it came from and the
 * category it is filed under.
 */
@Getter
@Setter
public class WFProcessTemplateDO implements Serializable {

    private static final long serialVersionUID = 7106331180843322705L;

    private String oid;
    private String key;
    private String name;
    private String version;
    private String deploymentId;
    private String categroyOid;
    private String status;
    private String taskType;
}
