package com.taltatro.web.service.impl;
import com.taltatro.corba.common.PLException;
import com.taltatro.model.PLDefination;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.web.service.UIManagerServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service
public class UIManagerServiceImpl implements UIManagerServiceI {
    @Resource
    private PlatformClientUtil platformClientUtil;

    /**
     * 组件输入数据有效性处理类的基类
     */
    private abstract class BaseComptInter {

        /**
         * 判断输入信息是否已满足要求，如果是则返回True,否则返回为False并填写提示并作为异常最终抛出
         *
         * @return
         */
        public abstract boolean checkInputIsOk() throws PLException;


        /**
         * Fills the given definition, or a new one when null, and returns it, so callers can
         * update an existing definition in place.
         */
        public abstract PLDefination getNewPLDefination(PLDefination definition);

        /**
         * 检查必须有效性
         *
         * @param tip        提示信息
         * @param txt        需要检测的信息
         * @param isRequired txt是否是必须的
         * @return
         */
        protected boolean checkRequiredIsOk(String tip, String txt, boolean isRequired) {
            // Never returns false: a blank or whitespace-only txt with isRequired throws
            // VciBaseException, and anything else returns true. The false branches in the callers
            // therefore never run, and a missing value reaches the user only as an exception.
            boolean res = false;
            if (Func.isBlank(txt) && isRequired)
                throw new VciBaseException(tip + " 不能为空！");
            res = true;
            return res;
        }

        /**
         * 检查输入业务类型的名称是否有效
         *
         * @param tipName
         * @param btmName    类型名称
         * @param isRequired
         */
        protected boolean checkBtmTypeTxtIsOk(String tipName, String btmName, boolean isRequired) throws PLException {
            boolean res = false;
            // A null tip or null name skips every check and counts as valid, even when isRequired
            // is true. Only a non-null blank value triggers the "不能为空" error.
            if (tipName == null)
                return true;
            if (btmName == null)
                return true;
            if (!checkRequiredIsOk(tipName, btmName, isRequired))
                res = false;
            else {
                if (!checkBtmNameIsExist(tipName, btmName))
                    res = false;
                else
                    res = true;
            }
            return res;
        }

        /**
         * 判断类型的标识名称是否存在系统
         *
         * @param tip
         * @param btmName
         * @return
         */
        protected boolean checkBtmNameIsExist(String tip, String btmName) throws PLException {
            boolean res = false;
            // The name is trimmed and single quotes are doubled so the value stays inside the SQL
            // string literal. Surrounding spaces are ignored when matching.
            String sql = "select count(1) count_ from plbtmtype bt where bt.name='" + btmName.trim().replace("'", "''") + "'";
            res = checkCountNotEqualZero(sql);
            if (!res) {
                // Returns true or throws. A name with no matching row fails here with a
                // PLException carrying the tip and the name as typed.
                throw new PLException("500", new String[]{String.format("%s %s 无效！", tip, btmName)});
            }
            res = true;
            return res;
        }

        /**
         * Runs a count query and reports whether the first cell of the first row is above zero.
         * Any exception, including an empty result or a non-numeric cell, is printed and yields
         * false, so each existence check reports it as an invalid name rather than as a query
         * error.
         */
        protected boolean checkCountNotEqualZero(String sql) {
            boolean res = false;
            try {
                String[][] kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
                res = Integer.valueOf(kvss[0][0]) > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        /**
         * 判断输入的参照台账是否存在
         *
         * @param tip         提示原信息
         * @param txtVIName   输入的名称
         * @param btmLinkType 类型的标识名称
         * @return
         */
        protected boolean checkPortalVITxtIsOk(String tip, String txtVIName, String btmLinkType, boolean isRequired) throws PLException {
            boolean res = false;
            if (tip == null)
                return true;
            if (txtVIName == null)
                return true;
            if (!checkRequiredIsOk(tip, txtVIName, isRequired))
                res = false;
            else {
                if (!checkPortalVIIsExist(tip, txtVIName, btmLinkType))
                    res = false;
                else
                    res = true;
            }
            return res;
        }

        /**
         * 根据数据库表信息
         * 检查门户台账是否存在
         *
         * @param tip
         * @param txtVIName
         * @param btmLinkType
         * @return
         */
        protected boolean checkPortalVIIsExist(String tip, String txtVIName, String btmLinkType) throws PLException {
            boolean res = false;
            // Both the type name and the portal VI name must match the same row, so a template
            // that exists only under another type is rejected.
            String sql = "select count(1) count_ from plportalvi vi where vi.typename='" + btmLinkType.trim().replace("'", "''") + "' and vi.viname='" + txtVIName.trim().replace("'", "''") + "'";
            res = checkCountNotEqualZero(sql);
            if (!res) {
                throw new PLException("500", new String[]{String.format("%s %s 无效！", tip, txtVIName)});
            }
            res = true;
            return res;
        }

        /**
         * 检查查询模板是否存在的
         *
         * @param tip         提示信息
         * @param txtQTName   输入的名称
         * @param btmLinkType 类型名称
         * @return
         */
        protected boolean checkQTNameTxtIsOk(String tip, String txtQTName, String btmLinkType, boolean isRequired) throws PLException {
            boolean res = false;
            if (tip == null)
                return true;
            if (txtQTName == null)
                return true;
            if (!checkRequiredIsOk(tip, txtQTName, isRequired))
                res = false;
            else {
                // The query template is the only field whose existence lookup is skipped when it
                // is blank. With isRequired false, an empty template passes, while a non-blank one
                // must exist for btmLinkType.
                if (Func.isNotBlank(txtQTName) && !checkQTIsExist(tip, txtQTName, btmLinkType)) {
                    res = false;
                } else
                    res = true;
            }
            return res;
        }

        /**
         * 根据信息判断UI布局是否存在
         *
         * @param tip         提示
         * @param uiName      UI定义的名称
         * @param btmLinkType 业务类型
         * @return
         */
        protected boolean checkUILayoutTxtIsOk(String tip, String uiName, String btmLinkType, boolean isRequired) throws PLException {
            boolean res = false;
            if (tip == null)
                return true;
            if (uiName == null)
                return true;
            if (!checkRequiredIsOk(tip, uiName, isRequired))
                res = false;
            else {
                if (!checkUILayoutIsExist(tip, uiName, btmLinkType))
                    res = false;
                else
                    res = true;
            }
            return res;
        }

        /**
         * 判断UI布局是否存在
         *
         * @param tip
         * @param uiName
         * @param txtType
         * @return
         */
        private boolean checkUILayoutIsExist(String tip, String uiName, String txtType) throws PLException {
            boolean res = false;
            // Matches the UI layout by plcode within its related type; trimming and quote doubling
            // follow the same rule as the other lookups.
            String sql = "select count(1) count_ from PLUILAYOUT ui where ui.PLRELATEDTYPE='" + txtType.trim().replace("'", "''") + "' and ui.plcode='" + uiName.trim().replace("'", "''") + "'";
            res = checkCountNotEqualZero(sql);
            if (!res) {
                throw new PLException("500", new String[]{String.format("%s %s 无效！", tip, uiName)});
            }
            res = true;
            return res;
        }

        /**
         * 判断查询模板是否存在
         *
         * @param tip
         * @param txtQTName
         * @param txtType
         * @return
         */
        protected boolean checkQTIsExist(String tip, String txtQTName, String txtType) throws PLException {
            boolean res = false;
            // A query template is only valid for the type it is registered under, given here by
            // txtType.
            String sql = "select count(1) count_ from PL_QTEMPLATE qt where qt.btmname ='" + txtType.trim().replace("'", "''") + "' and qt.qtname='" + txtQTName.trim().replace("'", "''") + "'";
            res = checkCountNotEqualZero(sql);
            if (!res) {
                throw new PLException("500", new String[]{String.format("%s %s 无效！", tip, txtQTName)});
            }
            res = true;
            return res;
        }

        /**
         * 检查输入的链接类型名称
         *
         * @param tip          名称
         * @param linkTypeName 链接类型名称
         * @return
         * @throws PLException
         */
        protected boolean checkLinkTypeTxtIsOk(String tip, String linkTypeName, boolean isRequired) throws PLException {
            boolean res = false;
            if (tip == null)
                return true;
            if (linkTypeName == null)
                return true;
            if (!checkRequiredIsOk(tip, linkTypeName, isRequired)) {
                res = false;
            } else {
                if (!checkLinkTypeIsExist(tip, linkTypeName))
                    res = false;
                else
                    res = true;
            }
            return res;
        }

        /**
         * 判断输入链接类型是否存在
         *
         * @param tip
         * @param linkTypeName
         * @return
         */
        private boolean checkLinkTypeIsExist(String tip, String linkTypeName) throws PLException {
            boolean res = false;
            // Link types are looked up in pllinktype, separate from the business types in
            // plbtmtype.
            String sql = "select count(1) count_ from pllinktype lt where lt.name ='" + linkTypeName.trim().replace("'", "''") + "'";
            res = checkCountNotEqualZero(sql);
            if (!res) {
                throw new PLException("500", new String[]{String.format("%s %s 无效！", tip, linkTypeName)});
            }
            res = true;
            return res;
        }
    }



    /**
     * 自定义类型组件的输入有效性检查与结果返回类
     */
    private class CustomComptCheckInput extends BaseComptInter {
        private String ctrlPath;

        public CustomComptCheckInput(String ctrlPath) {
            this.ctrlPath = ctrlPath;
        }

        public CustomComptCheckInput() {
        }


        @Override
        public boolean checkInputIsOk() throws PLException {
            boolean res = true;
            if (!checkRequiredIsOk(ctrlPath))
                res = false;
            return res;
        }

        /**
         * 检查控制路径是否满足要求
         *
         * @param ctrlPath
         * @return
         */
        protected boolean checkRequiredIsOk(String ctrlPath) throws PLException {
            // Differs from the inherited three-argument check: it throws PLException instead of
            // VciBaseException, and ctrlPath must be non-null because it is trimmed first. The
            // no-argument constructor leaves ctrlPath null.
            boolean res = false;
            String text = ctrlPath.trim();
            if (Func.isBlank(text))
                throw new PLException("500", new String[]{"控制路径不能为空！"});
            res = true;
            return res;
        }


        @Override
        public PLDefination getNewPLDefination(PLDefination definition) {
            if (definition == null)
                definition = new PLDefination();
            // Stores ctrlPath untrimmed, although validation only looked at the trimmed text.
            definition.setControlPath(ctrlPath);
            return definition;
        }
    }

    /**
     * 列表组件输入有效性检查类
     */
    private class TableComptCheckInput extends BaseComptInter {
        private String searchTarger;
        private String btmType;
        private String linkType;
        private String txtVIName;
        private String txtQTName;

        public TableComptCheckInput(String searchTarger, String btmType, String linkType, String txtVIName, String txtQTName) {
            this.searchTarger = searchTarger;
            this.btmType = btmType;
            this.linkType = linkType;
            this.txtVIName = txtVIName;
            this.txtQTName = txtQTName;
        }

        public TableComptCheckInput() {
        }

        @Override
        public boolean checkInputIsOk() throws PLException {
            boolean res = false;
            // searchTarger must be non-null. "1" validates as a business type and "2" as a link
            // type; any other value returns false without checking anything.
            if (searchTarger.equals("1"))//业务类型输入判断
            {
                res = checkBtmTypeInputIsOk(btmType, txtVIName, txtQTName);
            } else if (searchTarger.equals("2")) {//链接类型输入判断
                // In link mode the portal VI and query template are checked against the linkType
                // field, not btmType.
                res = checkLinkTypeInputIsOk(txtVIName, txtQTName, btmType);
            }
            return res;
        }


        @Override
        public PLDefination getNewPLDefination(PLDefination definition) {
            if (definition == null)
                definition = new PLDefination();
            // Only "1" and "2" write fields; any other searchTarger returns the definition
            // unchanged. In mode "1" btmType must be non-null because it is trimmed.
            if ("1".equals(searchTarger)) {
                definition.setSearchTarger("1");
                definition.setShowType(btmType.trim());
                definition.setTemplateId(txtVIName);
                definition.setQueryTemplateName(txtQTName);
            } else if ("2".equals(searchTarger)) {
                definition.setSearchTarger("2");
                definition.setShowType(btmType);
                definition.setLinkType(linkType);
                definition.setTemplateId(txtVIName);
                definition.setQueryTemplateName(txtQTName);
            }
            return definition;
        }

        /**
         * 判断查询类型为业务类型是否满足输入要求
         *
         * @param btmType
         * @param txtVIName
         * @param txtQTName
         * @return
         */
        private boolean checkBtmTypeInputIsOk(String btmType, String txtVIName, String txtQTName) throws PLException {
            boolean res = false;
            // Order matters: the business type must exist before the template checks that depend
            // on it. The first failure throws, so later fields are not checked.
            if (!super.checkBtmTypeTxtIsOk("业务类型", btmType, true))
                res = false;
            else if (!super.checkPortalVITxtIsOk("选择模板", txtVIName, btmType, true))
                res = false;
            else if (!super.checkQTNameTxtIsOk("查询模板", txtQTName, btmType, false))
                res = false;
            else
                res = true;
            return res;
        }

        /**
         * 判断查询类型为链接类型是否满足输入要求
         *
         * @param txtVIName
         * @param txtQTName
         * @param btmType
         * @return
         */
        private boolean checkLinkTypeInputIsOk(String txtVIName, String txtQTName, String btmType) throws PLException {
            boolean res = false;
            // The link type is required here, and it is read from the field, not from a parameter.
            if (!checkLinkTypeTxtIsOk("目标对象", linkType, true))
                res = false;
            else if (!checkPortalVITxtIsOk("选择模板", txtVIName, linkType, true))
                res = false;
            else if (!checkQTNameTxtIsOk("查询模板", txtQTName, linkType, false))
                res = false;
            else
                res = true;
            return res;
        }
    }

    /**
     * 树表组件树有效性检查类
     */
    private class TreeTableComptCheckInput extends BaseComptInter {
        private String searchTarger;
        private String btmType;
        private String linkType;
        private String txtVIName;
        private String txtQTName;
        private String expandCols;
        private String expandMode;

        public TreeTableComptCheckInput(String searchTarger, String btmType, String linkType, String txtVIName, String txtQTName, String expandCols, String expandMode) {
            this.searchTarger = searchTarger;
            this.btmType = btmType;
            this.linkType = linkType;
            this.txtVIName = txtVIName;
            this.txtQTName = txtQTName;
            this.expandCols = expandCols;
            this.expandMode = expandMode;
        }

        public TreeTableComptCheckInput() {
        }

        @Override
        public boolean checkInputIsOk() throws PLException {
            boolean res = false;
            if (searchTarger.equals("1"))//业务类型输入判断
            {
                // Same rule as the list component: only "1" and "2" are validated, other values
                // return false, and null throws.
                res = checkBtmTypeInputIsOk();
            } else if (searchTarger.equals("2")) {//链接类型输入判断
                res = checkLinkTypeInputIsOk();
            }
            return res;
        }


        @Override
        public PLDefination getNewPLDefination(PLDefination definition) {
            if (definition == null)
                definition = new PLDefination();
            definition.setSearchTarger(searchTarger);
            definition.setShowType(btmType);
            definition.setTemplateId(txtVIName);
            // Orientation is always "positive". The link type is only written in mode "2", so a
            // definition reused from mode "2" keeps its earlier link type when saved in mode "1".
            definition.setOrientation("positive");
            definition.setQueryTemplateName(txtQTName);
            definition.setExpandCols(expandCols);
            definition.setExpandMode(expandMode);
            if ("2".equals(searchTarger)) {
                definition.setLinkType(linkType);
            }
            return definition;
        }

        /**
         * 判断查询类型为业务类型是否满足输入要求
         *
         * @return
         */
        private boolean checkBtmTypeInputIsOk() throws PLException {
            boolean res = false;
            if (!super.checkBtmTypeTxtIsOk("顶级节点显示类型", btmType, true))
                res = false;
            else if (!super.checkPortalVITxtIsOk("选择模板", txtVIName, btmType, true))
                res = false;
            else if (!super.checkQTNameTxtIsOk("查询模板", txtQTName, btmType, false))
                res = false;
            else
                res = true;
            return res;
        }

        /**
         * 判断查询类型为链接类型是否满足输入要求
         *
         * @return
         */
        private boolean checkLinkTypeInputIsOk() throws PLException {
            boolean res = false;
            // In link mode the link type name is checked with the business-type lookup against
            // plbtmtype, and the templates are looked up under linkType.
            if (!super.checkBtmTypeTxtIsOk("顶级节点显示类型", linkType, true))
                res = false;
            else if (!super.checkPortalVITxtIsOk("选择模板", txtVIName, linkType, true))
                res = false;
            else if (!super.checkQTNameTxtIsOk("查询模板", txtQTName, linkType, false))
                res = false;
            else
                res = true;
            return res;
        }
    }

    /**
     * 树组件有效性检查类
     */
    private class TreeComptCheckInput extends BaseComptInter {
        private String btmType;
        private String linkType;
        private String queryTemplateName;
        private String showExpressionRoot;
        private String showExpression;
        private String refTreeSet;
        private String splitChar;
        private String expandMode;

        public TreeComptCheckInput(String btmType, String linkType, String queryTemplateName, String showExpressionRoot, String showExpression, String refTreeSet, String splitChar, String expandMode) {
            this.btmType = btmType;
            this.linkType = linkType;
            this.queryTemplateName = queryTemplateName;
            this.showExpressionRoot = showExpressionRoot;
            this.showExpression = showExpression;
            this.refTreeSet = refTreeSet;
            this.splitChar = splitChar;
            this.expandMode = expandMode;
        }

        public TreeComptCheckInput() {
        }

        @Override
        public boolean checkInputIsOk() throws PLException {//业务类型输入判断
            // The tree component has no search-target switch; it always validates from the
            // business type.
            return checkBtmTypeInputIsOk();
        }


        @Override
        public PLDefination getNewPLDefination(PLDefination definition) {
            if (definition == null)
                definition = new PLDefination();
            definition.setShowType(btmType);
            definition.setLinkType(linkType);
            definition.setTemplateId(queryTemplateName);
            definition.setOrientation("positive");
            // All four expression fields must be non-null because they are trimmed. The query
            // template name is stored as the template id, not as the query template name.
            definition.setRootContent(showExpressionRoot.trim());
            definition.setShowAbs(showExpression.trim());
            definition.setShowLinkAbs(refTreeSet.trim());
            definition.setSeparator(splitChar.trim());
            definition.setExpandMode(expandMode);
            return definition;
        }

        /**
         * 判断查询类型为业务类型是否满足输入要求
         *
         * @return
         */
        private boolean checkBtmTypeInputIsOk() throws PLException {
            boolean res = false;
            if (!super.checkBtmTypeTxtIsOk("业务类型", btmType, true)) {
                res = false;
                return res;
            } else {
                // The link type is optional. When it is given, it must exist, and the required
                // query template is looked up under it. When it is blank, the query template is
                // looked up under the business type.
                if (Func.isNotBlank(linkType)) {
                    if (!super.checkLinkTypeTxtIsOk("链接类型", linkType, false)) {
                        res = false;
                        return res;
                    } else if (!super.checkQTNameTxtIsOk("查询模板", queryTemplateName, linkType, true)) {
                        res = false;
                        return res;
                    }
                } else {
                    if (!super.checkQTNameTxtIsOk("查询模板", queryTemplateName, btmType, true)) {
                        res = false;
                        return res;
                    }
                }
            }
            // These three expressions are only checked after the type and template checks pass.
            // Each must be non-blank, and the first blank one throws.
            if (!super.checkRequiredIsOk("根节点显示表达式", showExpressionRoot, true))
                res = false;
            else if (!super.checkRequiredIsOk("树节点显示表达式", showExpression, true))
                res = false;
            else if (!super.checkRequiredIsOk("参照树设置", refTreeSet, true))
                res = false;
            else
                res = true;
            return res;
        }
    }

    /**
     * UILayout有效性检查类
     */
    private class UILayoutComptCheckInput extends BaseComptInter {
        private String searchTarger;
        private String uiBtmType;
        private String uiLayout;
        private String queryTemplateName;
        private String qryType;

        public UILayoutComptCheckInput(String searchTarger, String uiBtmType, String uiLayout, String queryTemplateName, String qryType) {
            this.searchTarger = searchTarger;
            this.uiBtmType = uiBtmType;
            this.uiLayout = uiLayout;
            this.queryTemplateName = queryTemplateName;
            this.qryType = qryType;
        }

        public UILayoutComptCheckInput() {
        }

        @Override
        public boolean checkInputIsOk() throws PLException {
            return checkUILayoutInputIsOk();
        }


        @Override
        public PLDefination getNewPLDefination(PLDefination definition) {
            if (definition == null)
                definition = new PLDefination();
            definition.setSearchTarger(searchTarger);
            definition.setSubUiObjType(uiBtmType.trim());
            definition.setSubUILayout(uiLayout.trim());
            // "1" stores qryType as the show type, and every other value, not only "2", stores it
            // as the link type. searchTarger and every trimmed field must be non-null.
            if (searchTarger.equals("1"))//业务类型查询
            {
                definition.setShowType(qryType.trim());
            } else {
                definition.setLinkType(qryType.trim());
            }
            definition.setQueryTemplateName(queryTemplateName.trim());
            return definition;
        }

        /**
         * 判断输入参数是否满足要求
         *
         * @return
         */
        private boolean checkUILayoutInputIsOk() throws PLException {
            boolean res = false;
            // The UI definition is looked up under the object type uiBtmType, while the optional
            // query template is looked up under qryType.
            if (!super.checkBtmTypeTxtIsOk("对象类型", uiBtmType, true))
                res = false;
            else if (!super.checkUILayoutTxtIsOk("UI定义", uiLayout, uiBtmType, true))
                res = false;
            else if (!super.checkQTNameTxtIsOk("查询模板", queryTemplateName, qryType, false))
                res = false;
            else
                res = true;
            return res;
        }
    }
}
