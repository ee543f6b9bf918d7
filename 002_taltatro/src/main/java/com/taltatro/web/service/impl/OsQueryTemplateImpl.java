/*
 * Manages query-template definitions and link-type query templates on the platform, reaching every
 * remote service through platformClientUtil. Condition input from the front end comes either as a
 * flat list of rows (levelFlag 0) or as a nested connector tree (levelFlag 1). getQT and getCIMap
 * turn that input into a QueryTemplate whose Condition holds ConditionItems keyed "ci1", "ci2" and
 * so on; OQTool then checks the template and it is either run (getCriteria) or saved as XML
 * together with the tree's UI XML (linkSave). getObjTypeQTs reverses this by parsing the stored
 * qtText and qtUIText back into DTOs. Export serializes a LinkQTExportData to a temp file and
 * streams it out; import reads one back through a class-name filter, compares its link types,
 * definitions and templates with the platform, saves what it can and returns a tree whose names
 * carry bracketed status suffixes.
 */
package com.taltatro.web.service.impl;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.common.qt.object.ChildrenInfo;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.LeafValue;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.dto.QTInfoDTO;
import com.taltatro.omd.objects.OtherInfo;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.other.LinkQTExportData;
import com.taltatro.web.service.OsQuereyTemplateServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Apart from the injected client, the service holds no mutable state; the constants below are
 * shared between parsing condition text, matching tree nodes and writing the tree back to XML.
 */
@Service
public class OsQueryTemplateImpl implements OsQuereyTemplateServiceI {

    /**
     * Gateway to the QTD, query, link-type and attribute services; every remote read and write in
     * this class goes through it.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Operator tokens that getCIByNode finds inside a node's text and stores in LeafInfo. Because
     * they are matched with contains(), the order in which they are tested there decides which
     * token wins.
     */
    private final String EQUAL="=";//等于
    private final String UNEQUAL="!=";//不等于
    private final String CONTAINS="包含";//包含
    /**
     * Also forced as the operator whenever a condition points through a reference attribute to a
     * sub-query or to another stored template.
     */
    private final String IN="in";//包含
    private final String NOTIN="not in";//不包含
    private final String GT=">";//大于
    private final String GTE=">=";//大于等于
    private final String LT="<";//小于
    private final String LTE="<=";//小于等于

    /**
     * Connector labels of the advanced tree. A child whose "connector" equals one of them is
     * treated as a nested group and anything else as leaf text; analysisXml applies the same test
     * to element text.
     */
    private final String AND = "并且";//并且
    private final String OR = "或者";//或者

    /**
     * @param btmName
     * @return
     * @throws PLException
     * @see OsQuereyTemplateServiceI#queryTemplateList(String, Boolean)
     */
    @Override
    public BaseResult queryTemplateList(String btmName, Boolean linkFlag) throws PLException {
        // linkFlag must not be null, since the if statement unboxes it; true reads link-type
        // definitions and false reads business-type definitions for the same name.
        QTD[] qtdArray = null;
        if (linkFlag){
            qtdArray = platformClientUtil.getQTDService().getLinkTypeQTDs(btmName);
        }else {
            qtdArray = platformClientUtil.getQTDService().getBizTypeQTDs(btmName);
        }
        return BaseResult.dataList(Arrays.asList(qtdArray));
    }

    /**
     * @param qtd
     * @return
     * @throws PLException
     * @see OsQuereyTemplateServiceI#saveTemplate(QTD)
     */
    @Override
    public BaseResult saveTemplate(QTD qtd) throws PLException {
        // checkName runs before any stamping, so an empty name, a name with non-letters or a name
        // already taken stops the add before the remote call is made.
        checkName(qtd);
        // The creator is the current web user and the time is epoch milliseconds; both are set on
        // the QTD instance passed in, which is then sent as-is.
        qtd.creator = WebUtil.getCurrentUserId();
        qtd.createTime = System.currentTimeMillis();
        boolean addFlag = false;
        // A false result is turned into a PLException with code "500" rather than a fail result,
        // unlike deleteTemplate, which returns fail.
        addFlag = platformClientUtil.getQTDService().addQTD(qtd);
        if (addFlag) {
            return BaseResult.success("增加业务类型查询模板成功");
        }
        throw new PLException("500",new String[]{"增加业务类型查询模板失败"});
    }

    /**
     * @param qtd
     * @return
     * @throws PLException
     * @see OsQuereyTemplateServiceI#updateTemplate(QTD)
     */
    @Override
    public BaseResult updateTemplate(QTD qtd) throws PLException {
        // Repeats the first two checks of checkName but not its existence check, which would
        // reject every name that can be modified.
        if (qtd.name.equals("")){
            throw new PLException("500",new String[]{"请输入模板定义名"});
        }
        // The character class also admits spaces: "my Template" passes, while "tpl1" fails. An
        // empty name would match too, which is why it is rejected separately just above.
        if (!qtd.name.matches("[a-z A-Z]*")){
            throw new PLException("500",new String[]{"模板定义名只能为英文字母"});
        }
        // Keeps the original creation time when a stored definition with a non-blank name is
        // found; otherwise the time becomes now, so an update never shifts an existing createTime.
        QTD oldQtd = platformClientUtil.getQTDService().getQTDByName(qtd.name);
        qtd.createTime = (oldQtd != null && StringUtils.isNotBlank(oldQtd.name)) ? oldQtd.createTime : System.currentTimeMillis();
        boolean updateFlag = false;
        updateFlag = platformClientUtil.getQTDService().modifyQTD(qtd);
        if (updateFlag) {
            return BaseResult.success("修改业务类型查询模板成功");
        }
        throw new PLException("500",new String[]{"修改业务类型查询模板失败"});
    }

    /**
     * @param name
     * @return
     * @throws PLException
     * @see OsQuereyTemplateServiceI#deleteTemplate(String)
     */
    @Override
    public BaseResult deleteTemplate(String name) throws PLException {
        // Failure is returned as a fail result instead of being thrown.
        boolean flag = false;
        flag = platformClientUtil.getQTDService().deleteQTD(name);
        if (flag) {
            return BaseResult.success("删除查询模板成功");
        } else {
            return BaseResult.fail("删除查询模板失败");
        }
    }

    /**
     * @param qtInfoDTO
     * @return
     * @throws PLException
     */
    @Override
    public BaseResult getCriteria(QTInfoDTO qtInfoDTO) throws PLException {

        // Builds the same template that linkSave stores. OQTool.checkQT returns the text "OK" or
        // an error message, and any message is raised as the exception text.
        QueryTemplate qt = getQT(qtInfoDTO);

        String checkInfo = OQTool.checkQT(qt);
        if (!checkInfo.equals("OK")) {
            throw new PLException("500", new String[]{checkInfo});
        }

        // The fixed id "qt1" is enough here because the template is sent straight to findLTObjects
        // together with its XML and is not stored; the matching link objects are returned as the
        // data list.
        qt.setId("qt1");
        LinkObject[] result = platformClientUtil.getQueryService().findLTObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());

        return BaseResult.dataList(Arrays.asList(result));
    }

    /**
     * @param btName
     * @return
     * @throws PLException
     * @throws DocumentException
     * @see OsQuereyTemplateServiceI#getObjTypeQTs(String)
     */
    @Override
    public BaseResult getObjTypeQTs(String btName) throws PLException, DocumentException {
        // A null type name is rejected before any remote call.
        VciBaseUtil.alertNotNull(btName, "类型名");
        QTInfo[] objTypeQTs = platformClientUtil.getQTDService().getObjTypeQTs(btName);
        List<QTInfoDTO> dtos = new ArrayList<QTInfoDTO>();
        // Each stored template becomes a DTO. The tree is rebuilt only when UI XML was saved
        // (advanced templates), while qtText is always parsed, so a malformed qtText aborts the
        // whole list with a DocumentException.
        for (QTInfo qtInfo : objTypeQTs) {
            QTInfoDTO qtInfoDTO = new QTInfoDTO();
            qtInfoDTO.setCreator(qtInfo.creator);
            qtInfoDTO.setBtmName(qtInfo.btmName);
            qtInfoDTO.setQtName(qtInfo.qtName);
            qtInfoDTO.setLevelFlag(qtInfo.levelFlag);
            qtInfoDTO.setQtUIText(qtInfo.qtUIText);
            if(StringUtils.isNotBlank(qtInfo.qtUIText)){
                qtInfoDTO.setTree(analysisXml(qtInfo));
            }
            qtInfoDTO.setQueryTemplate(OQTool.getQTByDoc(DocumentHelper.parseText(qtInfo.qtText),qtInfo.qtName));
            // createTime is epoch milliseconds; for example 0 would format as the local-time
            // rendering of 1970-01-01 00:00:00.
            qtInfoDTO.setCreateTimeText(DateFormatUtils.format(new Date(qtInfo.createTime), "yyyy-MM-dd HH:mm:ss"));
            dtos.add(qtInfoDTO);
        }
        return BaseResult.dataList(dtos);
    }

    /**
     * Rebuilds the map shape that getSeniorXML writes: the root's own text is the connector, and
     * each child element becomes either a nested group (its text equals AND or OR) or a trimmed
     * leaf string. For example <root>并且<child>a = 1</child><child>或者<child>b >
     * 2</child></child></root> gives {connector:"并且", child:["a = 1", {connector:"或者", child:["b >
     * 2"]}]}.
     */
    private HashMap<String,Object> analysisXml(QTInfo qtInfo) throws DocumentException {
        Document document = DocumentHelper.parseText(qtInfo.qtUIText);
        if(document==null){
            return null;
        }
        Element root = document.getRootElement();
        List<Object> childList = new ArrayList();
        HashMap<String,Object> treeMap = new HashMap<String,Object>();
        // dom4j getText returns only this element's direct text, not its children's, so the
        // connector is read without the nested conditions.
        treeMap.put("connector",root.getText());
        List<Element> children = root.elements();
        Iterator<Element> i = children.iterator();
        while (i.hasNext()) {
            Element child = i.next();
            if(AND.equals(child.getText())||OR.equals(child.getText())){
                childList.add(addDefaultMutableTree(child));
            }else {
                childList.add(child.getText().trim());
            }
        }
        treeMap.put("child",childList);
        return treeMap;
    }

    /**
     * Same recursion as analysisXml, for a nested group element; it calls itself for every deeper
     * group, so the tree depth is unbounded.
     */
    public Map<String,Object> addDefaultMutableTree(Element element){
        List<Object> childList = new ArrayList();
        List<Element> children = element.elements();
        Map<String,Object> treeMap = new HashMap<String,Object>();
        treeMap.put("connector",element.getText());
        Iterator<Element> i = children.iterator();
        while (i.hasNext()) {
            Element child = i.next();
            if(AND.equals(child.getText())||OR.equals(child.getText())){
                childList.add(addDefaultMutableTree(child));
            }else {
                childList.add(child.getText().trim());
            }
        }
        treeMap.put("child",childList);
        return treeMap;
    }

    /**
     * 是否存在模板
     *
     * @param name
     * @return
     * @throws PLException
     */
    @Override
    public BaseResult isExistsQT(String name) throws PLException {
        // Only a null name is rejected here; the platform's boolean answer is returned as the
        // success payload.
        VciBaseUtil.alertNotNull(name, "询模板名");
        return BaseResult.success(platformClientUtil.getQTDService().isExistsQT(name));
    }

    /**
     * 保存查询模板
     *
     * @param qtInfoDTO
     * @return
     * @throws PLException
     */
    @Override
    public BaseResult linkSave(QTInfoDTO qtInfoDTO) throws PLException {
        // Saving reuses getQT and the same OQTool check as getCriteria, so a template that cannot
        // run cannot be saved either.
        QueryTemplate qt = getQT(qtInfoDTO);

        String checkInfo = OQTool.checkQT(qt);
        if (!checkInfo.equals("OK")) {
            throw new PLException("500", new String[]{checkInfo});
        }


        // The template id is the user-chosen name, which also becomes qtName. Order info is copied
        // from the DTO because getQT does not carry it over.
        qt.setId(qtInfoDTO.getQtName());
        qt.setOrderInfoList(qtInfoDTO.getQueryTemplate().getOrderInfoList());

        QTInfo qtWrapper = new QTInfo();
        qtWrapper.qtName = qt.getId();
        // For link templates the btmName field holds the link type name, and addExportTreeNode
        // later matches on it.
        qtWrapper.btmName = qt.getLinkType();
        qtWrapper.creator = WebUtil.getCurrentUserId();
        qtWrapper.createTime = System.currentTimeMillis();
        // A null tree stores empty UI text; a non-null tree goes through getSeniorXML, which also
        // returns "" when the tree is empty.
        if (qtInfoDTO.getTree()==null){
            qtWrapper.qtUIText = "";
        }else {
            qtWrapper.qtUIText = getSeniorXML(qtInfoDTO);
        }
        // levelFlag is stored with the template so that reading it back tells whether a condition
        // tree should be shown.
        qtWrapper.levelFlag = qtInfoDTO.getLevelFlag();
        // qtText is the executable template XML; getObjTypeQTs parses it back with
        // OQTool.getQTByDoc.
        qtWrapper.qtText = OQTool.qtTOXMl(qt).asXML();

        boolean saveFlag = platformClientUtil.getQTDService().saveQT(qtWrapper);
        if (saveFlag) {
            return BaseResult.success();
        } else {
            return BaseResult.fail("保存查询模板失败");
        }
    }

    /**
     * 获取链接类型查询模板树
     *
     * @return
     * @throws PLException
     */
    @Override
    public BaseResult getLinkTree() throws PLException {
        // Lists every link type that has at least one stored template and attaches the names of
        // its templates as leaves under a root labelled with the business-type label.
        LinkType[] linkTypes = null;
        QTInfo[] qts = null;
        HashMap<String, Object> tree = new HashMap<String, Object>();
        tree.put("text", "业务类型");
            if (linkTypes == null) {
                List<LinkType> es = new ArrayList<>();
                linkTypes = platformClientUtil.getLinkTypeService().getLinkTypes();
                for (LinkType lt : linkTypes) {
                    // One remote call per link type, used only to decide whether the type is kept.
                    QTInfo[] qtWrappers = platformClientUtil.getQTDService().getObjTypeQTs(lt.name);
                    if (qtWrappers.length != 0) {
                        es.add(lt);
                    }
                }
                linkTypes = es.toArray(new LinkType[es.size()]);
                // All templates are fetched once; addExportTreeNode filters them per type instead
                // of querying per type.
                qts = platformClientUtil.getQTDService().getAllQTs();
            }
            List<HashMap<String, Object>> childList = new ArrayList<HashMap<String, Object>>();
            for (LinkType plAction : linkTypes) {
                HashMap<String, Object> childTree = new HashMap<String, Object>();
                // Node text is "tag/name"; the oid is carried so the front end can identify the
                // type.
                childTree.put("text", plAction.tag + "/" + plAction.name);
                childTree.put("oid", plAction.oid);
                addExportTreeNode(plAction, qts, childTree);
                childList.add(childTree);
            }
            tree.put("children", childList);
        return BaseResult.success(tree);
    }


    /**
     * 创建导出树的节点
     *
     * @param linkType
     * @param qts
     * @param tree
     */
    private void addExportTreeNode(LinkType linkType, QTInfo[] qts, HashMap<String, Object> tree) {
        // Matches templates to a type by btmName after cutting the type name at the first "【".
        // Import appends status suffixes in that bracket, so "partLink【...】" compares as
        // "partLink"; a name without the bracket is compared whole.
        List<String> childList = new ArrayList<String>();
        for (QTInfo qtItem : qts) {
            int splitLength = linkType.name.indexOf("【");
            if (splitLength == -1) {
                splitLength = linkType.name.length();
            }
            if (qtItem.btmName.equals(linkType.name.substring(0, splitLength))) {
                childList.add(qtItem.qtName);
            }
        }
        tree.put("children", childList);
    }

    /**
     * 生成高级查询模板条件树
     *
     * @param qtInfoDTO
     * @return
     */
    private String getSeniorXML(QTInfoDTO qtInfoDTO) {
        // Serializes the advanced condition tree into the XML that analysisXml reads back: the
        // connector is the root's text, each leaf is <child>escaped text</child>, and each nested
        // group is written by getSeniorChildXML. A non-empty tree must carry a "child" list.
        HashMap<String, Object> tree = qtInfoDTO.getTree();
        if (tree.isEmpty()) {
            return "";
        }
        StringBuilder xmlStr = new StringBuilder(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        // The connector is appended without escaping; it is expected to be one of the AND or OR
        // labels.
        xmlStr.append(tree.get("connector"));
        List<Object> childrens = (List<Object>) tree.get("child");
        Iterator<Object> children = childrens.iterator();
        while (children.hasNext()) {
            Object obj = children.next();
            // Children arrive as fastjson JSONObjects when the DTO was bound from JSON. Only
            // objects whose connector is AND or OR are written as groups; any other object is
            // written as a leaf via String.valueOf.
            if (obj instanceof JSONObject) {
                if (((JSONObject) obj).get("connector").equals(AND)
                        || ((JSONObject) obj).get("connector").equals(OR)) {
                    xmlStr.append(getSeniorChildXML((JSONObject) obj));
                    continue;
                }
            }
            xmlStr.append("<child>").append(escapeXmlText(String.valueOf(obj))).append("</child>");
        }
        return xmlStr.append("</root>").toString();
    }

    /**
     * 拼接高级查询模板条件树
     *
     * @param childs
     * @return
     */
    private String getSeniorChildXML(JSONObject childs) {
        // Opens a <child> element whose direct text is the group connector and nests its children
        // inside it. A group without a child list returns "", so the whole group is dropped from
        // the XML.
        StringBuilder xmlStr = new StringBuilder("<child>" + childs.get("connector"));
        List<Object> childrens = (List<Object>) childs.get("child");
        if (childrens == null) {
            return "";
        }
        Iterator<Object> child = childrens.iterator();
        while (child.hasNext()) {
            Object obj = child.next();
            if (obj instanceof JSONObject) {
                if (((JSONObject) obj).get("connector").equals(AND)
                        || ((JSONObject) obj).get("connector").equals(OR)) {
                    xmlStr.append(getSeniorChildXML((JSONObject) obj));
                    continue;
                }
            }
            xmlStr.append("<child>").append(escapeXmlText(String.valueOf(obj))).append("</child>");
        }
        return xmlStr.append("</child>").toString();
    }

    /**
     * 转义XML文本中的特殊字符
     * @param text
     * @return
     */
    private String escapeXmlText(String text) {
        // "&" is replaced first so the "&" inside the entities produced by the later replacements
        // is not escaped again; for example "a<b & c" becomes "a&lt;b &amp; c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     *获取QueryTemplate实例
     * @param qtInfoDTO
     * @return
     * @throws PLException
     */
    public QueryTemplate getQT(QTInfoDTO qtInfoDTO) throws PLException {
        // Builds a link-type template from the DTO: type "link", the link type taken from btmName,
        // and direction, btmType, version, leaf flag and level copied from the DTO's
        // queryTemplate, which must be non-null.
        QueryTemplate qt = new QueryTemplate();
        qt.setType("link");
        qt.setLinkType(qtInfoDTO.getBtmName());
        qt.setDirection(qtInfoDTO.getQueryTemplate().getDirection());
        qt.setBtmType(qtInfoDTO.getQueryTemplate().getBtmType());
        qt.setVersion(qtInfoDTO.getQueryTemplate().getVersion());
        qt.setQueryISLeaf(qtInfoDTO.getQueryTemplate().isQueryISLeaf());
        qt.setLevel(qtInfoDTO.getQueryTemplate().getLevel());

        // Selecting "*" returns all attributes of the matched links.
        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        qt.setClauseList(clauseList);

        Condition con = new Condition();
        qt.setCondition(con);

        // For a levelFlag other than 0 or 1, the map comes back empty.
        HashMap<String, ConditionItem> ciMap = getCIMap(qtInfoDTO);

        con.setCIMap(ciMap);
        // The root name is derived from the finished map, so the map must be complete before this
        // call.
        con.setRootCIName(con.getRootCINameByCIMap(ciMap));

        return qt;
    }

    /**
     * 获取查询条件列表
     * @param qtInfoDTO
     * @return
     * @throws PLException
     */
    private HashMap<String, ConditionItem> getCIMap(QTInfoDTO qtInfoDTO) throws PLException {
        // Flat mode: each row map, with keys "clause", "operator" and "ordinaryValue", becomes a
        // leaf ci1..ciN, and the leaves are then chained together with "and" parents.
        HashMap<String, ConditionItem> ciMap = new HashMap<>();
        //普通查询
        if (qtInfoDTO.getLevelFlag() == 0) {
            for (int i = 0; i < qtInfoDTO.getCondition().size(); i++) {
                ConditionItem ci = new ConditionItem();
                String id = "ci" + (i + 1);
                ci.setId(id);
                ci.setLeafFlag(true);
                HashMap<String, String> condition = (HashMap<String, String>) qtInfoDTO.getCondition().get(i);
                String clause = condition.get("clause");
                String operator = condition.get("operator");
                String ordinaryValue = condition.get("ordinaryValue");
                LeafInfo leafInfo = new LeafInfo();
                // The T_OID. and F_OID. prefixes are assumed to start the clause, since a fixed
                // six characters are cut off. For "T_OID.owner.name", clause_ is "owner.name" and
                // fpIndex is 5, so the leaf clause becomes "T_OID.owner", the remaining clause is
                // "name" and the sub-query is getRefQT("owner", "name", ...).
                if (clause.contains("T_OID.") || clause.contains("F_OID.")) {
                    String clause_ = clause.substring(6);
                    if (clause_.contains(".")){
                        int fpIndex = clause_.indexOf(".");
                        String refAbName = clause.substring(0, fpIndex + 6);
                        clause = clause.substring(fpIndex + 6 + 1);
                        leafInfo.setClause(refAbName);
                        refAbName = refAbName.substring(6);
                        leafInfo.setOperator(IN);
                        QueryTemplate qt = getRefQT(refAbName,clause,operator,ordinaryValue);
                        LeafValue lValue = new LeafValue();
                        lValue.setQueryTemplate(qt);
                        leafInfo.setValue(lValue);
                    }else {
                        leafInfo.setClause(clause);
                        leafInfo.setOperator(operator);
                        LeafValue lValue = new LeafValue();
                        leafInfo.setValue(lValue);
                        // A value of the form "qtName;attr" means the values come from another
                        // stored template. That template is loaded by name, its select list is cut
                        // to attr and it becomes an IN sub-query; "partQT;oid" selects oid from
                        // partQT. Text must follow the semicolon, or values has no second element.
                        if(ordinaryValue.contains(";")){
                            leafInfo.setOperator(IN);
                            String [] values = ordinaryValue.split(";");
                            String QTname = values[0];
                            String attr = values[1].substring(0,values[1].length());
                            try {
                                QTInfo qt = platformClientUtil.getQTDService().getQT(QTname);
                                String qtText = qt.qtText;
                                QueryTemplate qt_ = OQTool.getQTByQTText(qt.qtName, qtText);
                                List <String> clauseList = new ArrayList<String>();
                                clauseList.add(attr);
                                qt_.setClauseList(clauseList);
                                lValue.setQueryTemplate(qt_);
                            } catch (PLException e) {
                                // PLException is rethrown unchanged, while a parse failure of the
                                // stored qtText is turned into a PLException with code "500".
                                throw e;
                            } catch (DocumentException e1) {
                                throw new PLException("500", new String[]{"查询模板解析失败"});
                            }
                        }else {
                            // Without a semicolon the value is compared literally with the row's
                            // own operator.
                            lValue.setOrdinaryValue(ordinaryValue);
                        }
                    }
                }else if (clause.contains(".")){
                    int fpIndex = clause.indexOf(".");
                    String refAbName = clause.substring(0, fpIndex);
                    clause = clause.substring(fpIndex + 1);
                    leafInfo.setClause(refAbName);
                    leafInfo.setOperator(IN);
                    QueryTemplate qt = getRefQT(refAbName,clause,operator,ordinaryValue);
                    LeafValue lValue = new LeafValue();
                    lValue.setQueryTemplate(qt);
                    leafInfo.setValue(lValue);
                }else {
                    leafInfo.setClause(clause);
                    leafInfo.setOperator(operator);
                    LeafValue lValue = new LeafValue();
                    leafInfo.setValue(lValue);
                    if (ordinaryValue.contains(";")){
                        leafInfo.setOperator(IN);
                        String [] values = ordinaryValue.split(";");
                        String QTname = values[0];
                        String attr = values[1].substring(0,values[1].length());
                        try {
                            QTInfo qt = platformClientUtil.getQTDService().getQT(QTname);
                            String qtText = qt.qtText;
                            QueryTemplate qt_ = OQTool.getQTByQTText(qt.qtName, qtText);
                            List <String> clauseList = new ArrayList<String>();
                            clauseList.add(attr);
                            qt_.setClauseList(clauseList);
                            lValue.setQueryTemplate(qt_);
                        } catch (PLException e) {
                            throw e;
                        } catch (DocumentException e1) {
                            throw new PLException("500", new String[]{"查询模板解析失败"});
                        }
                    }else {
                        lValue.setOrdinaryValue(ordinaryValue);
                    }
                }
                ci.setLeafInfo(leafInfo);
                ciMap.put(ci.getId(), ci);
            }
            // HashMap key order is hash order, not ci1..ciN, but every link is "and", so the
            // result does not depend on it. With three leaves, count starts at 3: ci4 joins the
            // first two keys and ci5 joins ci4 with the third, making ci(2N-1) the root. One leaf
            // gets no parent, and zero rows leave the map empty.
            Iterator<String> iterator = ciMap.keySet().iterator();
            List<ConditionItem> ciList = new ArrayList<ConditionItem>();
            String lCIId = null;
            if (iterator.hasNext()) {
                lCIId = iterator.next();
            }
            int count = ciMap.size();
            while (iterator.hasNext()) {
                String rCIId = iterator.next();
                ConditionItem pCI = new ConditionItem();
                String pId = "ci" + (++count);
                pCI.setId(pId);
                pCI.setLeafFlag(false);
                ChildrenInfo pChildrenInfo = new ChildrenInfo();
                pChildrenInfo.setLeftCIName(lCIId);
                pChildrenInfo.setConnector("and");
                pChildrenInfo.setRightCIName(rCIId);
                pCI.setChildrenInfo(pChildrenInfo);
                ciList.add(pCI);
                lCIId = pId;
            }
            // Parents are collected in a separate list and added only after the loop, because
            // putting into ciMap while its keySet iterator is open would break the iteration.
            Iterator<ConditionItem> i = ciList.iterator();
            while (i.hasNext()) {
                ConditionItem ci= i.next();
                ciMap.put(ci.getId(), ci);
            }
        } else if (qtInfoDTO.getLevelFlag() == 1) {//高级查询
            ciMap = getCIMapForSeniorTree(qtInfoDTO);
        }
        return ciMap;
    }

    /**
     * 获取查询条件列表
     * @param qtInfoDTO
     * @return
     * @throws PLException
     */
    private HashMap<String, ConditionItem> getCIMapForSeniorTree(QTInfoDTO qtInfoDTO) throws PLException {
        // Flattens the advanced tree into a list in which each item's id is "ci" plus its 1-based
        // position. Every new leaf or group is joined to the current last item (the running root)
        // by a parent that carries the top-level connector, which makes the combination
        // left-associative. An empty tree returns null rather than an empty map.
        HashMap<String, ConditionItem> ciMap = new HashMap<String, ConditionItem>();
        HashMap<String, Object> tree = qtInfoDTO.getTree();
        if (tree.isEmpty()) {
            return null;
        }
        List<ConditionItem> ciList = new ArrayList<ConditionItem>();
        // The connector is passed on as the label it has in the tree, unlike the literal "and"
        // used in flat mode.
        String connector = String.valueOf(tree.get("connector"));
        List<Object> childrens = (List<Object>) tree.get("child");
        Iterator<Object> children = childrens.iterator();
        while (children.hasNext()) {
            Object obj = children.next();
            if (obj instanceof JSONObject) {
                if (((JSONObject) obj).get("connector").equals(AND)
                        || ((JSONObject) obj).get("connector").equals(OR)) {
                    // beginId is size+1 so the sub-list's ids continue the numbering. A group
                    // without a child list gives null and is skipped; the last element of the
                    // sub-list is that group's root.
                    List<ConditionItem> subCIList = getCIList((JSONObject) obj, ciList.size() + 1);
                    if (subCIList == null) {
                        continue;
                    }
                    if (ciList.size() > 0) {
                        ConditionItem leftCI = ciList.get(ciList.size() - 1);
                        ConditionItem rightCI = subCIList.get(subCIList.size() - 1);
                        ciList.addAll(subCIList);

                        ConditionItem pCI = new ConditionItem();
                        // The parent's id is computed before it is added, keeping id equal to
                        // position. For children "a = 1" and "b > 2": a becomes ci1, b becomes
                        // ci2, and parent ci3 joins ci1 and ci2.
                        pCI.setId("ci" + (ciList.size() + 1));
                        ciList.add(pCI);
                        pCI.setLeafFlag(false);
                        ChildrenInfo cInfo = new ChildrenInfo();
                        pCI.setChildrenInfo(cInfo);
                        cInfo.setLeftCIName(leftCI.getId());
                        cInfo.setConnector(connector);
                        cInfo.setRightCIName(rightCI.getId());
                    } else {
                        ciList.addAll(subCIList);
                    }
                    continue;
                }
            }
            // Blank text is skipped, and so is text that contains none of the operator substrings
            // below; both are dropped silently.
            String text = String.valueOf(obj);
            if (text == null || text.equals("")) {
                continue;
            }
            //判断符号是不是包含于节点内部
            if(text.contains("=")||text.contains("!=")||text.contains("包含")||text.contains("in")||text.contains("not in")
                    ||text.contains(">=")||text.contains(">")||text.contains("<=")||text.contains("<")){

                if (ciList.size() > 0) {
                    ConditionItem leftCI = ciList.get(ciList.size() - 1);
                    ConditionItem rightCI = getCIByNode(text, ciList.size() + 1);
                    ciList.add(rightCI);
                    ConditionItem pCI = new ConditionItem();
                    pCI.setId("ci" + (ciList.size() + 1));
                    ciList.add(pCI);
                    pCI.setLeafFlag(false);
                    ChildrenInfo cInfo = new ChildrenInfo();
                    pCI.setChildrenInfo(cInfo);
                    cInfo.setLeftCIName(leftCI.getId());
                    cInfo.setConnector(connector);
                    cInfo.setRightCIName(rightCI.getId());
                } else {
                    ConditionItem ci = getCIByNode(text, ciList.size() + 1);
                    ciList.add(ci);
                }
            }

        }
        // The last item in the list is the root, and getQT recovers it through
        // getRootCINameByCIMap.
        for (int i = 0; i < ciList.size(); i++) {
            ConditionItem ci = ciList.get(i);
            ciMap.put(ci.getId(), ci);
        }
        return ciMap;
    }

    /**
     * 获取查询条件列表
     * @param children
     * @param beginId
     * @return
     * @throws PLException
     */
    private List<ConditionItem> getCIList(JSONObject children, int beginId) throws PLException {
        // Same flattening for a nested group, with ids drawn from beginId so they stay unique
        // across siblings and depth; beginId always equals the starting id plus the number of
        // items added. Starting at 3 with [x=1, y=2]: x is ci3, y is ci4 and the parent is ci5,
        // and the returned list ends with its root ci5.
        List<ConditionItem> ciList = new ArrayList<ConditionItem>();
        String connector = String.valueOf(children.get("connector"));
        List<Object> childrens = (List<Object>) children.get("child");
        if (childrens == null) {
            return null;
        }
        Iterator<Object> child = childrens.iterator();
        while (child.hasNext()) {
            Object obj = child.next();
            if (obj instanceof JSONObject) {
                if (((JSONObject) obj).get("connector").equals(AND)
                        || ((JSONObject) obj).get("connector").equals(OR)) {
                    // The recursive call gets the current counter, and the counter is then
                    // advanced by the sub-list size so that the next id follows the sub-list.
                    List<ConditionItem> subCIList = getCIList((JSONObject) obj, beginId);
                    if (subCIList == null) {
                        continue;
                    }
                    if (ciList.size() > 0) {
                        ConditionItem leftCI = ciList.get(ciList.size() - 1);
                        ConditionItem rightCI = subCIList.get(subCIList.size() - 1);
                        ciList.addAll(subCIList);
                        beginId += subCIList.size();

                        ConditionItem pCI = new ConditionItem();
                        pCI.setId("ci" + (beginId));
                        ciList.add(pCI);
                        beginId += 1;
                        pCI.setLeafFlag(false);
                        ChildrenInfo cInfo = new ChildrenInfo();
                        pCI.setChildrenInfo(cInfo);
                        cInfo.setLeftCIName(leftCI.getId());
                        cInfo.setConnector(connector);
                        cInfo.setRightCIName(rightCI.getId());
                    } else {
                        ciList.addAll(subCIList);
                        beginId += subCIList.size();
                    }
                    continue;
                }
            }
            String text = String.valueOf(obj);
            if (text == null || text.equals("")) {
                continue;
            }
            //判断符号是不是包含于节点内部
            if(text.contains("=")||text.contains("!=")||text.contains("包含")||text.contains("in")||text.contains("not in")
                    ||text.contains(">=")||text.contains(">")||text.contains("<=")||text.contains("<")){

                if (ciList.size() > 0) {
                    ConditionItem leftCI = ciList.get(ciList.size() - 1);
                    ConditionItem rightCI = getCIByNode(text, beginId);
                    ciList.add(rightCI);
                    beginId += 1;
                    ConditionItem pCI = new ConditionItem();
                    pCI.setId("ci" + (beginId));
                    ciList.add(pCI);
                    beginId += 1;
                    pCI.setLeafFlag(false);
                    ChildrenInfo cInfo = new ChildrenInfo();
                    pCI.setChildrenInfo(cInfo);
                    cInfo.setLeftCIName(leftCI.getId());
                    cInfo.setConnector(connector);
                    cInfo.setRightCIName(rightCI.getId());
                } else {
                    ConditionItem ci = getCIByNode(text, beginId);
                    ciList.add(ci);
                    beginId += 1;
                }
            }
        }
        return ciList;
    }

    /**
     * 根据每一个节点获取查询条件
     * @param text
     * @param id
     * @return
     * @throws PLException
     */
    private ConditionItem getCIByNode(String text, int id) throws PLException {
        // Splits a node text into clause, operator and value. Multi-character tokens are tested
        // first so that "!=", ">=", "<=" and "not in" are not taken as "=", ">", "<" or "in". For
        // "age >= 18" the operator is ">=", the clause is "age" and the value is "18".
        ConditionItem ci = new ConditionItem();
        ci.setId("ci" + id);
        ci.setLeafFlag(true);
        LeafInfo leafInfo = new LeafInfo();
        ci.setLeafInfo(leafInfo);
        String operator = null;
        //先判断多字符的符号，避免被其中包含的单字符符号截获
        if (text.contains("!=")) {
            operator = UNEQUAL;
        } else if (text.contains(">=")) {
            operator = GTE;
        } else if (text.contains("<=")) {
            operator = LTE;
        } else if (text.contains("=")) {
            operator = EQUAL;
        } else if (text.contains("包含")) {
            operator = CONTAINS;
        } else if (text.contains("not in")) {
            operator = NOTIN;
        } else if (text.contains(">")) {
            operator = GT;
        } else if (text.contains("<")) {
            operator = LT;
        } else if (text.contains("in")) {
            operator = IN;
        }
        // Callers pass only text containing one of the tested tokens, so operator is always set
        // here. indexOf takes the first occurrence of the token.
        int operatorIndex = text.indexOf(operator);
        String clause = text.substring(0, operatorIndex).trim();
        String ordinaryValue = text.substring(operatorIndex + operator.length()).trim();
        // Same reference handling as in getCIMap, but a value containing ";" is kept as a literal
        // here rather than being read as another template's name.
        if (clause.contains("T_OID.") || clause.contains("F_OID.")) {
            String clause_ = clause.substring(6);
            if (clause_.contains(".")){
                int fpIndex = clause_.indexOf(".");
                String refAbName = clause.substring(0, fpIndex + 6);
                clause = clause.substring(fpIndex + 6 + 1);
                leafInfo.setClause(refAbName);
                refAbName = refAbName.substring(6);
                leafInfo.setOperator(IN);
                QueryTemplate qt = getRefQT(refAbName,clause,operator,ordinaryValue);
                LeafValue lValue = new LeafValue();
                lValue.setQueryTemplate(qt);
                leafInfo.setValue(lValue);
            }else {
                leafInfo.setClause(clause);
                leafInfo.setOperator(operator);
                LeafValue lValue = new LeafValue();
                leafInfo.setValue(lValue);
                lValue.setOrdinaryValue(ordinaryValue);
            }
        }else if (clause.contains(".")){
            int fpIndex = clause.indexOf(".");
            String refAbName = clause.substring(0, fpIndex);
            clause = clause.substring(fpIndex + 1);
            leafInfo.setClause(refAbName);
            leafInfo.setOperator(IN);
            QueryTemplate qt = getRefQT(refAbName,clause,operator,ordinaryValue);
            LeafValue lValue = new LeafValue();
            lValue.setQueryTemplate(qt);
            leafInfo.setValue(lValue);
        }else {
            leafInfo.setClause(clause);
            leafInfo.setOperator(operator);
            LeafValue lValue = new LeafValue();
            leafInfo.setValue(lValue);
            lValue.setOrdinaryValue(ordinaryValue);
        }
        return ci;
    }

    /**
     * 获取Reference引用QueryTemplate
     * @param refAbName
     * @param clause
     * @param operator
     * @param ordinaryValue
     * @return
     * @throws PLException
     */
    private QueryTemplate getRefQT(String refAbName, String clause, String operator, String ordinaryValue) throws PLException {
        // Builds a sub-query that selects OID from the type a reference attribute points to. The
        // attribute's "other" text gives refFlag (0 makes a "btm" query, 1 a "link" query) and the
        // type name; any other flag leaves the type unset. The condition is a single leaf, ci1,
        // which is also the root.
        QueryTemplate qt= new QueryTemplate();
        List <String> clauseList = new ArrayList<String>();
        clauseList.add("OID");
        qt.setClauseList(clauseList);
        AttributeDef refAb = platformClientUtil.getAttributeService().getAttributeDefByName(refAbName);
        OtherInfo otherInfo = OtherInfo.getOtherInfoByText(refAb.other);
        int refFlag = otherInfo.getRefFlag();
        String type = otherInfo.getRefTypeName();
        if (refFlag==0){
            qt.setType("btm");
            qt.setBtmType(type);
        }else if (refFlag==1){
            qt.setType("link");
            qt.setLinkType(type);
        }
        Condition condition = new Condition();
        qt.setCondition(condition);
        condition.setRootCIName("ci1");
        HashMap<String,ConditionItem> ciMap = new HashMap<String,ConditionItem>();
        condition.setCIMap(ciMap);
        ConditionItem ci = new ConditionItem();
        ci.setId("ci1");
        ciMap.put(ci.getId(),ci);
        ci.setLeafFlag(true);
        LeafInfo leafInfo = new LeafInfo();
        // Further dots recurse one level per segment. "owner.dept.name" gives an outer query
        // "qt_owner_dept" with the leaf dept IN an inner query "qt_dept_name", whose leaf is name
        // with the original operator and value.
        if (clause.contains(".")){
            int fpIndex = clause.indexOf(".");
            String refAbName_ = clause.substring(0, fpIndex);
            clause = clause.substring(fpIndex + 1);
            leafInfo.setClause(refAbName_);
            leafInfo.setOperator(IN);
            QueryTemplate qt_ = getRefQT(refAbName_,clause,operator,ordinaryValue);
            LeafValue lValue = new LeafValue();
            lValue.setQueryTemplate(qt_);
            leafInfo.setValue(lValue);
            qt.setId("qt_"+refAbName+"_"+refAbName_);
        }else {
            leafInfo.setClause(clause);
            leafInfo.setOperator(operator);
            LeafValue lValue = new LeafValue();
            lValue.setOrdinaryValue(ordinaryValue);
            leafInfo.setValue(lValue);
            qt.setId("qt_"+refAbName+"_"+clause);
        }
        ci.setLeafInfo(leafInfo);
        condition.setCIMap(ciMap);
        return qt;
    }

    /**
     * 根据字符串返回版本情况对应int值
     *
     * @param versionValue
     * @return
     */
    public int getVersion(String versionValue) {
        // Maps the Chinese version labels to 1 through 7; any other label gives 0, and a null
        // label throws.
        int version = 0;
        if (versionValue.equals("当前版本当前版次")) {
            version = 1;
        } else if (versionValue.equals("当前版本最新版次")) {
            version = 2;
        } else if (versionValue.equals("最新版本最新版次")) {
            version = 3;
        } else if (versionValue.equals("当前版次")) {
            version = 4;
        } else if (versionValue.equals("当前版本")) {
            version = 5;
        } else if (versionValue.equals("当前命名对象")) {
            version = 6;
        } else if (versionValue.equals("已发布的最新版本")) {
            version = 7;
        }
        return version;
    }

    /**
     * The existence check uses the lower-cased name, so the test is against the lower-case form of
     * whatever the user typed.
     */
    private void checkName(QTD qtd) throws PLException {
        if (qtd.name.equals("")){
            throw new PLException("500",new String[]{"请输入模板定义名"});
        }
        if (!qtd.name.matches("[a-z A-Z]*")){
            throw new PLException("500",new String[]{"模板定义名只能为英文字母"});
        }
        if (platformClientUtil.getQTDService().isExistsQTD(qtd.name.toLowerCase())) {
            throw new PLException("500",new String[]{"该模板定义名已经被使用, 请更换"});
        }
    }

    /**
     * 导出链接类型的查询模板
     * @param names
     * @param response
     * @throws PLException
     * @throws IOException
     */
    @Override
    public void expLinkTemplate(List<String> names, HttpServletResponse response) throws PLException, IOException {
        // Gathers each named template, its link type, the type's attribute names and its link-type
        // definitions into one LinkQTExportData keyed by template name and type name. The object
        // is written with Java serialization to a timestamped temp file, which is sent in the
        // response and then deleted.
        String defaultTempFolder = LocalFileUtil.getDefaultTempFolder();
        String vciqtmfFileName = defaultTempFolder + File.separator + "LinkTemplateExp" + new Date().getTime() + ".vciqtf";
        //导出的LinkQTExportData实例
        LinkQTExportData exportData = new LinkQTExportData();
        for (String name: names) {
            QTInfo qt = platformClientUtil.getQTDService().getQT(name);
            exportData.getAllQTs().put(qt.qtName,qt);
            LinkType linkType = platformClientUtil.getLinkTypeService().getLinkType(qt.btmName);
            // A missing type, or one with an empty oid, leaves the template in the export without
            // its type. An export with no types at all is later rejected by addImportData, which
            // requires all four maps to be non-empty.
            if (linkType!= null&&!linkType.oid.equals("")){
                exportData.getSelectedBtmItems().put(linkType.name,linkType);
                exportData.getSelectedBtmAttrs().put(linkType.name,linkType.attributes);
                exportData.getAllQTDs().put(linkType.name,platformClientUtil.getQTDService().getLinkTypeQTDs(linkType.name));
            }
        }
        ObjectOutputStream vciamfFileStream = null;
        try {
            //文件导出，含相关QueryTemplate模板。
            File vciqtmfFile = new File(vciqtmfFileName);
            vciamfFileStream = new ObjectOutputStream(new FileOutputStream(vciqtmfFile));
            vciamfFileStream.writeObject(exportData);
        } finally {
            try {
                if (vciamfFileStream != null) {
                    vciamfFileStream.flush();
                    vciamfFileStream.close();
                }
            } catch (Exception e) {
                throw new PLException("500",new String[]{"导出流关闭异常！"});
            }
        }

        ControllerUtil.writeFileToResponse(response, vciqtmfFileName);

        FileUtil.del(vciqtmfFileName);
    }

    /**
     * 导入链接类型的查询模板
     * @param file
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @Override
    public BaseResult impLinkTemplate(MultipartFile file) throws IOException, ClassNotFoundException {
        // A missing file returns a fail result, while a wrong extension throws; only files ending
        // in ".vciqtf" are read.
        String importFail = "importFail";
        if (file == null) {
            return BaseResult.fail(importFail, new String[]{"无导入的文件"});
        }
        if (!file.getOriginalFilename().endsWith(".vciqtf")) {
            throw new VciBaseException("仅能上传.vciqtf格式文件，请重新上传！");
        }
        // resolveClass runs for every class descriptor in the stream before an instance is built,
        // so the name filter applies to nested objects as well as the top one.
        ObjectInputStream inputStream = new ObjectInputStream(file.getInputStream()) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isImportClassAllowed(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "不支持的导入数据类型");
                }
                return super.resolveClass(desc);
            }
        };
        LinkQTExportData qtExportData;
        try {
            // Exactly one object is read; anything other than a LinkQTExportData fails the cast
            // with a ClassCastException.
            qtExportData = (LinkQTExportData) inputStream.readObject();
        } finally {
            inputStream.close();
        }
        List<LinkType> ltsNew = new ArrayList<>();//导入信息链接类型集合
        List<QTInfo> qTWrapperNew = new ArrayList<>();//导入信息查询模板集合
        Map<String,QTD[]> norepQTDs = new HashMap<>();//导入信息查询模板定义对象数组
        // addImportData fills the three collections and saves what it can. The resulting tree
        // reuses addExportTreeNode, which strips the "【" status suffixes so templates still match
        // their types.
        addImportData(qtExportData,ltsNew,qTWrapperNew,norepQTDs);
        QTInfo[] qts = qTWrapperNew.toArray(new QTInfo[qTWrapperNew.size()]);
        HashMap<String, Object> tree = new HashMap<String, Object>();
        tree.put("text", "链接类型");
        List<HashMap<String, Object>> childList = new ArrayList<HashMap<String, Object>>();
        for (LinkType plAction : ltsNew) {
            HashMap<String, Object> childTree = new HashMap<String, Object>();
            childTree.put("text", plAction.tag + "/" + plAction.name);
            childTree.put("oid", plAction.oid);
            addExportTreeNode(plAction, qts, childTree);
            childList.add(childTree);
        }
        tree.put("children", childList);
        return BaseResult.success(tree);
    }

    /**
     * 判断导入文件中的类是否为模板导出数据所使用的类型
     * @param className
     * @return
     */
    private boolean isImportClassAllowed(String className) {
        // Strips array dimensions and then checks the package prefix. "[[Ljava.lang.String;"
        // reduces to "java.lang.String" and is allowed; a primitive array such as "[B" leaves one
        // character and is allowed; "java.io.File" is refused.
        String name = className;
        boolean isArray = false;
        while (name.startsWith("[")) {
            name = name.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (name.startsWith("L") && name.endsWith(";")) {
                name = name.substring(1, name.length() - 1);
            } else {
                return name.length() == 1;
            }
        }
        return name.startsWith("com.taltatro.") || name.startsWith("java.lang.") || name.startsWith("java.util.");
    }

    /**
     * 添加模板导入数据
     * @param qtExportData
     * @param ltsNew
     * @param qTWrapperNew
     * @param norepQTDs
     */
    private void addImportData(LinkQTExportData qtExportData,List<LinkType> ltsNew,List<QTInfo> qTWrapperNew,Map<String,QTD[]> norepQTDs){
        // All four maps must be non-empty, or the import is refused. The steps must run in this
        // order: find missing definitions, classify link types (this sets the name suffixes), keep
        // only definitions of types that have templates, and finally decide and save each
        // template, which reads both the suffixes and the definitions.
        Map<String, QTD[]> allQTDs = qtExportData.getAllQTDs();//查询模板定义对象
        Map<String,LinkType> selectedBtmItems = qtExportData.getSelectedBtmItems();//链接类型
        Map<String,String[]> selectedBtmAttrs = qtExportData.getSelectedBtmAttrs();//链接类型属性
        Map<String,QTInfo> allSelectedQTs = qtExportData.getAllQTs();//查询模板
        if (allQTDs.size()!=0&&allQTDs!=null&&selectedBtmItems.size()!=0&&selectedBtmItems!=null
                &&selectedBtmAttrs.size()!=0&&selectedBtmAttrs!=null&&allSelectedQTs.size()!=0&&allSelectedQTs!=null){
            Set<Map.Entry<String, QTD[]>> allQtdEntries = allQTDs.entrySet();//导入数据所有查询模板定义对象的键值对
            Set<Map.Entry<String, QTInfo>> allQtEntries = allSelectedQTs.entrySet();//导入数据所有查询模板的键值对
            Set<Map.Entry<String, LinkType>> btmItemEntries = selectedBtmItems.entrySet();//导入数据链接类型的键值对
            //判断查询模板定义名是否存在
            for (Map.Entry<String, QTD[]> entry : allQtdEntries) {
                String btmName = entry.getKey();
                QTD[] qtds = entry.getValue();
                //判断查询模板定义名是否存在
                getPLQtIsInDB(btmName,qtds,norepQTDs);
            }
            //判断链接类型是否存在
            for (Map.Entry<String, LinkType> entry : btmItemEntries) {
                String btmName = entry.getKey();
                LinkType linkType = entry.getValue();
                //判断链接类型是否存在
                getPLQtBtmItem(btmName,linkType,ltsNew);
            }

            // Narrows the missing definitions to types that own at least one imported template, so
            // no definition is added for a type without templates.
            Map<String,QTD[]> newNorepQTDs = getnewNorepQTDs(norepQTDs,allSelectedQTs);

            //判断数据库中是否存在该查询模板以及查询模板是否属于该链接类型
            for (Map.Entry<String, QTInfo> entry : allQtEntries) {
                String name = entry.getKey();
                QTInfo qtWrapper = entry.getValue();
                //判断数据库中是否存在该查询模板以及查询模板是否属于该链接类型
                getPLQtWrapper(name,qtWrapper,ltsNew,qTWrapperNew,newNorepQTDs);
            }
        }else{
            throw new VciBaseException("导入的模板数据有误!!!");
        }
    }

    /**
     * 判断查询模板是否存在
     * @param btmName
     * @param qtds
     * @param norepQTDs
     */
    private void getPLQtIsInDB(String btmName,QTD[] qtds,Map<String,QTD[]> norepQTDs){
        // Keeps only the imported definitions whose names are absent from the platform's list for
        // that type name, and records the type only when at least one remains. A platform error
        // aborts the whole import.
        try {
            QTD[] bizQtds = platformClientUtil.getQTDService().getBizTypeQTDs(btmName);
            QTD[] newQtds = null;
            List<QTD> newQtdList = new ArrayList<>();
            for (QTD qtd: qtds) {
                boolean isleat = true;
                for (int i = 0; i <bizQtds.length; i++) {
                    if (qtd.name.equals(bizQtds[i].name)){
                        isleat = false;
                        break;
                    }
                }
                if (isleat){
                    newQtdList.add(qtd);
                }
            }
            if (newQtdList.size()!=0){
                newQtds = newQtdList.toArray(new QTD[newQtdList.size()]);
                norepQTDs.put(btmName,newQtds);
            }
        } catch (PLException e) {
            throw new VciBaseException("获取查询模板定义失败！");
        }
    }

    /**
     * 获取链接类型
     * @param btmName
     * @param linkType
     * @param ltsNew
     */
    private void getPLQtBtmItem(String btmName,LinkType linkType,List<LinkType> ltsNew){
        // Classifies one imported link type against the platform. If a platform type has the same
        // name, its attribute, from and to arrays are compared with Arrays.equals, which is
        // order-sensitive: {"a","b"} differs from {"b","a"}. The platform's object then receives
        // the already-exists or differs suffix; otherwise the imported type receives the
        // does-not-exist suffix.
        try {
            LinkType queryLinkType = platformClientUtil.getLinkTypeService().getLinkType(btmName);
            LinkType[] btmArray = platformClientUtil.getLinkTypeService().getLinkTypes();
            String [] attrs = queryLinkType.attributes;//链接类型属性
            String [] btmFrom = queryLinkType.btmItemsFrom;//链接类型from端业务类型
            String [] btmTo = queryLinkType.btmItemsTo;//链接类型to端业务类型
            boolean b = true;
            for (int i = 0; i <btmArray.length; i++) {
                if (btmArray[i].name.equals(btmName)) {
                    b = false;
                    //判断链接类型属性、from端和to端是否一致。
                    if (Arrays.equals(linkType.attributes,attrs)&&Arrays.equals(linkType.btmItemsFrom,btmFrom)
                            &&Arrays.equals(linkType.btmItemsTo,btmTo)) {
                        // The suffix is appended to the name field itself; later steps recover the
                        // base name by cutting at "【" and read the status with endsWith.
                        btmArray[i].name = btmArray[i].name + "【链接类型已存在】";
                        ltsNew.add(btmArray[i]);
                    } else {
                        btmArray[i].name = btmArray[i].name + "【链接类型存在但属性不一致】";
                        ltsNew.add(btmArray[i]);
                    }
                }
            }
            if (b) {
                linkType.name = linkType.name + "【链接类型不存在】";
                ltsNew.add(linkType);
            }
        } catch (PLException e) {
            // The error is only printed, so this type is missing from ltsNew and its templates
            // match no type and do not appear in the result.
            e.printStackTrace();
        }
    }

    /**
     * 判断模板以及链接类型
     * @param name
     * @param qtWrapper
     * @param ltsNew
     * @param qTWrapperNew
     * @param newNorepQTDs
     */
    private void getPLQtWrapper(String name,QTInfo qtWrapper,List<LinkType> ltsNew,List<QTInfo> qTWrapperNew,Map<String,QTD[]> newNorepQTDs){
        // Every name in ltsNew carries a "【" suffix, so the substring cut never sees -1. A
        // template whose name already exists on the platform is never saved, only labelled with
        // its type's status; a new template is saved only when its type is in the already-exists
        // state.
        try {
            // All platform templates are fetched again for every imported template.
            QTInfo[] qtws = platformClientUtil.getQTDService().getAllQTs();//系统的所有模板
            boolean islaet = true;
            for (int i = 0; i <qtws.length; i++) {
                //判断数据库中是否存在该查询模板
                if (name.equals(qtws[i].qtName)) {
                    islaet = false;
                    for (LinkType lt : ltsNew) {
                        //判断该模板是否属于该链接类型
                        if (qtWrapper.btmName.equals(lt.name.substring(0, lt.name.indexOf("【")))) {
                            //链接类型已存在
                            if (lt.name.endsWith("【链接类型已存在】")) {
                                qtWrapper.qtName = qtWrapper.qtName + "【查询模板已存在，不导入】";
                                qTWrapperNew.add(qtWrapper);
                            } else if (lt.name.endsWith("【链接类型存在但属性不一致】")) {
                                qtWrapper.qtName = qtWrapper.qtName + "【查询模板所属链接类型属性不一致，不导入】";
                                qTWrapperNew.add(qtWrapper);
                            } else {
                                qtWrapper.qtName = qtWrapper.qtName + "【查询模板所属链接类型不存在，不导入】";
                                qTWrapperNew.add(qtWrapper);
                            }
                        }
                    }
                }
            }
            //模板不存在
            if (islaet) {
                for (LinkType btmItem : ltsNew) {
                    if (qtWrapper.btmName.equals(btmItem.name.substring(0, btmItem.name.indexOf("【")))) {
                        if (btmItem.name.endsWith("【链接类型已存在】")) {
                            String qtdFailInfo = "";
                            QTD[] qtds = newNorepQTDs.get(qtWrapper.btmName);
                            if (qtds != null) {
                                for (QTD qtd : qtds) {
                                    QTD qtdByName = platformClientUtil.getQTDService().getQTDByName(qtd.name);
                                    // A definition is added only when no definition with that name
                                    // exists or the stored one has a blank name.
                                    if (qtdByName == null || !StringUtils.isNotBlank(qtdByName.name)) {
                                        //添加查询模板定义
                                        boolean b = platformClientUtil.getQTDService().addQTD(qtd);
                                        if (!b) {
                                            //添加失败
                                            qtdFailInfo = qtdFailInfo + "导入查询模板定义【" + qtd.name + "】失败！";
                                        }
                                    }
                                }
                                // Removing the type's entry makes its definitions be added once,
                                // even when several imported templates share that type.
                                newNorepQTDs.remove(qtWrapper.btmName);
                            }
                            //添加查询模板
                            boolean success = platformClientUtil.getQTDService().saveQT(qtWrapper);
                            if (!success) {
                                //添加失败
                                qtWrapper.qtName = qtWrapper.qtName + "导入失败！";
                            } else {
                                //添加成功
                                qtWrapper.qtName = qtWrapper.qtName + "【查询模板导入成功！】";
                            }
                            qtWrapper.qtName = qtWrapper.qtName + qtdFailInfo;
                            qTWrapperNew.add(qtWrapper);

                        } else if (btmItem.name.endsWith("【链接类型存在但属性不一致】")) {
                            qtWrapper.qtName = qtWrapper.qtName + "【查询模板所属链接类型属性不一致，不导入】";
                            qTWrapperNew.add(qtWrapper);
                        } else {
                            qtWrapper.qtName = qtWrapper.qtName + "【查询模板所属链接类型不存在，不导入】";
                            qTWrapperNew.add(qtWrapper);
                        }
                    }
                }
            }
        } catch (PLException e) {
            throw new VciBaseException("导入查询模板失败！");
        }
    }

    /**
     * 获得导入模板所属类型中不重复的模板定义
     * @param norepQTDs
     * @param allQTs
     * @return
     */
    private Map<String,QTD[]> getnewNorepQTDs(Map<String,QTD[]> norepQTDs,Map<String,QTInfo> allQTs){
        // Keeps a missing-definition entry only if some imported template's btmName equals its
        // type name. For example, with entries for typeA and typeB and templates only on typeA,
        // only typeA remains; repeated matches simply put the same value again.
        Map<String,QTD[]> map = new HashMap<>();
        Set<Map.Entry<String, QTInfo>> qtEntries = allQTs.entrySet();
        Set<Map.Entry<String, QTD[]>> norepEntries = norepQTDs.entrySet();
        for (Map.Entry<String, QTD[]> norepEntry: norepEntries) {
            for (Map.Entry<String, QTInfo> entry: qtEntries) {
                if (entry.getValue().btmName.equals(norepEntry.getKey())){
                    map.put(norepEntry.getKey(),norepEntry.getValue());
                }
            }
        }
        return map;
    }

    /**
     * 删除导入的模板
     * @param templateNames
     * @return
     * @throws PLException
     */
    @Override
    public BaseResult deleteLinkTemplate(List<String> templateNames) throws PLException {
        // All names go to the platform in one call, and a false result becomes a fail result.
        boolean b =  platformClientUtil.getQTDService().deleteQTs(templateNames.toArray(new String[]{}));
        if (!b){
            return BaseResult.fail("删除失败！！！");
        }
        return BaseResult.success();
    }

}
