package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * A business type with its attributes. The version rule is the inherited versionRule.
 */
@Getter
@Setter
public class OsBtmTypeVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    private String tableName;
    private boolean abstractFlag;
    private String implClass;
    private String shape;
    private String delimiter;
    /** parent business type */
    private String fName;
    private String lifeCycleId;
    /** all life cycles the type may use, comma separated */
    private String lifeCycleIds;
    private String subLifeCycleId;
    private String revisionRuleId;
    /** whether the revision value is typed in by the user */
    private boolean inputRevisionFlag;
    /** whether the type is revised at all */
    private boolean revisionFlag;
    private short revLevel;
    private boolean secretFlag;
    private String[] apNameArray;
    private List<OsBtmTypeAttributeVO> attributes = new ArrayList<>();

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }
}
