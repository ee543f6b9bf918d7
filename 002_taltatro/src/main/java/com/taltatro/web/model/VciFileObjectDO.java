package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciBtmType;
import com.taltatro.starter.web.model.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * A file kept in a file volume (business type fileObject, the name the DAOs delete and count under). id is
 * the name shown to users, name the actual file name; ownbizOid and ownBtmname name the business object the
 * file is attached to.
 */
@VciBtmType(name = "fileObject")
@Getter
@Setter
public class VciFileObjectDO extends BaseModel {

    private static final long serialVersionUID = -3214565430735829614L;

    private String fileExtension;

    private long fileSize;

    /** Path of the file inside its volume. */
    private String filePath;

    /** Key of the volume the file is kept in. */
    private String pkFileVolume;

    /** Kept in the column the file services filter the document classify by. */
    @Column(name = "filetype")
    private String fileDocClassify;

    private String fileDocClassifyName;

    private String ownbizOid;

    private String ownBtmname;

    private Integer secretGrade;

    private String secretGradeText;
}
