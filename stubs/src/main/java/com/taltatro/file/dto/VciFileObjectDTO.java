package com.taltatro.file.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the maker's file-service data-transfer class of this name (not available); written
 * from its callers here. A file to upload or update: its names and size, the business object and
 * document classification it belongs to, where it comes from, and upload options. It can also
 * carry a batch of such files.
 */
@Getter
@Setter
public class VciFileObjectDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    /** Name shown to users. */
    private String id;
    /** Actual file name. */
    private String name;
    private String fileExtension;
    private long fileSize;
    private String fileDocClassify;
    private String fileDocClassifyName;
    /** Key and business type of the business object the file belongs to. */
    private String ownbizOid;
    private String ownBtmname;
    private Integer secretGrade;
    /** Folder, relative to the volume, the file goes to. */
    private String dirPath;
    /** Path of the local file to upload. */
    private String sourceFilePath;
    /** Key of the stored file an update replaces. */
    private String fileOid;
    /** The upload replaces the stored file fileOid. */
    private boolean updateFileFlag;
    /** Refuse a file with the same name on the same business object. */
    private boolean checkSameFile;
    /** Release the file right away. */
    private boolean effect;
    private Date ts;
    /** Files of a batch upload. */
    private List<VciFileObjectDTO> vciFileObjectDTOList;
}
