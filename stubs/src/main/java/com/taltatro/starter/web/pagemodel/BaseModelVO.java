package com.taltatro.starter.web.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * The base of the program's view objects (VO/DTO): the platform's common attributes of a business object, with the texts of the life cycle status and the secret grade.
 */
@Getter
@Setter
public class BaseModelVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** primary key */
    private String oid;

    /** code */
    private String id;

    private String name;

    private String description;

    /** business type name */
    private String btmname;

    /** keys of the revision and of the object over all revisions */
    private String revisionOid;

    private String nameOid;

    /** whether this is the last/first revision/version ("1"/"0" or "true"/"false" as text) */
    private String lastR;

    private String firstR;

    private String lastV;

    private String firstV;

    private String creator;

    private Date createTime;

    private String lastModifier;

    private Date lastModifyTime;

    /** revision and version rules, sequence numbers and values */
    private String revisionRule;

    private String versionRule;

    private int revisionSeq;

    private String revisionValue;

    private int versionSeq;

    private String versionValue;

    /** life cycle status */
    private String lcStatus;

    /** time stamp of the last change */
    private Date ts;

    private String owner;

    /** oid of the version this one was copied from */
    private String copyFromVersion;

    /** secret grade */
    private Integer secretGrade;

    /** text of the life cycle status */
    private String lcStatusText;

    /** text of the secret grade */
    private String secretGradeText;


    @Override
    public String toString() {
        return "BaseModelVO{" +
                "oid='" + oid + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", btmname='" + btmname + '\'' +
                ", revisionOid='" + revisionOid + '\'' +
                ", nameOid='" + nameOid + '\'' +
                ", lastR='" + lastR + '\'' +
                ", firstR='" + firstR + '\'' +
                ", lastV='" + lastV + '\'' +
                ", firstV='" + firstV + '\'' +
                ", creator='" + creator + '\'' +
                ", createTime=" + createTime +
                ", lastModifier='" + lastModifier + '\'' +
                ", lastModifyTime=" + lastModifyTime +
                ", revisionRule='" + revisionRule + '\'' +
                ", versionRule='" + versionRule + '\'' +
                ", revisionSeq=" + revisionSeq +
                ", revisionValue='" + revisionValue + '\'' +
                ", versionSeq=" + versionSeq +
                ", versionValue='" + versionValue + '\'' +
                ", lcStatus='" + lcStatus + '\'' +
                ", ts=" + ts +
                ", owner='" + owner + '\'' +
                ", copyFromVersion='" + copyFromVersion + '\'' +
                ", secretGrade=" + secretGrade +
                ", lcStatusText='" + lcStatusText + '\'' +
                ", secretGradeText='" + secretGradeText + '\'' +
                '}';
    }
}
