package com.taltatro.file.pagemodel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the maker's file-service page-model class of this name (not available); written
 * from its callers here. A stored file as shown on the page; it is copied from the file data
 * object, so the fields carry the same names. id is the name shown to users, name the actual file
 * name; filePath is the file's path inside the volume pkFileVolume.
 */
@Getter
@Setter
public class VciFileObjectVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    private String fileExtension;
    private long fileSize;
    private String filePath;
    private String pkFileVolume;
    private String fileDocClassify;
    private String fileDocClassifyName;
    private String ownbizOid;
    private String ownBtmname;
}
