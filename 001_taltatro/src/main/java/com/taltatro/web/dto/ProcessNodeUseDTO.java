package com.taltatro.web.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Map;

/**
 * Users chosen for the nodes of a process being started: node name to the comma separated user
 * ids for that node.
 */
@Getter
@Setter
public class ProcessNodeUseDTO implements Serializable {
    private static final long serialVersionUID = 1557324087601462337L;

    private Map<String, String> nodeUsers;
}
