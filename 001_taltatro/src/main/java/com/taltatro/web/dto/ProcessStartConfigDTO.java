package com.taltatro.web.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * What the page sends to start a workflow on business data.
 */
@Getter
@Setter
public class ProcessStartConfigDTO implements Serializable {
    private static final long serialVersionUID = -5210449138750365431L;

    /** Deployment key of the process template. */
    private String deployId;
    /** Business type of the data. */
    private String btmType;
    /** Comma separated keys of the data. */
    private String oids;
    /** Process name, cut to 127 characters when started. */
    private String title;
    private String description;
    /** Submit the first task right after the start. */
    private boolean autoSubmitFirst;
    /** Status the data gets when the process starts. */
    private String startStatus;
    /** Status the data gets back when the process is reset. */
    private String resetStatus;
    /** Status the data gets when the process ends. */
    private String releaseStatus;
    /** Code of the table definition that shows the data in the task. */
    private String tableDefineCode;
    /** Address of the detail page of the data. */
    private String detailInfoUrl;
    /** Code of the UI content shown in the task. */
    private String content;
    /** Highest secret grade among the data. */
    private Integer maxSecret;
    /** Kind of UI the task uses. */
    private String uiType;
}
