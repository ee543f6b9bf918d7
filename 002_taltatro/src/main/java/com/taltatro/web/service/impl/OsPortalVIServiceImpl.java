/*
 * Lists, creates and edits portal view records (PortalVI) through the remote PortalService that
 * PlatformClientUtil provides. It also converts them between the wire, DTO, DO and VO forms. Each
 * record carries its layout as one prm text: saving runs DTO to PRMDO to text through
 * UITools.getPRMText, and reading parses the text with UITools.getPRM back into PRMDO and then VO.
 * For table views, an item's list fields (output fields, filter fields, widths and advanced query
 * rows) are folded into delimited strings on save and unfolded on read, so the two table helpers
 * must stay in step. Add and edit share one save path that checks the name and items, checks that
 * the name is unique within typeName, then calls save or update, and reports every failure as a
 * BaseResult.
 */
package com.taltatro.web.service.impl;

import com.taltatro.bo.ItemSeniorQueryBO;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.PortalService;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.dto.PRMDTO;
import com.taltatro.dto.PRMItemDTO;
import com.taltatro.dto.PortalVIDTO;
import com.taltatro.model.PRMDO;
import com.taltatro.model.PRMItemDO;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.pagemodel.PRMItemVO;
import com.taltatro.pagemodel.PRMVO;
import com.taltatro.pagemodel.PortalVIVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.enumpck.ItemTypeEnum;
import com.taltatro.web.enumpck.PortalVIType;
import com.taltatro.web.enumpck.PortalVITypeFlag;
import com.taltatro.web.service.OsPortalVIServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.UITools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class OsPortalVIServiceImpl implements OsPortalVIServiceI {

    @Autowired(required = false)
    @Lazy
    private OsPortalVIServiceI self;

    /**
     * Supplies the remote PortalService used here for paging, lookups by id or type name, the
     * in-use check and the save and update calls.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Override
    public void clearCache() {

    }

    /**
     * Reads typeName, viName, viType and viTypeFlag from the condition map and asks the portal
     * service for one page. A blank typeName, a result with no total, or a PLException each give a
     * DataGrid built from a message instead of rows.
     */
    @Override
    public DataGrid<PortalVIVO> gridPortalVIVOs(BaseQueryObject baseQueryObject) {

        Map<String, String> conditionMap = baseQueryObject.getConditionMap();
        // A null map is replaced by an empty one so the lookups below do not fail; with no
        // typeName the method then returns the message grid.
        if(conditionMap == null){
            conditionMap = new HashMap<>();

        }
        String typeName = StringUtils.isBlank(conditionMap.get("typeName")) ? "" : conditionMap.get("typeName");
        if(StringUtils.isBlank(typeName)){
            return new DataGrid("没有选择业务类型");
        }
        String viName = StringUtils.isBlank(conditionMap.get("viName")) ? "" : conditionMap.get("viName");
        String viTypeLabel = StringUtils.isBlank(conditionMap.get("viType")) ? "" : conditionMap.get("viType");
        // Labels are turned into enum codes; when getByLabel finds no match, the code stays at -1
        // and -1 is what the service receives, and the same holds for viTypeFlag below.
        PortalVIType portalVIType = PortalVIType.getByLabel(viTypeLabel);
        Short viType = -1;
        if(portalVIType != null){
            viType = portalVIType.getIntVal();
        }
        String viTypeFlagLabel = StringUtils.isBlank(conditionMap.get("viTypeFlag")) ? "" : conditionMap.get("viTypeFlag");
        PortalVITypeFlag portalVITypeFlag = PortalVITypeFlag.getByLabel(viTypeFlagLabel);
        Short viTypeFlag = -1;
        if(portalVITypeFlag != null){
            viTypeFlag = portalVITypeFlag.getIntVal();
        }
        // Page index and size are passed to the service exactly as the query object holds them.
        long pageIndex = baseQueryObject.getPage();
        long pageSize = baseQueryObject.getLimit();
        DataGrid<PortalVIVO> dataGrid = new DataGrid();
        try {
            PortalService.GetPagePortalVIArrayByPageInfoResult pagePortalVIArrayByPageInfoResult = platformClientUtil.getPortalService().getPagePortalVIArrayByPageInfo(typeName, viName, viType, viTypeFlag, pageIndex, pageSize);
            // Only a positive total fills the grid; the total is copied from the result rather
            // than counted from the returned rows.
            if(pagePortalVIArrayByPageInfoResult.total > 0){
                PortalVI[] portalVIS = pagePortalVIArrayByPageInfoResult.returnValue;
                List<PortalVIVO> portalVIVOS = portalVIDOO2VOS(Arrays.asList(portalVIS));
                dataGrid.setData(portalVIVOS);
                dataGrid.setTotal(pagePortalVIArrayByPageInfoResult.total);
            }else{
                dataGrid = new DataGrid("沒有查询到数据");
            }
        } catch (PLException e) {
            e.printStackTrace();
            dataGrid = new DataGrid("沒有表单出现异常:"+e.getMessage());
        }
        return dataGrid;
    }

    /**
     * Add and edit differ only in the isEdit flag passed to the shared save path.
     */
    @Override
    public BaseResult add(PortalVIDTO portalVIDTO) throws VciBaseException {
        return savePortalVIDTO(portalVIDTO,false);
    }

    @Override
    public BaseResult edit(PortalVIDTO portalVIDTO) throws VciBaseException {
        return savePortalVIDTO(portalVIDTO,true);
    }

    /**
     * Checks the name, the items and, for tables, the page size; enforces name uniqueness within
     * the type; then saves through saveForm. Each check signals failure by throwing, and the
     * single catch at the end turns that into a fail result.
     */
    private BaseResult savePortalVIDTO(PortalVIDTO portalVIDTO,boolean isEdit){
        boolean _isBtm = false;
        boolean flag = false;

        // labelName starts as the Form name so that errors thrown before the type is read still
        // name something; it is then replaced by the table name and finally by the label of the
        // record's own type.
        String labelName = PortalVIType.Form.getName();
        try {
            VciBaseUtil.alertNotNull(portalVIDTO.getViName(), "名称不能为空！");

            // A record needs a prm with at least one item; a null prm, a null list or an empty
            // list all fail here.
            if (portalVIDTO.getPrm() == null || portalVIDTO.getPrm().getPrmItemList() == null || portalVIDTO.getPrm().getPrmItemList().size() == 0) {
                throw new Throwable(labelName + "，未设置");
            }

            // For table views only the first item's page size text is checked; a non-empty return
            // from isCorrectPageNums is the error message shown.
            if (PortalVIType.Table.getIntVal() == portalVIDTO.getViType()) {
                labelName = PortalVIType.Table.getName();
                PRMItemDTO prmItemDTO = portalVIDTO.getPrm().getPrmItemList().get(0);
                String rtnContent = isCorrectPageNums(prmItemDTO.getItemPageSize());
                if (StringUtils.isNotBlank(rtnContent)) {
                    //页面控件显示错误信息
                    throw new VciBaseException(rtnContent);
                }
            }
            labelName = PortalVIType.getByIntVal(portalVIDTO.getViType()).getLabel();

            if (!_isBtm) {
                // For the uniqueness check, every record under the same typeName is loaded and its
                // viName is compared.
                PortalVI[] portalVIS = platformClientUtil.getPortalService().getPortalVIArrayByTypeName(portalVIDTO.getTypeName());
                if (!isEdit) {
                    // An add gets a new id before the checks and the save, so the record sent to
                    // savePortalVI carries it; an edit keeps the incoming id.
                    portalVIDTO.setId(ObjectUtility.getNewObjectID36());
                }
                for (int i = 0; i < portalVIS.length; i++) {
                    PortalVI portalVI = portalVIS[i];
                    String viName = portalVI.viName;
                    if (isEdit) {
                        PortalVI oldPortalVI = null;
                        try {
                            // On edit the stored record is reloaded by id; if judgeUpdateButton
                            // reports it as in use, a rename is refused, while keeping the same
                            // name or leaving the name blank passes.
                            oldPortalVI = platformClientUtil.getPortalService().getPortalVIById(portalVIDTO.getId());
                            flag = platformClientUtil.getPortalService().judgeUpdateButton(oldPortalVI.typeFlag, oldPortalVI.viName, oldPortalVI.typeName);
                            if (flag && StringUtils.isNotBlank(portalVIDTO.getViName()) && !oldPortalVI.viName.equals(portalVIDTO.getViName())) {
                                throw new Throwable("该" + labelName + "已经被引用，不能修改名称!");
                            }
                        } catch (PLException e) {
                            throw new Throwable("查询");
                        }
                        //原有的名成跟当前的名称不一致，需要校验 名称是否已经存在
                        if (!portalVI.id.equals(portalVIDTO.getId()) && portalVI.viName.equals(portalVIDTO.getViName())) {
                            throw new Throwable("名称已经存在!");
                        }
                    } else {
                        //新增
                        //如果名称已经存在
                        if (portalVI.viName.equals(portalVIDTO.getViName())) {
                            throw new Throwable("名称已经存在!");
                        }
                    }
                }
            } else {
                flag = platformClientUtil.getPortalService().judgeUpdateButton(portalVIDTO.getTypeFlag(), portalVIDTO.getViName(), portalVIDTO.getTypeName());
            }
            // flag is overwritten by saveForm's result, so only the save outcome decides between
            // the success and failure messages.
            flag = saveForm(portalVIDTO,isEdit);

            if (flag) {
                return BaseResult.success("保存"+ labelName + "成功!");
            } else {
                throw new Throwable("保存"+ labelName + "失败!");
            }
        }catch (Throwable e){
            // Every Throwable, including VciBaseException from the checks, becomes a fail result
            // whose message ends with the exception text, so nothing is thrown to the caller.
            return BaseResult.fail("保存"+ labelName + "出现异常："+e.getMessage());
        }

    }
    /**
     * Converts the DTO to a wire record and calls savePortalVI for an add or updatePortalVI for an
     * edit; any Throwable is printed and reported as false, which the caller turns into a
     * save-failed result.
     */
    private boolean saveForm(PortalVIDTO portalVIDTO,boolean isEdit){
        new ArrayList<>();
        try {
            PortalVI pvi = portalVIDTOO2VI(portalVIDTO);
            boolean res = false;
            if (!isEdit) {
                res = platformClientUtil.getPortalService().savePortalVI(pvi);
            } else {
                res = platformClientUtil.getPortalService().updatePortalVI(pvi);
            }
            return res;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public Map<String, PortalVIVO> selectAllPortalVIMap() throws VciBaseException {

        return null;
    }

    /**
     * 判断页面显示数字参数 是否符合规范
     *
     * @param pageText
     * @return
     */
    protected String isCorrectPageNums(String pageText) {
        // An empty return means valid; null or blank text counts as valid, so an unset page size
        // passes.
        if (pageText == null || pageText.trim().equals("")) {
            return "";
        }
        // Example "10,20#20": the text before '#' is "10,20" and it contains "20". Each comma
        // piece then has any '#' suffix cut off and must parse as an int; 10 and 20 both do, so ""
        // is returned.
        if (pageText.indexOf(",") != -1) {
            try {
                String[] pages = pageText.split(",");
                // With a comma but no '#', index is -1 and substring(0, -1) throws, which the
                // catch turns into the error message.
                int index = pageText.indexOf("#");
                String subpageText1 = pageText.substring(0, index);
                String subpageText2 = pageText.substring(index + 1);
                if (subpageText1.contains(subpageText2)) {
                    for (String page : pages) {
                        if (page.contains("#")) {
                            index = page.indexOf("#");
                            page = page.substring(0, index);
                        }
                        Integer.parseInt(page);
                    }
                    return "";
                } else {
                    return "输入页数不符合规范，请参照文本框提示再重新填写！";
                }
            } catch (Exception e) {
                return "输入页数不符合规范，请参照文本框提示再重新填写！";
            }
        } else {
            try {
                // Without a comma the whole text must parse as an int, so "15" passes and "15#"
                // fails.
                Integer.parseInt(pageText);
                return "";
            } catch (Exception e) {
                return "输入页数不符合规范，请参照文本框提示重新填写！";
            }
        }
    }



    /**
     * A null collection gives an empty list; otherwise each record is converted in iteration
     * order.
     */
    @Override
    public List<PortalVIVO> portalVIDOO2VOS(Collection<PortalVI> portalVIS) {
        List<PortalVIVO> portalVIVOS = new ArrayList<>();
        Optional.ofNullable(portalVIS).orElseGet(() -> new ArrayList<>()).stream().forEach(portalVI -> {
            PortalVIVO portalVIVO = portalVIDOO2VO(portalVI);
            portalVIVOS.add(portalVIVO);
        });
        return portalVIVOS;
    }

    /**
     * A null collection gives an empty list; each DTO goes through portalVIDTOO2VI.
     */
    @Override
    public List<PortalVI> portalVIDTOO2VIS(Collection<PortalVIDTO> portalVIDTOS) {
        List<PortalVI> portalVIS = new ArrayList<>();
        Optional.ofNullable(portalVIDTOS).orElseGet(() -> new ArrayList<>()).stream().forEach(portalVIDTO -> {
            PortalVI portalVI = portalVIDTOO2VI(portalVIDTO);
            portalVIS.add(portalVI);
        });
        return portalVIS;
    }

    /**
     * Copies the plain fields and turns the prm structure into text; if getPRMText throws, the
     * error is printed and prm is left unset on the returned record.
     */
    @Override
    public PortalVI portalVIDTOO2VI(PortalVIDTO portalVIDTO) {
        PortalVI portalVI = new PortalVI();
        portalVI.id = portalVIDTO.getId();
        portalVI.typeFlag =  portalVIDTO.getTypeFlag();
        portalVI.typeName = portalVIDTO.getTypeName();
        portalVI.viName =  portalVIDTO.getViName();
        portalVI.viType = portalVIDTO.getViType();
        // viType decides whether the table-only item fields are folded into strings during the
        // item conversion.
        short viType = portalVIDTO.getViType();
        PRMDO prmdo = prmDOO2VIS(portalVIDTO.getPrm(),viType);
        try {
            portalVI.prm = UITools.getPRMText(prmdo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return portalVI;
    }

    /**
     * Builds a PRMDO from the DTO's show columns, form query name and converted items; prmdto is
     * dereferenced directly, so it must be non-null.
     */
    private PRMDO prmDOO2VIS(PRMDTO  prmdto,short viType){
        PRMDO prmdo = new PRMDO();
        prmdo.setShowCols(prmdto.getShowCols());
        prmdo.setFormQtName(prmdto.getFormQtName());
        prmdo.setPrmItemList(pRMItemDTOO2DOS(prmdto.getPrmItemList(),viType));
        return prmdo;
    }

    /**
     * Parses the stored prm text with UITools.getPRM and converts it using the record's viType, so
     * table items also get their unfolded lists.
     */
    @Override
    public PortalVIVO portalVIDOO2VO(PortalVI portalVI) {
        PortalVIVO portalVIVO = new PortalVIVO();
        portalVIVO.setId(portalVI.id);
        portalVIVO.setTypeFlag(portalVI.typeFlag);
        portalVIVO.setTypeName(portalVI.typeName);
        portalVIVO.setViName(portalVI.viName);
        portalVIVO.setViType(portalVI.viType);
        String prm = portalVI.prm;
        PRMDO prmdo = UITools.getPRM(prm);
        portalVIVO.setPrm(prmDOO2VOS(prmdo,portalVI.viType));
        return portalVIVO;
    }

    private PRMVO prmDOO2VOS(PRMDO prmdo,short viType){
        PRMVO prmvo = new PRMVO();
        prmvo.setFormQtName(prmdo.getFormQtName());
        prmvo.setShowCols(prmdo.getShowCols());
        List<PRMItemDO> prmItemDOS = prmdo.getPrmItemList();
        prmvo.setPrmItemList(pRMItemDOO2VOS(prmItemDOS,viType));
        return prmvo;
    }

    /**
     * A null collection gives an empty list; each item is converted with the same viType.
     */
    public List<PRMItemVO> pRMItemDOO2VOS(Collection<PRMItemDO> prmItemDOS,short viType) {
        List<PRMItemVO> portalVIVOS = new ArrayList<>();
        Optional.ofNullable(prmItemDOS).orElseGet(() -> new ArrayList<>()).stream().forEach(prmItemDO -> {
            PRMItemVO prmItemVO = pRMItemDOO2VO(prmItemDO,viType);
            portalVIVOS.add(prmItemVO);
        });
        return portalVIVOS;
    }


    /**
     * A null collection gives an empty list; each item goes through pRMItemDTOO2DO with the
     * record's viType.
     */
    public List<PRMItemDO> pRMItemDTOO2DOS(Collection<PRMItemDTO> prmItemDTOS,short viType) {
        List<PRMItemDO> portalVIVOS = new ArrayList<>();
        Optional.ofNullable(prmItemDTOS).orElseGet(() -> new ArrayList<>()).stream().forEach(PRMItemDTO -> {
            PRMItemDO  PRMItemDO  = pRMItemDTOO2DO (PRMItemDTO,viType);
            portalVIVOS.add(PRMItemDO);
        });
        return portalVIVOS;
    }

    /**
     * Field-by-field copy; itemSeniorQueryCols is not copied here and is set only by the table
     * branch below.
     */
    private PRMItemDO pRMItemDTOO2DO(PRMItemDTO prmItemDTO,short viType) {
        PRMItemDO prmItemDO = new PRMItemDO();
        prmItemDO.setItemBat(prmItemDTO.getItemBat());
        prmItemDO.setItemCols(prmItemDTO.getItemCols());
        prmItemDO.setItemEQ(prmItemDTO.getItemEQ());
        prmItemDO.setItemDbl(prmItemDTO.getItemDbl());
        prmItemDO.setItemCut(prmItemDTO.getItemCut());
        prmItemDO.setItemOR(prmItemDTO.getItemOR());
        prmItemDO.setItemAddFilter(prmItemDTO.getItemAddFilter());
        prmItemDO.setItemField(prmItemDTO.getItemField());
        prmItemDO.setItemImgWH(prmItemDTO.getItemImgWH());
        prmItemDO.setItemCtrlDisplyCol(prmItemDTO.getItemCtrlDisplyCol());
        prmItemDO.setItemDateFormat(prmItemDTO.getItemDateFormat());
        prmItemDO.setItemInObj(prmItemDTO.getItemInObj());
        prmItemDO.setItemName(prmItemDTO.getItemName());
        prmItemDO.setItemCustomClass(prmItemDTO.getItemCustomClass());
        prmItemDO.setItemIsHidden(prmItemDTO.getItemIsHidden());
        prmItemDO.setItemIsEditable(prmItemDTO.getItemIsEditable());
        prmItemDO.setItemIsRequired(prmItemDTO.getItemIsRequired());
        prmItemDO.setItemFieldWidth(prmItemDTO.getItemFieldWidth());
        prmItemDO.setItemTxf(prmItemDTO.getItemTxf());
        prmItemDO.setItemRows(prmItemDTO.getItemRows());
        prmItemDO.setItemHrefConf(prmItemDTO.getItemHrefConf());
        prmItemDO.setItemTips(prmItemDTO.getItemTips());
        prmItemDO.setItemTrim(prmItemDTO.getItemTrim());
        prmItemDO.setItemDateFormat(prmItemDTO.getItemDateFormat());

        prmItemDO.setItemCtrlDisplyCondition(prmItemDTO.getItemCtrlDisplyCondition());
        prmItemDO.setItemEditableProgram(prmItemDTO.getItemEditableProgram());
        prmItemDO.setItemEditCondition(prmItemDTO.getItemEditCondition());
        prmItemDO.setItemHrefFields(prmItemDTO.getItemHrefFields());
        prmItemDO.setItemValueList(prmItemDTO.getItemValueList());
        prmItemDO.setItemValue(prmItemDTO.getItemValue());
        prmItemDO.setItemStyle(prmItemDTO.getItemStyle());
        prmItemDO.setItemShowExpression(prmItemDTO.getItemShowExpression());
        prmItemDO.setItemSeniorQueryColsCounts(prmItemDTO.getItemSeniorQueryColsCounts());
        prmItemDO.setItemType(prmItemDTO.getItemType());
        prmItemDO.setItemScript(prmItemDTO.getItemScript());
        prmItemDO.setItemRight(prmItemDTO.getItemRight());
        prmItemDO.setItemQuerySql(prmItemDTO.getItemQuerySql());
        prmItemDO.setItemQueryRefFields(prmItemDTO.getItemQueryRefFields());
        prmItemDO.setItemQtName(prmItemDTO.getItemQtName());
        prmItemDO.setItemParentFolderName(prmItemDTO.getItemParentFolderName());
        prmItemDO.setItemPageSize(prmItemDTO.getItemPageSize());
        prmItemDO.setItemOutType(prmItemDTO.getItemOutType());
        prmItemDO.setItemOutFields(prmItemDTO.getItemOutFields());
        prmItemDO.setItemListVal(prmItemDTO.getItemListVal());
        prmItemDO.setItemListTxt(prmItemDTO.getItemListTxt());
        prmItemDO.setItemListTable(prmItemDTO.getItemListTable());
        prmItemDO.setItemKeyFields(prmItemDTO.getItemKeyFields());
        prmItemDO.setItemIsShowFolder(prmItemDTO.getItemIsShowFolder());
        prmItemDO.setItemIsNavigatorExpand(prmItemDTO.getItemIsNavigatorExpand());
        prmItemDO.setItemIsHttpSave(prmItemDTO.getItemIsHttpSave());
        prmItemDO.setItemHttpVolumnPath(prmItemDTO.getItemHttpVolumnPath());
        prmItemDO.setItemHttpPathField(prmItemDTO.getItemHttpPathField());

        // For tables, the DTO's list fields replace the plain copies of itemOutFields,
        // itemKeyFields and itemFieldWidth, and they fill the advanced query strings.
        if(viType == PortalVIType.Table.getIntVal()){
            initTableConfigDTOO2DOData(prmItemDO,prmItemDTO);
        }
        return prmItemDO;
    }
    /**
     * Mirror of the DTO copy for display, plus itemTypeText; table items are then given their list
     * views.
     */
    private PRMItemVO pRMItemDOO2VO(PRMItemDO prmItemDO,short viType) {
        PRMItemVO prmItemVO = new PRMItemVO();
        prmItemVO.setItemBat(prmItemDO.getItemBat());
        prmItemVO.setItemCols(prmItemDO.getItemCols());
        prmItemVO.setItemEQ(prmItemDO.getItemEQ());
        prmItemVO.setItemDbl(prmItemDO.getItemDbl());
        prmItemVO.setItemCut(prmItemDO.getItemCut());
        prmItemVO.setItemOR(prmItemDO.getItemOR());
        prmItemVO.setItemAddFilter(prmItemDO.getItemAddFilter());
        prmItemVO.setItemField(prmItemDO.getItemField());
        prmItemVO.setItemImgWH(prmItemDO.getItemImgWH());
        prmItemVO.setItemCtrlDisplyCol(prmItemDO.getItemCtrlDisplyCol());
        prmItemVO.setItemDateFormat(prmItemDO.getItemDateFormat());
        prmItemVO.setItemInObj(prmItemDO.getItemInObj());
        prmItemVO.setItemName(prmItemDO.getItemName());
        prmItemVO.setItemCustomClass(prmItemDO.getItemCustomClass());
        prmItemVO.setItemIsHidden(prmItemDO.getItemIsHidden());
        prmItemVO.setItemIsEditable(prmItemDO.getItemIsEditable());
        prmItemVO.setItemIsRequired(prmItemDO.getItemIsRequired());
        prmItemVO.setItemFieldWidth(prmItemDO.getItemFieldWidth());
        prmItemVO.setItemTxf(prmItemDO.getItemTxf());
        prmItemVO.setItemRows(prmItemDO.getItemRows());
        prmItemVO.setItemHrefConf(prmItemDO.getItemHrefConf());
        prmItemVO.setItemTips(prmItemDO.getItemTips());
        prmItemVO.setItemTrim(prmItemDO.getItemTrim());
        prmItemVO.setItemDateFormat(prmItemDO.getItemDateFormat());

        prmItemVO.setItemCtrlDisplyCondition(prmItemDO.getItemCtrlDisplyCondition());
        prmItemVO.setItemEditableProgram(prmItemDO.getItemEditableProgram());
        prmItemVO.setItemEditCondition(prmItemDO.getItemEditCondition());
        prmItemVO.setItemHrefFields(prmItemDO.getItemHrefFields());
        prmItemVO.setItemValueList(prmItemDO.getItemValueList());
        prmItemVO.setItemValue(prmItemDO.getItemValue());
        prmItemVO.setItemStyle(prmItemDO.getItemStyle());
        prmItemVO.setItemShowExpression(prmItemDO.getItemShowExpression());
        prmItemVO.setItemSeniorQueryColsCounts(prmItemDO.getItemSeniorQueryColsCounts());
        prmItemVO.setItemQuerySql(prmItemDO.getItemQuerySql());
        prmItemVO.setItemType(prmItemDO.getItemType());
        // The item type's display text is looked up from ItemTypeEnum using the stored value.
        prmItemVO.setItemTypeText(ItemTypeEnum.getTextByValue(prmItemDO.getItemType()));

        prmItemVO.setItemScript(prmItemDO.getItemScript());
        prmItemVO.setItemRight(prmItemDO.getItemRight());
        prmItemVO.setItemQueryRefFields(prmItemDO.getItemQueryRefFields());
        prmItemVO.setItemQtName(prmItemDO.getItemQtName());
        prmItemVO.setItemParentFolderName(prmItemDO.getItemParentFolderName());
        prmItemVO.setItemPageSize(prmItemDO.getItemPageSize());
        prmItemVO.setItemOutType(prmItemDO.getItemOutType());
        prmItemVO.setItemOutFields(prmItemDO.getItemOutFields());
        prmItemVO.setItemListVal(prmItemDO.getItemListVal());
        prmItemVO.setItemListTxt(prmItemDO.getItemListTxt());
        prmItemVO.setItemListTable(prmItemDO.getItemListTable());
        prmItemVO.setItemKeyFields(prmItemDO.getItemKeyFields());
        prmItemVO.setItemIsShowFolder(prmItemDO.getItemIsShowFolder());
        prmItemVO.setItemIsNavigatorExpand(prmItemDO.getItemIsNavigatorExpand());
        prmItemVO.setItemIsHttpSave(prmItemDO.getItemIsHttpSave());
        prmItemVO.setItemHttpVolumnPath(prmItemDO.getItemHttpVolumnPath());
        prmItemVO.setItemHttpPathField(prmItemDO.getItemHttpPathField());

        // Table items also get list views built from their stored delimited strings.
        if(viType == PortalVIType.Table.getIntVal()){
            initTableConfigDOO2VOData(prmItemVO,prmItemDO);
        }

        return prmItemVO;
    }

    /**
     * Unfolds the stored strings into the lists the table editor uses. The candidate fields are
     * the itemField values of the form that itemInObj points to, fetched through getRefFormVIName.
     */
    private void initTableConfigDOO2VOData(PRMItemVO prmItemVO, PRMItemDO prmItemDO) {
        prmItemVO.setItemFieldWidthList(initItemFieldWidthList(prmItemDO.getItemOutFields(), prmItemDO.getItemFieldWidth()));
        prmItemVO.setItemSeniorQueryBOS(
                initItemSeniorQueryBOData(prmItemDO.getItemSeniorQueryCols(), prmItemDO.getItemSeniorQueryColsCounts(), prmItemDO.getItemQuerySql()));
        List<String> allKeyList = getRefFormVIName(prmItemVO.getItemInObj());

        //在输出字段基础上面执行筛选字段
        List<String> itemOutFieldList = VciBaseUtil.str2List(prmItemVO.getItemOutFields());
        List<String> itemKeyFieldList = VciBaseUtil.str2List(prmItemVO.getItemKeyFields());

        //可选择的输出字段
        List<String> itemSelectoutFieldList =
                allKeyList.stream().filter(s -> !itemOutFieldList.stream().map(s1 -> s1).collect(Collectors.toList()).contains(s)).collect(Collectors.toList());
        prmItemVO.setItemSelectoutFieldList(itemSelectoutFieldList);
        //已选择的输出字段
        prmItemVO.setItemOutFieldList(itemOutFieldList);
        //可筛选字段
        List<String> itemSearchFieldList =
                itemOutFieldList.stream().filter(s -> !itemKeyFieldList.stream().map(s1 -> s1).collect(Collectors.toList()).contains(s)).collect(Collectors.toList());
        prmItemVO.setItemSearchFieldList(itemSearchFieldList);
        //已选择筛选字段
        prmItemVO.setItemKeyFieldList(itemKeyFieldList);
    }

    /**
     * Inverse of initTableConfigDOO2VOData: folds the DTO's lists back into the delimited strings
     * stored on the DO.
     */
    private void initTableConfigDTOO2DOData(PRMItemDO prmItemDO, PRMItemDTO prmItemDTO) {
        // Output and key lists are joined with array2String so that the read path can split them
        // again with str2List; a null list here would throw.
        prmItemDO.setItemOutFields(VciBaseUtil.array2String(prmItemDTO.getItemOutFieldList().toArray(new String[0])));
        prmItemDO.setItemKeyFields(VciBaseUtil.array2String(prmItemDTO.getItemKeyFieldList().toArray(new String[0])));

        // Only the width values are kept, in list order, so they must follow the order of the
        // output fields for initItemFieldWidthList to pair them again by position.
        List<String> newItemFieldWidthList = prmItemDTO.getItemFieldWidthList().stream().map(KeyValue::getValue).collect(Collectors.toList());
        prmItemDO.setItemFieldWidth(VciBaseUtil.array2String(newItemFieldWidthList.toArray(new String[0])));
        List<ItemSeniorQueryBO> itemSeniorQueryBOS = prmItemDTO.getItemSeniorQueryBOS();
        List<String> itemSeniorQueryColsList = new ArrayList<>();
        List<String> itemSeniorQueryColsCountsList = new ArrayList<>();
        List<String> itemQuerySqlList = new ArrayList<>();
        // Blank columns and counts are dropped from their lists on their own. A row's blank SQL is
        // stored as "null", which reads back as "", so the SQL stays in line with its column.
        itemSeniorQueryBOS.stream().forEach(itemSeniorQueryBO -> {
            String itemSeniorQueryCols = itemSeniorQueryBO.getItemSeniorQueryCols();
            String itemSeniorQueryColsCounts = itemSeniorQueryBO.getItemSeniorQueryColsCounts();
            String itemQuerySql = itemSeniorQueryBO.getItemQuerySql();
            if (StringUtils.isNotBlank(itemSeniorQueryCols)) {
                itemSeniorQueryColsList.add(itemSeniorQueryCols);
                itemQuerySqlList.add(StringUtils.isNotBlank(itemQuerySql) ? itemQuerySql : "null");
            }
            if (StringUtils.isNotBlank(itemSeniorQueryColsCounts)) {
                itemSeniorQueryColsCountsList.add(itemSeniorQueryColsCounts);
            }
        });
        prmItemDO.setItemSeniorQueryCols(VciBaseUtil.array2String(itemSeniorQueryColsList.toArray(new String[0])));
        prmItemDO.setItemSeniorQueryColsCounts(VciBaseUtil.array2String(itemSeniorQueryColsCountsList.toArray(new String[0])));
        // The SQL list is joined with ";" to match the ";" split in initItemSeniorQueryBOData,
        // while columns and counts use the default joiner.
        prmItemDO.setItemQuerySql(VciBaseUtil.array2String(itemQuerySqlList.toArray(new String[0]), ";"));
    }

    /**
     * Pairs each output field with the width at the same position, and a blank or missing width
     * becomes "250".
     */
    private List<KeyValue> initItemFieldWidthList(String itemOutFields, String itemFieldWidth) {
        List<KeyValue> keyValueList = new ArrayList<>();
        List<String> itemOutFieldList = VciBaseUtil.str2List(itemOutFields);
        List<String> itemFieldWidthList = VciBaseUtil.str2List(itemFieldWidth);
        if (itemOutFieldList.size() > 0) {
            for (int i = 0; i < itemOutFieldList.size(); i++) {
                KeyValue keyValue = new KeyValue();
                // Example: fields a,b,c with widths "100","120" give a:100 and b:120, and c has no
                // width at its position, so it gets "250".
                String with = i < itemFieldWidthList.size() ? itemFieldWidthList.get(i) : "";
                keyValue.setKey(itemOutFieldList.get(i));
                keyValue.setValue(StringUtils.isBlank(with) ? "250" : with);
                keyValueList.add(keyValue);
            }
        }
        return keyValueList;
    }

    /**
     * The three strings are read back as parallel lists matched by index i. The counts list must
     * hold at least as many entries as the columns list, or get(i) throws; a missing SQL entry
     * becomes "". Rows with a blank column are skipped, and the stored text "null" for a query
     * becomes "".
     */
    private List<ItemSeniorQueryBO> initItemSeniorQueryBOData(String itemSeniorQueryCols, String itemSeniorQueryColsCounts, String itemQuerySql) {
        List<ItemSeniorQueryBO> itemSeniorQueryBOList = new ArrayList<>();
        List<String> itemSeniorQueryColList = VciBaseUtil.str2List(itemSeniorQueryCols);
        List<String> itemSeniorQueryColsCountList = VciBaseUtil.str2List(itemSeniorQueryColsCounts);
        List<String> itemQuerySqlList = VciBaseUtil.str2List(itemQuerySql, ";");
        if (itemSeniorQueryColList != null && itemSeniorQueryColList.size() > 0) {
            for (int i = 0; i < itemSeniorQueryColList.size(); i++) {
                String itemSeniorQueryCol = itemSeniorQueryColList.get(i);
                // Example: columns [c1, "", c3], counts [2, 1, 3] and SQL [s1, "null"] give rows
                // c1/2/s1 and c3/3/"". Index 1 is skipped because its column is blank, and index 2
                // lies past the SQL list.
                String itemSeniorQueryColsCount = itemSeniorQueryColsCountList.get(i);

                if (StringUtils.isNotBlank(itemSeniorQueryCol)) {
                    String querysql = "";
                    if (itemQuerySqlList != null && i < itemQuerySqlList.size()) {
                        querysql = itemQuerySqlList.get(i);
                    }
                    ItemSeniorQueryBO itemSeniorQueryBO = null;
                    if ("null".equals(querysql)) {
                        itemSeniorQueryBO = new ItemSeniorQueryBO(itemSeniorQueryCol, itemSeniorQueryColsCount, "");
                    } else {
                        itemSeniorQueryBO = new ItemSeniorQueryBO(itemSeniorQueryCol, itemSeniorQueryColsCount, querysql);
                    }
                    itemSeniorQueryBOList.add(itemSeniorQueryBO);
                }
            }
        }
        return itemSeniorQueryBOList;
    }

    /**
     * Loads the referenced record by id through UITools.getService() and returns the itemField of
     * each of its items; a PLException is printed and gives an empty list.
     */
    private List<String> getRefFormVIName(String refFormOid) {
        List<String> keyList = new ArrayList<>();
        PortalVI refFormVI;
        try {
            refFormVI = UITools.getService().getPortalVIById(refFormOid);
            PortalVIVO portalVIVO = portalVIDOO2VO(refFormVI);
            if (null != portalVIVO && portalVIVO.getPrm().getPrmItemList().size() > 0) {
                portalVIVO.getPrm().getPrmItemList().stream().forEach(k -> {
                    keyList.add(k.getItemField());
                });
            }
        } catch (PLException e) {
            e.printStackTrace();
        }
        return keyList;
    }
}
