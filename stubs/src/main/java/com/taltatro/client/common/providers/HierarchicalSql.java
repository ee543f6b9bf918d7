/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The platform runs the program's SQL on Oracle, whose hierarchical selects
 * (START WITH ... CONNECT BY PRIOR ...) the stand-in's H2 database does not know. A statement holding such selects
 * is parsed with jsqlparser; each hierarchical select is walked here (its table read on H2 without the
 * hierarchical clause, the START WITH rows as roots, the CONNECT BY PRIOR equalities leading to the children),
 * the rows the walk reaches go, in walk order and with their LEVEL and SYS_CONNECT_BY_PATH values, into a
 * temporary table of the connection, and the statement then runs on that table in the select's place, with its
 * own select list and WHERE. Hierarchical selects over one table, with CONNECT BY made of PRIOR equalities, as
 * the program writes them; a row already on the path is not walked again (as with NOCYCLE).
 */
package com.taltatro.client.common.providers;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.util.TablesNamesFinder;
import net.sf.jsqlparser.util.deparser.ExpressionDeParser;
import net.sf.jsqlparser.util.deparser.SelectDeParser;
import net.sf.jsqlparser.util.deparser.StatementDeParser;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.jdbc.core.JdbcTemplate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class HierarchicalSql {

    private static final Pattern CONNECT_BY = Pattern.compile("(?i)\\bCONNECT\\s+BY\\b");

    private final Statement statement;

    private final List<PlainSelect> selects;

    /** Text that replaces a LEVEL column or a SYS_CONNECT_BY_PATH call when the statement is written out. */
    private final Map<Object, String> replaced = new IdentityHashMap<>();

    private final List<String> tables = new ArrayList<>();

    private HierarchicalSql(Statement statement, List<PlainSelect> selects) {
        this.statement = statement;
        this.selects = selects;
    }

    /** The statement with its hierarchical selects (inner ones first); null when it has none or is not read. */
    static HierarchicalSql parse(String sql) {
        if (sql == null || !CONNECT_BY.matcher(sql).find()) {
            return null;
        }
        Statement statement;
        try {
            statement = CCJSqlParserUtil.parse(sql);
        } catch (JSQLParserException e) {
            return null;
        }
        List<PlainSelect> selects = new ArrayList<>();
        TablesNamesFinder finder = new TablesNamesFinder() {
            @Override
            public void visit(PlainSelect plainSelect) {
                super.visit(plainSelect);
                if (plainSelect.getOracleHierarchical() != null) {
                    selects.add(plainSelect);
                }
            }
        };
        try {
            finder.getTables(statement);
        } catch (UnsupportedOperationException e) {
            return null;
        }
        return selects.isEmpty() ? null : new HierarchicalSql(statement, selects);
    }

    /** Walks every hierarchical select on the connection and returns the statement that reads the walks' tables. */
    String prepare(JdbcTemplate connection) {
        for (PlainSelect select : selects) {
            walk(connection, select);
        }
        StringBuilder buffer = new StringBuilder();
        ExpressionDeParser expressions = new ExpressionDeParser() {
            @Override
            public void visit(Column column) {
                String text = replaced.get(column);
                if (text == null) {
                    super.visit(column);
                } else {
                    getBuffer().append(text);
                }
            }

            @Override
            public void visit(Function function) {
                String text = replaced.get(function);
                if (text == null) {
                    super.visit(function);
                } else {
                    getBuffer().append(text);
                }
            }
        };
        SelectDeParser selectDeParser = new SelectDeParser(expressions, buffer);
        expressions.setSelectVisitor(selectDeParser);
        expressions.setBuffer(buffer);
        statement.accept(new StatementDeParser(expressions, selectDeParser, buffer));
        return buffer.toString();
    }

    /** Drops the walks' tables. */
    void dropTables(JdbcTemplate connection) {
        for (String table : tables) {
            connection.execute("DROP TABLE IF EXISTS " + table);
        }
    }

    /** One row of the walked table: its row id, whether it starts a walk, its keys as parent and as child. */
    private static final class Node {
        Object rowId;
        boolean root;
        List<String> parentKey;
        List<String> childKey;
        String[] pathValues;
        String[] separators;
    }

    private void walk(JdbcTemplate connection, PlainSelect select) {
        if (!(select.getFromItem() instanceof Table) || (select.getJoins() != null && !select.getJoins().isEmpty())) {
            throw new InvalidDataAccessApiUsageException("The stand-in walks hierarchical selects of one table only: " + select);
        }
        Table table = (Table) select.getFromItem();
        String alias = table.getAlias() != null ? table.getAlias().getName() : table.getName();
        OracleHierarchicalExpression hierarchy = select.getOracleHierarchical();
        List<Expression> parentSide = new ArrayList<>();
        List<Expression> childSide = new ArrayList<>();
        links(hierarchy.getConnectExpression(), parentSide, childSide);
        String name = "\"H$" + (tables.size() + 1) + "\"";
        List<Function> paths = new ArrayList<>();
        markPseudoColumns(select, alias, paths);

        StringBuilder query = new StringBuilder("SELECT ").append(alias).append("._ROWID_, CASE WHEN ")
                .append(hierarchy.getStartExpression() == null ? "1 = 1" : hierarchy.getStartExpression())
                .append(" THEN 1 ELSE 0 END");
        for (int i = 0; i < parentSide.size(); i++) {
            query.append(", ").append(parentSide.get(i)).append(", ").append(childSide.get(i));
        }
        for (Function path : paths) {
            List<Expression> args = path.getParameters() == null ? null : path.getParameters().getExpressions();
            if (args == null || args.size() != 2) {
                throw new InvalidDataAccessApiUsageException("SYS_CONNECT_BY_PATH takes two arguments: " + path);
            }
            query.append(", ").append(args.get(0)).append(", ").append(args.get(1));
        }
        query.append(" FROM ").append(table);
        int keys = parentSide.size();
        List<Node> nodes = connection.query(query.toString(), (rs, n) -> node(rs, keys, paths.size()));

        Map<List<String>, List<Node>> byChildKey = new HashMap<>();
        for (Node node : nodes) {
            if (node.childKey != null) {
                byChildKey.computeIfAbsent(node.childKey, k -> new ArrayList<>()).add(node);
            }
        }
        List<Object[]> visits = new ArrayList<>();
        for (Node node : nodes) {
            if (node.root) {
                visit(node, 1, new String[paths.size()], new HashSet<>(), byChildKey, visits);
            }
        }

        StringBuilder columns = new StringBuilder(alias).append(".*, CAST(0 AS INT) \"H$LEVEL\"");
        StringBuilder values = new StringBuilder(alias).append(".*, ?");
        for (int i = 0; i < paths.size(); i++) {
            columns.append(", CAST('' AS VARCHAR) \"H$PATH").append(i + 1).append('"');
            values.append(", ?");
        }
        columns.append(", CAST(0 AS INT) \"H$SEQ\"");
        values.append(", ?");
        connection.execute("CREATE LOCAL TEMPORARY TABLE " + name + " AS SELECT " + columns + " FROM " + table
                + " WITH NO DATA");
        tables.add(name);
        connection.batchUpdate("INSERT INTO " + name + " SELECT " + values + " FROM " + table + " WHERE " + alias
                + "._ROWID_ = ?", visits);

        select.setOracleHierarchical(null);
        select.setFromItem(new Table(name).withAlias(new Alias(alias, false)));
        if (select == statement && select.getOrderByElements() == null) {
            select.addOrderByElements(new OrderByElement().withExpression(new Column(new Table(alias), "\"H$SEQ\"")));
        }
    }

    /** The PRIOR equalities of CONNECT BY, split into the parent row's and the child row's expressions. */
    private static void links(Expression condition, List<Expression> parentSide, List<Expression> childSide) {
        if (condition instanceof AndExpression) {
            links(((AndExpression) condition).getLeftExpression(), parentSide, childSide);
            links(((AndExpression) condition).getRightExpression(), parentSide, childSide);
        } else if (condition instanceof EqualsTo && ((EqualsTo) condition).getOraclePriorPosition() != 0) {
            EqualsTo equals = (EqualsTo) condition;
            boolean priorLeft = equals.getOraclePriorPosition() == EqualsTo.ORACLE_PRIOR_START;
            parentSide.add(priorLeft ? equals.getLeftExpression() : equals.getRightExpression());
            childSide.add(priorLeft ? equals.getRightExpression() : equals.getLeftExpression());
        } else {
            throw new InvalidDataAccessApiUsageException(
                    "The stand-in walks CONNECT BY made of PRIOR equalities only: " + condition);
        }
    }

    /** Notes the select's own LEVEL columns and SYS_CONNECT_BY_PATH calls, to be read from the walk's table. */
    private void markPseudoColumns(PlainSelect select, String alias, List<Function> paths) {
        ExpressionVisitorAdapter finder = new ExpressionVisitorAdapter() {
            @Override
            public void visit(Column column) {
                if (column.getTable() == null && "LEVEL".equalsIgnoreCase(column.getColumnName())) {
                    replaced.put(column, alias + ".\"H$LEVEL\"");
                }
            }

            @Override
            public void visit(Function function) {
                if ("SYS_CONNECT_BY_PATH".equalsIgnoreCase(function.getName())) {
                    paths.add(function);
                    replaced.put(function, alias + ".\"H$PATH" + paths.size() + "\"");
                } else {
                    super.visit(function);
                }
            }
        };
        for (SelectItem<?> item : select.getSelectItems()) {
            item.getExpression().accept(finder);
            if (item.getAlias() == null && replaced.containsKey(item.getExpression())
                    && item.getExpression() instanceof Column) {
                item.setAlias(new Alias(((Column) item.getExpression()).getColumnName(), false));
            }
        }
        if (select.getWhere() != null) {
            select.getWhere().accept(finder);
        }
        if (select.getOrderByElements() != null) {
            for (OrderByElement order : select.getOrderByElements()) {
                order.getExpression().accept(finder);
            }
        }
    }

    private static Node node(ResultSet rs, int keys, int paths) throws SQLException {
        Node node = new Node();
        node.rowId = rs.getObject(1);
        node.root = rs.getInt(2) == 1;
        String[] parent = new String[keys];
        String[] child = new String[keys];
        for (int i = 0; i < keys; i++) {
            Object p = rs.getObject(3 + 2 * i);
            Object c = rs.getObject(4 + 2 * i);
            parent[i] = p == null ? null : PlatformStandInDatabase.text(p);
            child[i] = c == null ? null : PlatformStandInDatabase.text(c);
        }
        node.parentKey = Arrays.asList(parent).contains(null) ? null : Arrays.asList(parent);
        node.childKey = Arrays.asList(child).contains(null) ? null : Arrays.asList(child);
        node.pathValues = new String[paths];
        node.separators = new String[paths];
        for (int i = 0; i < paths; i++) {
            node.pathValues[i] = PlatformStandInDatabase.text(rs.getObject(3 + 2 * keys + 2 * i));
            node.separators[i] = PlatformStandInDatabase.text(rs.getObject(4 + 2 * keys + 2 * i));
        }
        return node;
    }

    /** Adds the row and then, depth first, the rows below it: level, paths, order and row id of each. */
    private static void visit(Node node, int level, String[] parentPaths, Set<Node> onPath,
                              Map<List<String>, List<Node>> byChildKey, List<Object[]> visits) {
        String[] paths = new String[parentPaths.length];
        Object[] visit = new Object[paths.length + 3];
        visit[0] = level;
        for (int i = 0; i < paths.length; i++) {
            paths[i] = PlatformStandInDatabase.nullToEmpty(parentPaths[i]) + node.separators[i] + node.pathValues[i];
            visit[i + 1] = paths[i];
        }
        visit[paths.length + 1] = visits.size() + 1;
        visit[paths.length + 2] = node.rowId;
        visits.add(visit);
        onPath.add(node);
        List<Node> children = node.parentKey == null ? null : byChildKey.get(node.parentKey);
        if (children != null) {
            for (Node child : children) {
                if (!onPath.contains(child)) {
                    visit(child, level + 1, paths, onPath, byChildKey, visits);
                }
            }
        }
        onPath.remove(node);
    }
}
