/*
 * Spring service behind a data-authorization screen that reads a business type's grant rules
 * (GrandValue) from the platform framework service and turns them into a table of rule rows by
 * operation columns. getData calls getTableHeader first and then getTableData, which finds each
 * rule's column by looking up the operation's display label in that header, so the two helpers
 * must produce identical labels or the cell is dropped. saveGrand replaces one rule by deleting it
 * and saving the new values, and re-saves the captured old values if the save fails. authResult
 * and queryBusiness are independent: one parses a rights-check string into header and boolean
 * lists, the other previews object or link attribute values. The only shared state is the injected
 * platformClientUtil; every call reads fresh from platform services.
 */
package com.taltatro.web.service.impl;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.CheckValue;
import com.taltatro.corba.framework.data.GrandValue;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.dto.AuthResultDTO;
import com.taltatro.dto.OsDataAuthDTO;
import com.taltatro.pagemodel.OpItemVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.web.service.OsDataAuthServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OsDataAuthServiceImpl implements OsDataAuthServiceI {

    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * 获取表格数据
     *
     * @param typeName
     * @return
     * @throws PLException
     */
    @Override
    public BaseResult getData(String typeName) throws PLException {

        // One query feeds both helpers, so the header and the rows are built from the same
        // snapshot of grant values.
        GrandValue[] grandValues = platformClientUtil.getFrameworkService().queryGrand(typeName);

        //获取表头
        List<String> tableHeader = new ArrayList<>();
        // Must run before getTableData, which resolves each grant cell's column through
        // tableHeader.indexOf.
        getTableHeader(grandValues, tableHeader, typeName);
        //获取表格数据
        List<Map> rowList = new ArrayList<>();
        getTableData(grandValues, tableHeader, typeName, rowList);
        // Unlike the map inside getTableData, this one maps display name to action code, and
        // always holds the query entry even when the type has no actions.
        Map<String, String> actionsMap = getAllActionsByType2(typeName, "business");
        OsDataAuthDTO tableData=new OsDataAuthDTO();
        tableData.setTableHeader(tableHeader);
        tableData.setRowList(rowList);
        tableData.setActionMap(actionsMap);
        return BaseResult.success(tableData);
    }

    /**
     * 授权
     *
     * @param grandValues
     * @return
     * @throws PLException
     */
    @Override
    public BaseResult saveGrand(List<GrandValue> grandValues) throws PLException {

        boolean isTrue = false;

        //先删除已存在的规则
        GrandValue[] existing = platformClientUtil.getFrameworkService().queryGrand(grandValues.get(0).identifier.split("_")[0]);
        List<GrandValue> oldValues = new ArrayList<>();
        // Old values with the same rule name are captured before the delete so they can be
        // restored if the new save fails.
        for (GrandValue gv : existing) {
            if (StringUtils.equals(grandValues.get(0).ruleName, gv.ruleName)) {
                oldValues.add(gv);
            }
        }
        isTrue = platformClientUtil.getFrameworkService().deleteTypeRuleGrand(grandValues.get(0).identifier.split("_")[0], grandValues.get(0).ruleName);

        if (!isTrue) {
            throw new VciBaseException("数据权限删除失败！");
        }

        // The old rule is removed before the new values are saved, so a failed save puts the
        // old values back.
        boolean isTrue_add = false;

        // Any exception from the save is turned into a false result so the restore branch below
        // still runs.
        try {
            //保存权限规则
            isTrue_add = platformClientUtil.getFrameworkService().saveGrand(grandValues.toArray(new GrandValue[grandValues.size()]));

        } catch (Exception e) {
            isTrue_add = false;
        }

        if (isTrue_add) {
            return BaseResult.success("保存成功！");
        } else {
            // Restoring only happens when the rule existed before; the restore's return value is
            // not examined and the failure exception is thrown either way.
            if (!oldValues.isEmpty()) {
                platformClientUtil.getFrameworkService().saveGrand(oldValues.toArray(new GrandValue[oldValues.size()]));
            }
            throw new VciBaseException("数据权限保存失败！");
        }
    }

    /**
     * 删除授权规则
     *
     * @param typeName
     * @param ruleName
     * @return
     * @throws PLException
     */
    @Override
    public BaseResult deleteTypeRuleGrand(String typeName, String ruleName) throws PLException {

        // Both outcomes are returned as a success result; only the message text tells them apart.
        boolean isTrue = platformClientUtil.getFrameworkService().deleteTypeRuleGrand(typeName, ruleName);

        if (!isTrue) {
            return BaseResult.success("删除失败！");
        } else {
            return BaseResult.success("删除成功！");
        }
    }

    /**
     * 权限结果
     *
     * @param params
     * @return
     */

    @Override
    public BaseResult authResult(CheckValue params) {
        // Whatever operations the caller asked for are replaced by this fixed comma-separated list
        // before the check.
        params.opname = "query,add,edit,remove,choose,choosedoc,cpdoc,pastedoc,imp,analyze,exp,rev,transfer,del,imp,ptop.add ,ptop.del,ptop.mody,lc.begin,lc.end";//添加需要查询鉴权的操作权限
        if (StringUtils.isBlank(params.objectoid)) {
            // A blank object oid is replaced by a fixed oid so checkRight always receives one.
            params.objectoid = "22385E82-485C-549D-E2F4-91278E9E0A76";
        }
        List<String> tableHeaders = new ArrayList<>();//表头
        List<Object> tableValues = new ArrayList<>();//表格数据：0,1
        List<OpItemVO> opitems = new ArrayList<>();//循环次数：鉴权操作权限个数
        try {
            String where = platformClientUtil.getFrameworkService().checkRight(params);

            String[] ops = where.split(":");//按照:分割：query,1:query,1:...

            for (String s : ops) {
                // Empty segments, such as the one after a trailing colon, are skipped; a segment
                // with no comma throws an index error that the catch turns into a
                // VciBaseException.
                if (s != null && !s.equals("")) {

                    OpItemVO item = new OpItemVO();
                    //按照，分割：query、1
                    String[] op = s.split(",");
                    item.setName(op[0]);//query
                    item.setValue(op[1]);//1
                    tableHeaders.add(op[0]);
                    opitems.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new VciBaseException("鉴权出错\n" + e.getLocalizedMessage());
        }
        for (int n = 0; n < opitems.size(); n++) {//0~需要查询鉴权的操作权限个数
            // Worked example: a result of query,1:add,0 gives headers [query, add] and values
            // [true, false], kept in the same order.
            tableValues.add(opitems.get(n).getValue().equals("1"));//值为1时为true，否则为false
        }

        AuthResultDTO authResultDTO=new AuthResultDTO();
        authResultDTO.setTableValues(tableValues);
        authResultDTO.setTableHeader(tableHeaders);

        return BaseResult.success(authResultDTO);
    }

    /**
     * 授权预览查询
     *
     * @param btmName
     * @param boFlag
     * @param btmType
     * @return
     */
    @Override
    public BaseResult queryBusiness(String btmName, boolean boFlag, String btmType) {

        // The template asks for all columns of btmName with no condition, and its id qt1 is also
        // passed as the query id.
        QueryTemplate qt = new QueryTemplate();
        qt.setBtmType(btmName);
        List<String> clauseList = new ArrayList<>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        qt.setType(btmType);
        qt.setCondition(null);
        qt.setId("qt1");
        List<Object> tableValues = new ArrayList<>();

        try {
            // The returned header is the system attribute names followed by the type's own
            // attribute names, replacing the list holding only "*".
            clauseList = new ArrayList<>(Arrays.asList(platformClientUtil.getBtmService().getSysAttributeNames()));
            clauseList.addAll(Arrays.asList(platformClientUtil.getBtmService().getAttributeNames(btmName)));

            if (boFlag) {
                BusinessObject result[] = platformClientUtil.getQueryService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());

                for (int i = 0; i < result.length; i++) {
                    List<Object> lineData = new ArrayList<>();

                    BusinessObject bo = result[i];

                    AttributeValue[] attList = bo.hisAttrValList;

                    // Values are read by position up to the header length, which assumes
                    // hisAttrValList follows the header order and is at least that long; a shorter
                    // list throws an index error that the PLException catch does not handle.
                    for (int j = 0; j < clauseList.size(); j++) {
                        lineData.add(attList[j].value);
                    }

                    tableValues.add(lineData);

                }
            } else {
                LinkObject[] loResult = platformClientUtil.getQueryService().findLTObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());

                for (int i = 0; i < loResult.length; i++) {
                    List<Object> lineData = new ArrayList<>();

                    LinkObject lo = loResult[i];
                    AttributeValue[] attList = lo.hisAttrValList;

                    // Link rows take every attribute value present, so a row's length follows the
                    // link's own attribute list rather than the header.
                    for (int j = 0; j < attList.length; j++) {
                        lineData.add(attList[j].value);
                    }

                    tableValues.add(lineData);
                }
            }

        } catch (PLException e) {
            // A query error is reported to the caller.
            e.printStackTrace();
            throw new VciBaseException("查询出错\n" + e.getLocalizedMessage());
        }

        Map<String, Object> resultData = new HashMap<>();
        resultData.put("tableHeader", clauseList);
        resultData.put("tableValues", tableValues);

        return BaseResult.success(resultData);
    }

    /**
     * 获取所有Actions
     *
     * @return
     */
    private Map<String, String> getAllActionsByType2(String typeName, String type) throws PLException {
        // Keys are display names, so two actions sharing a plName leave only the later one's code.
        Map<String, String> boActions2 = new HashMap<>();
        boActions2.put("查询", "query");
        PLAction[] allActions = this.platformClientUtil.getUIService().getAllPLActionEntityByType(typeName);
        if (allActions == null || allActions.length == 0) {
            return boActions2;
        } else {
            for (int i = 0; i < allActions.length; i++) {
                // Only actions whose plTypeType equals the type argument are added.
                if (allActions[i].plTypeType.equals(type)) {
                    boActions2.put(allActions[i].plName, allActions[i].plCode);
                }
            }
            return boActions2;
        }
    }

    /**
     * 获取自定义业务类型表格数据
     *
     * @param grandValues
     * @param tableHeader
     * @throws PLException
     */
    private void getTableData(GrandValue[] grandValues, List<String> tableHeader, String typeName, List<Map> rowList) throws PLException {
        // Each rule-name group becomes exactly one table row.
        Map<String, List<GrandValue>> splitRuleMap = splitRuleByName(grandValues);
        //构造所有的操作
        LinkType[] links = null;
        LifeCycle lifeCycle = null;
        BizType btm = null;
        // Any failure looking up the type, its outgoing links or its lifecycle is printed and
        // swallowed; links then default to empty and a null lifeCycle yields no transition
        // operations.
        try {
            btm = platformClientUtil.getBtmService().getBizTypeByName(typeName);
            links = platformClientUtil.getLinkTypeService().getLinkTypeByBtmName(btm.name, "from");
            LifeCycle lifeCyles[] = platformClientUtil.getLifeCycleService().getLifeCycles();
            for (int m = 0; m < lifeCyles.length; m++) {
                if (lifeCyles[m].name.equals(btm.lifeCycle)) {
                    lifeCycle = lifeCyles[m];
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (links == null) {
            links = new LinkType[0];
        }

        PLAction[] allActions = this.platformClientUtil.getUIService().getAllPLActionEntityByType(typeName);
        if (allActions == null) {
            allActions = new PLAction[0];
        }
        Iterator<Map.Entry<String, List<GrandValue>>> iter = splitRuleMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<GrandValue>> entry = iter.next();
            List<GrandValue> rules = entry.getValue();
            // Row keys are "rules" for the group, "0" for the rule name, "1" for the rule-type
            // label, and stringified header indices for each grant cell.
            Map<Object, Object> columnData = new HashMap<>();
            columnData.put("rules", rules);
            // Maps action code to display label; it does not depend on the rule group, so it comes
            // out the same for every row.
            Map<String, String> actionMap = new HashMap();
            actionMap.put("query", "查询");
            for (int i = 0; i < allActions.length; i++) {
                if (allActions[i].plTypeType.equals("business")) {
                    actionMap.put(allActions[i].plCode, allActions[i].plName);
                }
            }
            for (int j = 0; j < links.length; j++) {
                for (int i = 0; i < allActions.length; i++) {
                    if (allActions[i].plTypeType.equals("link")) {
                        // Link operations are keyed as linkName.code and labelled linkName.plName,
                        // matching the way getTableHeader rewrites the same identifiers.
                        actionMap.put(links[j].name + "." + allActions[i].plCode, links[j].name + "." + allActions[i].plName);
                    }
                }
                actionMap.put(links[j].name + ".query", links[j].name + ".查询");
            }

            TransitionVO[] transitions = null;
            if (lifeCycle != null) {
                transitions = lifeCycle.routes;
            } else {
                transitions = new TransitionVO[0];
            }
            for (int j = 0; j < transitions.length; j++) {
                // Transition key and label are the same lifecycleName.connect text that
                // getTableHeader appends, so these columns resolve directly.
                String name = lifeCycle.name + "." + transitions[j].connect;
                actionMap.put(name, name);
            }
            for (int j = 0; j < rules.size(); j++) {
                // Every rule in the group shares the rule name, but the type label is rewritten
                // per rule, so the last rule's ruleType decides column 1.
                columnData.put("0", rules.get(j).ruleName);
                // Rule types 1, 3 and 0 get their own labels; any other value falls through to the
                // all-denied label.
                if (rules.get(j).ruleType.equals("1")) {
                    columnData.put("1", "允许规则");
                } else if (rules.get(j).ruleType.equals("3")) {
                    columnData.put("1", "拒绝规则");
                } else if (rules.get(j).ruleType.equals("0")) {
                    columnData.put("1", "全部有权");
                } else {
                    columnData.put("1", "全部无权");
                }

                // The operation is the text after the last underscore; an identifier with no
                // underscore gives lastIndexOf -1, start 0, and the whole identifier as the
                // operation.
                int start = rules.get(j).identifier.lastIndexOf("_") + 1;//获取权限操作在identifier里的开始位置

                String op = rules.get(j).identifier.substring(start, rules.get(j).identifier.length());//获取权限操作
                String headerName = null;
                Set<String> keys = null;
                // actionMap always holds at least the query entry, so keys is never left null
                // here.
                if (actionMap.size() > 0) {
                    keys = actionMap.keySet();
                }
                if (keys.size() != 0) {
                    for (String key : keys) {
                        if (op.equals(key)) {
                            headerName = actionMap.get(key);
                            break;
                        }
                    }
                }

                // Worked example: with header [规则名称, 规则类型, 查询, ...], operation query maps to 查询 at
                // index 2, so key "2" gets isGrand == '1'; operations with no label or no header
                // column leave no cell.
                int columnIndex = -1;//属性包含操作从表头获取角标，以此为准获取表格数据
                if (headerName != null) {
                    columnIndex = tableHeader.indexOf(headerName);
                }

                if (columnIndex >= 0) {
                    columnData.put(String.valueOf(columnIndex), rules.get(j).isGrand == '1');
                }

            }
            rowList.add(columnData);
        }
    }

    /**
     * 获取自定义业务类型表头名称
     *
     * @param tableHeader
     * @return
     */
    private void getTableHeader(GrandValue[] grandValues, List<String> tableHeader, String typeName) throws PLException {
        // Distinct operations are kept in first-seen order, which fixes the order of the operation
        // columns.
        List<String> ops = new ArrayList<>();
        for (int i = 0; i < grandValues.length; i++) {
            int start = grandValues[i].identifier.lastIndexOf("_") + 1;
            String op = grandValues[i].identifier.substring(start, grandValues[i].identifier.length());
            if (!ops.contains(op)) {
                ops.add(op);
            }
        }

        String[] operations = ops.toArray(new String[ops.size()]);
        // These two columns line up with the row keys "0" and "1" that getTableData fills.
        tableHeader.add("规则名称");
        tableHeader.add("规则类型");
        PLAction[] allActions = this.platformClientUtil.getUIService().getAllPLActionEntityByType(typeName);

        for (int m = 0; m < operations.length; m++) {
            // With no actions defined, only query and linkName.query operations get a column; all
            // other operations are left out of the header.
            if (allActions == null || allActions.length == 0) {
                if (operations[m].equals("query")) {
                    tableHeader.add("查询");
                }
                if (operations[m].endsWith(".query")) {
                    int index = operations[m].indexOf(".query");
                    StringBuilder sb = new StringBuilder(operations[m]);
                    StringBuilder actionChina = sb.replace(index + 1, operations[m].length(), "查询");
                    tableHeader.add(actionChina.toString());
                }
            } else {
                // The first action whose check matches wins; for example operation ref.add with an
                // action code add named Add has the text after the dot replaced, giving ref.Add.
                // An operation that matches no action and is not a query adds no column.
                for (int i = 0; i < allActions.length; i++) {
                    if (allActions[i].plCode.equals(operations[m])) {
                        tableHeader.add(allActions[i].plName);
                        break;
                    } else if (operations[m].endsWith("." + allActions[i].plCode)) {
                        int index = operations[m].indexOf("." + allActions[i].plCode);
                        StringBuilder sb = new StringBuilder(operations[m]);
                        StringBuilder actionChina = sb.replace(index + 1, operations[m].length(), allActions[i].plName);
                        tableHeader.add(actionChina.toString());
                        break;
                    } else if (operations[m].equals("query")) {
                        tableHeader.add("查询");
                        break;
                    } else if (operations[m].endsWith(".query")) {
                        int index = operations[m].indexOf(".query");
                        StringBuilder sb = new StringBuilder(operations[m]);
                        StringBuilder actionChina = sb.replace(index + 1, operations[m].length(), "查询");
                        tableHeader.add(actionChina.toString());
                        break;
                    }
                }
            }
        }
        LifeCycle lifeCycle = null;
        BizType btm = null;
        try {
            // Same lifecycle lookup as getTableData; on any failure it is swallowed and no
            // transition columns are added.
            btm = platformClientUtil.getBtmService().getBizTypeByName(typeName);
            LifeCycle lifeCyles[] = platformClientUtil.getLifeCycleService().getLifeCycles();
            for (int j = 0; j < lifeCyles.length; j++) {
                if (lifeCyles[j].name.equals(btm.lifeCycle)) {
                    lifeCycle = lifeCyles[j];
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        TransitionVO[] transitions = null;
        if (lifeCycle != null) {
            transitions = lifeCycle.routes;
        } else {
            transitions = new TransitionVO[0];
        }
        // Transition columns are appended after the operation columns whether or not any rule uses
        // them.
        for (int j = 0; j < transitions.length; j++) {
            tableHeader.add(lifeCycle.name + "." + transitions[j].connect);
        }
    }

    /**
     * 将Rule按ruleName组装在一起
     *
     * @param values
     * @return
     */
    private Map<String, List<GrandValue>> splitRuleByName(GrandValue[] values) {
        // A HashMap keeps no insertion order, so row order does not follow the order of the grant
        // values.
        Map<String, List<GrandValue>> splitRuleMap = new HashMap<>();

        for (int i = 0; i < values.length; i++) {
            if (splitRuleMap.get(values[i].ruleName) == null) {
                List<GrandValue> ruleOfOneName = new ArrayList<>();
                ruleOfOneName.add(values[i]);
                splitRuleMap.put(values[i].ruleName, ruleOfOneName);
            } else {
                splitRuleMap.get(values[i].ruleName).add(values[i]);
            }
        }

        return splitRuleMap;
    }
}
