package com.taltatro.common.qt.object;

import java.util.List;

import lombok.Data;

/**
 * Stand-in for the maker's query template class of this name (not available); written from its callers here.
 * A query on business objects (type "btm", on btmType) or on links (type "link", on linkType, in the given
 * direction "positive" or "opposite"): the columns to return (clauseList, "*" for all), the condition, order,
 * paging and options. OQTool turns it into XML text and back.
 */
@Data
public class QueryTemplate implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String btmType;
    private String linkType;
    private String direction;
    private int level;
    private int version;
    private boolean queryISLeaf;
    private boolean rightFlag;
    private boolean secretFlag;
    private List<String> clauseList;
    private List<OrderInfo> orderInfoList;
    private PageInfo pageInfo;
    private Condition condition;
}
