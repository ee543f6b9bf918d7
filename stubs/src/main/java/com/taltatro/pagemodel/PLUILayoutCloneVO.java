package com.taltatro.pagemodel;

import com.taltatro.corba.portal.data.PLUILayout;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/** Stand-in for the maker's page-model class of this name (not available); written from its callers here. */
@Getter
@Setter
public class PLUILayoutCloneVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private PLUILayout sourcePLUILayout;
    private String cloneName;
    private String cloneContextCode;
    /** type the copy belongs to; the source's type when blank */
    private String cloneTargetName;
}
