/*
 * Turns column-to-value maps into condition trees, joins two trees, checks whether a query
 * template can be run, and converts templates to and from dom4j XML. In getCondition, each map
 * entry becomes a leaf item, and a new "and" item joins it to the tree built so far. Item ids come
 * from a running counter, so the top of the tree is the last item made. mergeCondition copies both
 * trees into a new map under fresh ids, then puts one join item above them. writeQT and readQT
 * mirror each other and call themselves for a template nested in a leaf value. A missing root name
 * falls back to Condition.getRootCINameByCIMap. Missing or unparsable numbers are read as 0.
 * checkQT returns "OK", or a message for the first problem it finds.
 */
package com.taltatro.client.common.oq;

import com.taltatro.common.qt.object.ChildrenInfo;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.LeafValue;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Stand-in for the maker's query template tool of this name (not available); written from its callers here.
 * Builds conditions from condition maps and turns query templates into XML text and back.
 *
 * <p>XML form (the text kept in QTInfo.qtText and sent to the query service):
 * <pre>
 * &lt;QueryTemplate id type btmType linkType direction level version queryISLeaf rightFlag secretFlag&gt;
 *   &lt;clause&gt;column&lt;/clause&gt;...
 *   &lt;orderInfo orderField orderMode level/&gt;...
 *   &lt;pageInfo pageNO rowCount/&gt;
 *   &lt;condition rootCIName&gt;
 *     &lt;ci id leaf="true"&gt;&lt;leaf clause operator&gt;&lt;value&gt;text&lt;/value&gt;&lt;/leaf&gt;&lt;/ci&gt;
 *     &lt;ci id leaf="true"&gt;&lt;leaf clause operator&gt;&lt;value&gt;&lt;QueryTemplate .../&gt;&lt;/value&gt;&lt;/leaf&gt;&lt;/ci&gt;
 *     &lt;ci id leaf="false"&gt;&lt;children left connector right/&gt;&lt;/ci&gt;
 *   &lt;/condition&gt;
 * &lt;/QueryTemplate&gt;
 * </pre>
 * Leaf operators: "=", "!=", "&gt;", "&gt;=", "&lt;", "&lt;=", "like" (value with % wildcards), "包含" (contains the
 * value), "in" and "not in"
 * (value is the list or sub-select between the parentheses, or a nested QueryTemplate).
 */
public class OQTool {

    private static final Pattern IN_LIST = Pattern.compile("(?is)\\\\(IN|NOTIN)\\s*\\((.*)\\)\\s*");

    private OQTool() {
    }

    /** The query template as an XML document. */
    public static Document qtTOXMl(QueryTemplate qt) {
        Document doc = DocumentHelper.createDocument();
        writeQT(doc.addElement("QueryTemplate"), qt);
        return doc;
    }

    /** Reads a query template from its XML document; a non-blank name becomes its id. */
    public static QueryTemplate getQTByDoc(Document doc, String qtName) {
        QueryTemplate qt = readQT(doc.getRootElement());
        if (qtName != null && !qtName.trim().isEmpty()) {
            qt.setId(qtName);
        }
        return qt;
    }

    /** Reads a query template from its XML text; a non-blank name becomes its id. */
    public static QueryTemplate getQTByQTText(String qtName, String qtText) throws DocumentException {
        return getQTByDoc(DocumentHelper.parseText(qtText), qtName);
    }

    /**
     * Checks that the template can be run: a type with its business or link type, and a consistent condition
     * tree. Returns "OK", or the first problem found.
     */
    public static String checkQT(QueryTemplate qt) {
        if (qt == null) {
            return "查询模板为空";
        }
        if ("link".equals(qt.getType())) {
            if (isBlank(qt.getLinkType())) {
                return "查询模板没有链接类型";
            }
        } else if ("btm".equals(qt.getType())) {
            if (isBlank(qt.getBtmType())) {
                return "查询模板没有业务类型";
            }
        } else {
            return "查询模板类型必须是btm或link";
        }
        Condition condition = qt.getCondition();
        if (condition == null || condition.getCIMap() == null || condition.getCIMap().isEmpty()) {
            return "OK";
        }
        Map<String, ConditionItem> ciMap = condition.getCIMap();
        String root = isBlank(condition.getRootCIName()) ? condition.getRootCINameByCIMap(condition.getCIMap()) : condition.getRootCIName();
        if (root == null || !ciMap.containsKey(root)) {
            return "查询条件没有根节点";
        }
        for (ConditionItem item : ciMap.values()) {
            if (item.isLeaf()) {
                LeafInfo leaf = item.getLeafInfo();
                if (leaf == null || isBlank(leaf.getClause()) || isBlank(leaf.getOperator())) {
                    return "查询条件" + item.getId() + "缺少属性或操作符";
                }
                if (leaf.getValue() != null && leaf.getValue().getQueryTemplate() != null) {
                    String sub = checkQT(leaf.getValue().getQueryTemplate());
                    if (!"OK".equals(sub)) {
                        return sub;
                    }
                }
            } else {
                ChildrenInfo children = item.getChildrenInfo();
                if (children == null || !ciMap.containsKey(children.getLeftCIName()) || !ciMap.containsKey(children.getRightCIName())) {
                    return "查询条件" + item.getId() + "的子条件不存在";
                }
                String connector = children.getConnector();
                if (!"and".equalsIgnoreCase(connector) && !"or".equalsIgnoreCase(connector)
                        && !"并且".equals(connector) && !"或者".equals(connector)) {
                    return "查询条件" + item.getId() + "的连接符必须是and或or";
                }
            }
        }
        return "OK";
    }

    /**
     * A condition from a map of column to value, the entries joined with "and". A value may start with an
     * operator: "\IN(...)", "\NOTIN(...)", "&gt;=", "&lt;=", "!=", "&lt;&gt;", "&gt;", "&lt;" or "="; a value with "*"
     * becomes a "like" with "%" wildcards; anything else is compared with "=". Keys of the form "${...}" are
     * query options, not columns, and are left out. Returns null when no entry is left.
     */
    public static Condition getCondition(Map<String, String> conditionMap) {
        if (conditionMap == null) {
            return null;
        }
        HashMap<String, ConditionItem> ciMap = new HashMap<>();
        String root = null;
        int next = 1;
        for (Map.Entry<String, String> entry : conditionMap.entrySet()) {
            String key = entry.getKey();
            if (key == null || key.startsWith("${")) {
                continue;
            }
            ConditionItem leaf = leafItem("ci" + next++, key, entry.getValue());
            ciMap.put(leaf.getId(), leaf);
            if (root == null) {
                root = leaf.getId();
            } else {
                ConditionItem join = joinItem("ci" + next++, root, "and", leaf.getId());
                ciMap.put(join.getId(), join);
                root = join.getId();
            }
        }
        if (root == null) {
            return null;
        }
        Condition condition = new Condition();
        condition.setCIMap(ciMap);
        condition.setRootCIName(root);
        return condition;
    }

    /** Both conditions joined with the connector ("and"/"or"); item ids are renumbered. A null side gives the other. */
    public static Condition mergeCondition(Condition left, Condition right, String connector) {
        if (isEmpty(left)) {
            return isEmpty(right) ? left : right;
        }
        if (isEmpty(right)) {
            return left;
        }
        HashMap<String, ConditionItem> ciMap = new HashMap<>();
        int[] next = {1};
        String leftRoot = copyTree(left, rootOf(left), ciMap, next);
        String rightRoot = copyTree(right, rootOf(right), ciMap, next);
        ConditionItem join = joinItem("ci" + next[0], leftRoot, connector == null ? "and" : connector.toLowerCase(Locale.ROOT), rightRoot);
        ciMap.put(join.getId(), join);
        Condition condition = new Condition();
        condition.setCIMap(ciMap);
        condition.setRootCIName(join.getId());
        return condition;
    }

    private static boolean isEmpty(Condition condition) {
        return condition == null || condition.getCIMap() == null || condition.getCIMap().isEmpty();
    }

    private static String rootOf(Condition condition) {
        String root = condition.getRootCIName();
        if (isBlank(root) || !condition.getCIMap().containsKey(root)) {
            root = condition.getRootCINameByCIMap(condition.getCIMap());
        }
        return root;
    }

    /** Copies the subtree under id into target under new ids; returns the new id of its top item. */
    private static String copyTree(Condition source, String id, Map<String, ConditionItem> target, int[] next) {
        ConditionItem item = source.getCIMap().get(id);
        if (item == null) {
            throw new IllegalArgumentException("Condition item " + id + " does not exist");
        }
        ConditionItem copy = new ConditionItem();
        copy.setLeafFlag(item.isLeaf());
        if (item.isLeaf()) {
            copy.setLeafInfo(item.getLeafInfo());
        } else {
            ChildrenInfo children = item.getChildrenInfo();
            ChildrenInfo copied = new ChildrenInfo();
            copied.setLeftCIName(copyTree(source, children.getLeftCIName(), target, next));
            copied.setConnector(children.getConnector());
            copied.setRightCIName(copyTree(source, children.getRightCIName(), target, next));
            copy.setChildrenInfo(copied);
        }
        copy.setId("ci" + next[0]++);
        target.put(copy.getId(), copy);
        return copy.getId();
    }

    private static ConditionItem leafItem(String id, String clause, String rawValue) {
        String value = rawValue == null ? "" : rawValue;
        // The list of "\IN(...)" / "\NOTIN(...)" may stand apart from the operator and be followed by blanks.
        Matcher list = IN_LIST.matcher(value);
        String operator;
        if (list.matches()) {
            operator = "IN".equalsIgnoreCase(list.group(1)) ? "in" : "not in";
            value = list.group(2);
        } else if (value.startsWith(">=") || value.startsWith("<=") || value.startsWith("!=")) {
            operator = value.substring(0, 2);
            value = value.substring(2);
        } else if (value.startsWith("<>")) {
            operator = "!=";
            value = value.substring(2);
        } else if (value.startsWith(">") || value.startsWith("<") || value.startsWith("=")) {
            operator = value.substring(0, 1);
            value = value.substring(1);
        } else if (value.contains("*")) {
            operator = "like";
            value = value.replace('*', '%');
        } else {
            operator = "=";
        }
        LeafValue leafValue = new LeafValue();
        leafValue.setOrdinaryValue(value);
        LeafInfo leafInfo = new LeafInfo();
        leafInfo.setClause(clause);
        leafInfo.setOperator(operator);
        leafInfo.setValue(leafValue);
        ConditionItem item = new ConditionItem();
        item.setId(id);
        item.setLeafFlag(true);
        item.setLeafInfo(leafInfo);
        return item;
    }

    private static ConditionItem joinItem(String id, String left, String connector, String right) {
        ChildrenInfo children = new ChildrenInfo();
        children.setLeftCIName(left);
        children.setConnector(connector);
        children.setRightCIName(right);
        ConditionItem item = new ConditionItem();
        item.setId(id);
        item.setLeafFlag(false);
        item.setChildrenInfo(children);
        return item;
    }

    private static void writeQT(Element el, QueryTemplate qt) {
        attr(el, "id", qt.getId());
        attr(el, "type", qt.getType());
        attr(el, "btmType", qt.getBtmType());
        attr(el, "linkType", qt.getLinkType());
        attr(el, "direction", qt.getDirection());
        el.addAttribute("level", String.valueOf(qt.getLevel()));
        el.addAttribute("version", String.valueOf(qt.getVersion()));
        el.addAttribute("queryISLeaf", String.valueOf(qt.isQueryISLeaf()));
        el.addAttribute("rightFlag", String.valueOf(qt.isRightFlag()));
        el.addAttribute("secretFlag", String.valueOf(qt.isSecretFlag()));
        if (qt.getClauseList() != null) {
            for (String clause : qt.getClauseList()) {
                el.addElement("clause").setText(clause == null ? "" : clause);
            }
        }
        if (qt.getOrderInfoList() != null) {
            for (OrderInfo order : qt.getOrderInfoList()) {
                Element o = el.addElement("orderInfo");
                attr(o, "orderField", order.getOrderField());
                attr(o, "orderMode", order.getOrderMode());
                o.addAttribute("level", String.valueOf(order.getLevel()));
            }
        }
        if (qt.getPageInfo() != null) {
            Element p = el.addElement("pageInfo");
            p.addAttribute("pageNO", String.valueOf(qt.getPageInfo().getPageNO()));
            p.addAttribute("rowCount", String.valueOf(qt.getPageInfo().getRowCount()));
        }
        Condition condition = qt.getCondition();
        if (!isEmpty(condition)) {
            Element c = el.addElement("condition");
            attr(c, "rootCIName", rootOf(condition));
            for (ConditionItem item : condition.getCIMap().values()) {
                Element ci = c.addElement("ci");
                attr(ci, "id", item.getId());
                ci.addAttribute("leaf", String.valueOf(item.isLeaf()));
                if (item.isLeaf() && item.getLeafInfo() != null) {
                    LeafInfo leafInfo = item.getLeafInfo();
                    Element leaf = ci.addElement("leaf");
                    attr(leaf, "clause", leafInfo.getClause());
                    attr(leaf, "operator", leafInfo.getOperator());
                    Element value = leaf.addElement("value");
                    LeafValue leafValue = leafInfo.getValue();
                    if (leafValue != null && leafValue.getQueryTemplate() != null) {
                        writeQT(value.addElement("QueryTemplate"), leafValue.getQueryTemplate());
                    } else if (leafValue != null && leafValue.getOrdinaryValue() != null) {
                        value.setText(leafValue.getOrdinaryValue());
                    }
                } else if (item.getChildrenInfo() != null) {
                    Element children = ci.addElement("children");
                    attr(children, "left", item.getChildrenInfo().getLeftCIName());
                    attr(children, "connector", item.getChildrenInfo().getConnector());
                    attr(children, "right", item.getChildrenInfo().getRightCIName());
                }
            }
        }
    }

    private static QueryTemplate readQT(Element el) {
        QueryTemplate qt = new QueryTemplate();
        qt.setId(el.attributeValue("id"));
        qt.setType(el.attributeValue("type"));
        qt.setBtmType(el.attributeValue("btmType"));
        qt.setLinkType(el.attributeValue("linkType"));
        qt.setDirection(el.attributeValue("direction"));
        qt.setLevel(intAttr(el, "level"));
        qt.setVersion(intAttr(el, "version"));
        qt.setQueryISLeaf(Boolean.parseBoolean(el.attributeValue("queryISLeaf")));
        qt.setRightFlag(Boolean.parseBoolean(el.attributeValue("rightFlag")));
        qt.setSecretFlag(Boolean.parseBoolean(el.attributeValue("secretFlag")));
        List<String> clauses = new ArrayList<>();
        for (Element clause : el.elements("clause")) {
            clauses.add(clause.getText());
        }
        qt.setClauseList(clauses);
        List<OrderInfo> orders = new ArrayList<>();
        for (Element o : el.elements("orderInfo")) {
            OrderInfo order = new OrderInfo();
            order.setOrderField(o.attributeValue("orderField"));
            order.setOrderMode(o.attributeValue("orderMode"));
            order.setLevel(intAttr(o, "level"));
            orders.add(order);
        }
        qt.setOrderInfoList(orders);
        Element p = el.element("pageInfo");
        if (p != null) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.setPageNO(intAttr(p, "pageNO"));
            pageInfo.setRowCount(intAttr(p, "rowCount"));
            qt.setPageInfo(pageInfo);
        }
        Element c = el.element("condition");
        if (c != null) {
            HashMap<String, ConditionItem> ciMap = new HashMap<>();
            for (Element ci : c.elements("ci")) {
                ConditionItem item = new ConditionItem();
                item.setId(ci.attributeValue("id"));
                item.setLeafFlag(Boolean.parseBoolean(ci.attributeValue("leaf")));
                Element leaf = ci.element("leaf");
                if (item.isLeaf() && leaf != null) {
                    LeafInfo leafInfo = new LeafInfo();
                    leafInfo.setClause(leaf.attributeValue("clause"));
                    leafInfo.setOperator(leaf.attributeValue("operator"));
                    LeafValue leafValue = new LeafValue();
                    Element value = leaf.element("value");
                    if (value != null && value.element("QueryTemplate") != null) {
                        leafValue.setQueryTemplate(readQT(value.element("QueryTemplate")));
                    } else {
                        leafValue.setOrdinaryValue(value == null ? "" : value.getText());
                    }
                    leafInfo.setValue(leafValue);
                    item.setLeafInfo(leafInfo);
                }
                Element children = ci.element("children");
                if (!item.isLeaf() && children != null) {
                    ChildrenInfo childrenInfo = new ChildrenInfo();
                    childrenInfo.setLeftCIName(children.attributeValue("left"));
                    childrenInfo.setConnector(children.attributeValue("connector"));
                    childrenInfo.setRightCIName(children.attributeValue("right"));
                    item.setChildrenInfo(childrenInfo);
                }
                ciMap.put(item.getId(), item);
            }
            Condition condition = new Condition();
            condition.setCIMap(ciMap);
            String root = c.attributeValue("rootCIName");
            condition.setRootCIName(isBlank(root) ? condition.getRootCINameByCIMap(ciMap) : root);
            qt.setCondition(condition);
        }
        return qt;
    }

    private static void attr(Element el, String name, String value) {
        if (value != null) {
            el.addAttribute(name, value);
        }
    }

    private static int intAttr(Element el, String name) {
        String value = el.attributeValue(name);
        if (isBlank(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
