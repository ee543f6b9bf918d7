package com.taltatro.web.service.impl;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.pagemodel.PLDefinationVO;
import com.taltatro.starter.poi.bo.ReadExcelOption;
import com.taltatro.starter.poi.bo.SheetDataSet;
import com.taltatro.starter.poi.bo.SheetRowData;
import com.taltatro.starter.poi.util.ExcelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.redis.RedisService;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.service.UIManagerServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service
public class UIManagerServiceImpl implements UIManagerServiceI {

	@Resource
	private PlatformClientUtil platformClientUtil;

	@Resource
    private RedisService redisService;

    @Override
	public BaseResult impUIContextData(File file, boolean isCovered,String selectBtm) {
		// With isCovered the file is not read, so it may be null; the data must still be in the
		// cache under importUIKey plus the user id.
		if(!isCovered) {
			VciBaseUtil.alertNotNull(file, "excel文件");
			if(!file.exists()) {
				throw new VciBaseException("导入的excel文件不存在,{0}", new String[]{file.getPath()});
			}
		}
    	try {
    		List<SheetDataSet> sheetDataSets = null;
           SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
            if(isCovered){
                sheetDataSets = redisService.getCacheList("importUIKey:"+sessionInfo.getUserId());
                if(Func.isEmpty(sheetDataSets)){
                    throw new VciBaseException("从缓存中未获取到导入的数据，请刷新后重试！！");
                }
            }else {
                ReadExcelOption readExcelOption = new ReadExcelOption();
                readExcelOption.setReadAllSheet(true);
                sheetDataSets = ExcelUtil.readDataObjectFromExcel(file, SheetDataSet.class, readExcelOption);
            }

            PLUILayout[] plpagelayoutdefinations =null;
    		// The workbook must have at least five sheets in this order: layouts, tab pages, page
    		// definitions, buttons, command parameters.
    		SheetDataSet plpagelayoutdefnationsheet = sheetDataSets.get(0);
    		SheetDataSet pltabpagesheet = sheetDataSets.get(1);
    		SheetDataSet plpagedefinationsheet = sheetDataSets.get(2);
    		SheetDataSet pltabbuttonsheet = sheetDataSets.get(3);
    		SheetDataSet plcommondparamsheet = sheetDataSets.get(4);
    		Map<PLUILayout,List<PLTabPage>> pdMap = new HashMap<PLUILayout, List<PLTabPage>>();
    		Map<PLTabPage,List<PLPageDefination>> tdMap = new HashMap<PLTabPage, List<PLPageDefination>>();
    		Map<PLPageDefination,List<PLTabButton>> dbMap = new HashMap<PLPageDefination, List<PLTabButton>>();
    		Map<PLTabButton, List<PLCommandParameter>> bcMap = new HashMap<PLTabButton, List<PLCommandParameter>>();
    		List<PLUILayout> plpagelayoutdefinationList = new ArrayList<PLUILayout>();
    		List<PLTabPage> pltabpagelist = new ArrayList<PLTabPage>();
    		List<PLPageDefination> plpagedefinationlist = new ArrayList<PLPageDefination>();
    		List<PLTabButton> pltabbuttonlist = new ArrayList<PLTabButton>();
    		List<PLCommandParameter> plcommandparameterlist = new ArrayList<PLCommandParameter>();
            StringBuffer plActionIDNulls = new StringBuffer();
            int count = 0;
            int preCount =0;
            String preOID = "";
            String doublePreOID = "";
            String plpageLayoutDefinationId = "";
            String plPageContextOId = "";
            String plCommandOId = "";
            String plTableOId = "";
            PLAction[] allPLAction = platformClientUtil.getUIService().getAllPLAction();
            Map<String, String> relation = null;
    		//获取页面布局对象
            List<SheetRowData> rowData = plpagelayoutdefnationsheet.getRowData();
            // Rows are read up to the first row with no data; anything after a blank row is
            // ignored. The same holds for every nested sheet loop.
            for (int i = 0; i<rowData.size();i++) {
            	pltabpagelist = new ArrayList<PLTabPage>();
	        	PLUILayout p = new PLUILayout();
	        	Map<Integer, String> dataMap = rowData.get(i).getData();
	        	if(Func.isEmpty(dataMap)) {
	        		break;
	        	}
	        	//查询已存在的上下文
	        	plpagelayoutdefinations = platformClientUtil.getUIService().getPLUILayoutsByRelatedType(selectBtm);
				p.plOId = ObjectUtility.getNewObjectID36();
        		p.plCode = dataMap.get(1);//编号
        		p.plName = dataMap.get(2);//名称
        		//判断上下文是否重复
        		for(PLUILayout pd : plpagelayoutdefinations){
            		if(pd.plName.equals(p.plName)){
            			if(!isCovered){
                            // On a name clash the parsed sheets are cached per user for 5 minutes,
                            // so the confirming call with isCovered true can rerun the import from
                            // the cache without the file.
                            redisService.setCacheList("importUIKey:"+sessionInfo.getUserId(),sheetDataSets);
                            redisService.expire("importUIKey:"+sessionInfo.getUserId(), 5, TimeUnit.MINUTES);
            				throw new VciBaseException(pd.plName+"名称已经存在,是否覆盖?");
            			}
            		}
            		// A matching code reuses the existing oid, so the save updates that layout.
            		// count and preOID then drive the tab page lookup by code below.
            		if(pd.plCode.equals(p.plCode)){
            			count =1;
            			preOID = pd.plOId;
            			//更新id为之前的id
            			p.plOId = pd.plOId;
            		}
        		}
        		// Column 0 is a temporary id used only inside the workbook. A tab page row belongs
        		// to this layout when its column 5 holds the same value.
        		plpageLayoutDefinationId = dataMap.get(0);//临时id，对应PLTabPage里面的plContextOId属性
        		String name = dataMap.get(3);//定义类型
        		p.plRelatedType = dataMap.get(3);
        		// Short.parseShort throws NumberFormatException on a blank or non-numeric cell.
        		// That is not a PLException, so it is not turned into a fail result below.
        		p.plIsShowNavigator = Short.parseShort(dataMap.get(4));
        		p.plIsShowTab = Short.parseShort(dataMap.get(5));
        		p.plIsShowForm = Short.parseShort(dataMap.get(6));
	        	// This check runs after the duplicate checks, so a name clash is reported before a
	        	// wrong related type.
	        	if(!selectBtm.equals(name)){
	        		throw new VciBaseException("请选择要导入的类型节点名称！");
	        	}
	        	plpagelayoutdefinationList.add(p);
	        	/**页面布局对应区域类型*/
	    		List<SheetRowData> tabPageRowData = pltabpagesheet.getRowData();
	    		if(Func.isNotEmpty(tabPageRowData)){
	    			for (int j = 0; j<tabPageRowData.size();j++) {
	    				plpagedefinationlist = new ArrayList<PLPageDefination>();
	    				PLTabPage pt = new PLTabPage();
	    				Map<Integer, String> tabPageDataMap = tabPageRowData.get(j).getData();
	    	    		if(Func.isEmpty(tabPageDataMap)) {
	    	        		break;
	    	        	}
	    	    		pt.plOId = ObjectUtility.getNewObjectID36();
	    	    		pt.plCode = tabPageDataMap.get(2);//编号
	    	    		pt.plName = tabPageDataMap.get(4);//区域类型名
	    	    		if(count ==1){
	    	    			PLTabPage[] PLTabPages = platformClientUtil.getUIService().getPLTabPagesByPageDefinationOId(preOID);
	    	    			for(PLTabPage pl : PLTabPages){
	    	    				if(pl.plCode.equals(pt.plCode)){
	    	    					//更新之后区域类型的id跟系统一致
	    	    					pt.plOId = pl.plOId;
	    	    					preCount =1;
	    	    					doublePreOID = pl.plOId;
	    	    				}
	    	    			}
	    	    		}
	    	    		pt.plSeq = Short.parseShort(tabPageDataMap.get(1));//序号
	    	    		pt.plLabel = tabPageDataMap.get(3);//标题
	    	    		pt.plContextOId = tabPageDataMap.get(5);//上下文
	    	    		pt.plAreaType = Short.parseShort(tabPageDataMap.get(6));//区域类型
	    	    		pt.plIsOpen = Short.parseShort(tabPageDataMap.get(7));//显示方式
	    	    		pt.plOpenExpression = tabPageDataMap.get(8);//自定义显示方式表达式
	    	    		pt.plUIParser = tabPageDataMap.get(9);//自定义解析类名
	    	    		pt.plExtAttr = tabPageDataMap.get(10);//扩展属性数据
	    	    		pt.plDesc = tabPageDataMap.get(11);//备注
	    	    		pt.plLicensOrs = tabPageDataMap.get(12);
	    	    		plPageContextOId = tabPageDataMap.get(5);//临时id，对应PLPageDefination里面的plTabPageOId属性
	    	    		// Rows for other layouts are skipped. A matching row has its temporary id
	    	    		// replaced by this layout's real oid.
	    	    		if(pt.plContextOId.equals(plpageLayoutDefinationId)){
	    	    			pt.plContextOId = p.plOId;
	    	    			pltabpagelist.add(pt);
	    	    		}else{
	    	    			continue;
	    	    		}
	    	    		/**插入区域类型对应的定义sheetDataSet  PLPageDefination、PLTabButton、PLCommandParameter subDatasets*/
	    	    		List<SheetRowData> pagedefinationRowData = plpagedefinationsheet.getRowData();
			    		if(Func.isNotEmpty(pagedefinationRowData)){
			    			for (int k = 0; k<pagedefinationRowData.size();k++) {
			    				pltabbuttonlist = new ArrayList<PLTabButton>();
			    				PLPageDefination plpagedefination = new PLPageDefination();
			    				Map<Integer, String> pagedefinationDataMap = pagedefinationRowData.get(k).getData();
			    	    		if(Func.isEmpty(pagedefinationDataMap)) {
			    	        		break;
			    	        	}
			    	    		plpagedefination.plOId = ObjectUtility.getNewObjectID36();
			    	    		plpagedefination.name = pagedefinationDataMap.get(3);//名称
			    	    		if(preCount ==1){
			    	    			PLPageDefination[] PLPageDefinations = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(doublePreOID);
			    	    			for(PLPageDefination plp :PLPageDefinations){
			    	    				if(plp.name.equals(plpagedefination.name)){
			    	    					plpagedefination.plOId = plp.plOId;
			    	    				}
			    	    			}
			    	    		}
			    	    		plpagedefination.plDefination = pagedefinationDataMap.get(6);//定义内容
			    	    		plpagedefination.seq = Short.parseShort(pagedefinationDataMap.get(5));//序号
			    	    		plpagedefination.plTabPageOId = pagedefinationDataMap.get(1);//临时区域类型ID
			    	    		plpagedefination.desc = pagedefinationDataMap.get(4);//描述
			    	    		plpagedefination.plType = Short.parseShort(pagedefinationDataMap.get(2));//plType
			    	    		plTableOId = pagedefinationDataMap.get(1);//临时区域类型ID
			    	    		// Definition rows link to a tab page through column 1 matching the
			    	    		// tab page's temporary id in column 5.
			    	    		if(plpagedefination.plTabPageOId.equals(plPageContextOId)){
			    	    			plpagedefination.plTabPageOId = pt.plOId;
			    	    			plpagedefinationlist.add(plpagedefination);
			    				}else{
			    					continue;
			    				}
			    	    		relation = new HashMap<String, String>();
			    	    		/**用于插入区域类型对应的定义下面的按钮sheetDataSet PLTabButton、PLCommandParameterr*/
			    	    		List<SheetRowData> tabbuttonRowData = pltabbuttonsheet.getRowData();
					    		if(Func.isNotEmpty(tabbuttonRowData)){
					    			// First pass over every button row maps each temporary id in
					    			// column 1 to a fresh oid, so a parent reference in column 8
					    			// resolves even when the parent row comes later in the sheet.
					    			// The map is keyed by column 1, so rows sharing that value
					    			// share one new oid.
					    			for (int a = 0; a<tabbuttonRowData.size();a++) {
					    				Map<Integer, String> tabbuttonDataMap = tabbuttonRowData.get(a).getData();
					    				if(Func.isNotEmpty(tabbuttonDataMap)){
					    					plCommandOId = tabbuttonDataMap.get(1);//临时按钮oid
					    					String newOId = ObjectUtility.getNewObjectID36();
					    					relation.put(plCommandOId,newOId);
					    				}
					    			}
					    			for (int a = 0; a<tabbuttonRowData.size();a++) {
					    				plcommandparameterlist = new ArrayList<PLCommandParameter>();
					    				PLTabButton plTabButton = new PLTabButton();
					    				Map<Integer, String> tabbuttonDataMap = tabbuttonRowData.get(a).getData();
					    				if(Func.isEmpty(tabbuttonDataMap)) {
					    	        		break;
					    	        	}
					    				plTabButton.plOId = ObjectUtility.getNewObjectID36();
					    				plTabButton.plLabel = tabbuttonDataMap.get(4);//按钮名称
					    				plTabButton.plAreaType = tabbuttonDataMap.get(5);//区域类型
					    				plTabButton.plTableOId = tabbuttonDataMap.get(1);//临时区域类型ID
					    				plTabButton.plSeq = Short.parseShort(tabbuttonDataMap.get(7));//序号
					    				String plActionId = "";
					    				for(PLAction action : allPLAction){
											// Actions are matched by trimmed code in column 3
											// against the list loaded once before the loops.
											if(tabbuttonDataMap.get(3)!=null&&!"".equals(tabbuttonDataMap.get(3))&&tabbuttonDataMap.get(3).trim().equals(action.plCode.trim())){
												plActionId = action.plOId;
												break;
											}
					    				}
					    				// Each unknown action code is recorded once. The whole
					    				// import then stops at the check after the loops, before
					    				// anything is deleted or saved.
					    				if((plActionId==null||"".equals(plActionId))&&!plActionIDNulls.toString().contains(tabbuttonDataMap.get(3))){
					    					plActionIDNulls.append("\n\tAction编号:"+tabbuttonDataMap.get(3));
					    				}
					    				plTabButton.plActionOId = plActionId;//行为id
					    				plTabButton.plAreaType = tabbuttonDataMap.get(5);//区域类型
					    				plTabButton.plDesc = tabbuttonDataMap.get(6);//描述
					    				String parentOid = tabbuttonDataMap.get(8);//父节点
					    				plCommandOId = tabbuttonDataMap.get(1);//临时按钮oid
					    				plTabButton.displayMode = tabbuttonDataMap.get(9);//显示模式
					    				plTabButton.iconPath = tabbuttonDataMap.get(10);//图标路径
					    				plTabButton.authorization = tabbuttonDataMap.get(11);//权限
					    				plTabButton.show = tabbuttonDataMap.get(12);
					    				// Replaces the oid from the line above with the one fixed
					    				// in the first pass, so children's plParentOid values
					    				// point at this button.
					    				plTabButton.plOId = relation.get(plCommandOId);
										//没有父节点的话新id[之前的新id对应之前的临时id]  有父节点的话之前的临时父id对应新父id
										if(parentOid != null && parentOid.length()>0){
											// A parent id missing from the first pass becomes an
											// empty string, not null.
											plTabButton.plParentOid = relation.get(parentOid) ==null ? "" : relation.get(parentOid);
										}
					    				// A button row is kept for this definition only when its
					    				// column 1 equals the definition row's column 1.
					    				if(plTabButton.plTableOId.equals(plTableOId)){
					    					plTabButton.plTableOId = plpagedefination.plOId;
					    					pltabbuttonlist.add(plTabButton);
					    				}else{
					    					continue;
					    				}
					    				/**用于插入区域类型对应的定义下面按钮对应的命令sheetDataSet  PLCommandParameterr subDatasets*/
							    		List<SheetRowData> commondparamsRowData = plcommondparamsheet.getRowData();
							    		if(Func.isNotEmpty(commondparamsRowData)){
							    			for (int b = 0; b<commondparamsRowData.size();b++) {
							    				PLCommandParameter plCommandParameter = new PLCommandParameter();
							    				Map<Integer, String> commandParameterDataMap = commondparamsRowData.get(b).getData();
							    				if(Func.isEmpty(commandParameterDataMap)) {
							    	        		break;
							    	        	}
							    				plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
							    				plCommandParameter.plCommandOId = commandParameterDataMap.get(1);//命令oid
							    	    		plCommandParameter.plKey = commandParameterDataMap.get(2);//参数key
							    	    		plCommandParameter.plValue = commandParameterDataMap.get(3);//参数值
							    	    		// Parameters attach to this button when their column
							    	    		// 1 equals the button's column 1. They are then
							    	    		// pointed at the button's new oid.
							    	    		if(plCommandParameter.plCommandOId.equals(plCommandOId)){
									    			plCommandParameter.plCommandOId = plTabButton.plOId;
									    			plcommandparameterlist.add(plCommandParameter);
							    				}else{
							    					continue;
							    				}
							    			}
							    			bcMap.put(plTabButton, plcommandparameterlist);
							    		}
					    			}
						    		dbMap.put(plpagedefination,pltabbuttonlist);
					    		}
			    			}
			    			tdMap.put(pt, plpagedefinationlist);
			    		}
	    			}
	    			pdMap.put(p,pltabpagelist);
	    		}
	    	}
    		if(plActionIDNulls.length() > 0){
    			throw new VciBaseException(plActionIDNulls.toString()+ "不存在！");
    		}
    		// Existing buttons under each definition oid are deleted before saving. Imported
    		// buttons therefore replace those of a reused definition instead of being merged. New
    		// oids have no buttons yet.
    		if(tdMap.size() >0){
    			for(List<PLPageDefination> list : tdMap.values()){
    				for(PLPageDefination ppd : list){
    					if(ppd.plOId != null && ppd.plOId.length() >0){
    						PLTabButton[] buttons = platformClientUtil.getUIService().getPLTabButtonsByTableOId(ppd.plOId);
    						if(buttons != null && buttons.length >0){
    							for(PLTabButton ptb : buttons){
    								platformClientUtil.getUIService().deletePLTabButtonByID(ptb.plOId);
    							}
    						}
    					}
    				}
    			}
    		}
    		// Saves go children first: parameters, buttons, definitions, tab pages, layout. Each
    		// list is read straight from the maps, so every entry reached here needs a map entry.
    		for(PLUILayout plPageLayoutDefination :plpagelayoutdefinationList){
    			List<PLTabPage> pltabpagelists = pdMap.get(plPageLayoutDefination);
    			for(PLTabPage pltabpage :pltabpagelists){
    				List<PLPageDefination> plpagedefinationlists = tdMap.get(pltabpage);
    				for(PLPageDefination plpagedefination : plpagedefinationlists){
    					List<PLTabButton> pltabbuttons = dbMap.get(plpagedefination);
    					for(PLTabButton pltabbutton : pltabbuttons){
    						List<PLCommandParameter> plcommandParams = bcMap.get(pltabbutton);
    						for(PLCommandParameter plcommandparameter : plcommandParams){
    							plcommandparameter.plCreateUser  = sessionInfo.getUserId();
    							plcommandparameter.plModifyUser = sessionInfo.getUserId();
    							platformClientUtil.getUIService().savePLCommandParameter(plcommandparameter);
    						}
    						pltabbutton.plCreateUser  = sessionInfo.getUserId();
    						pltabbutton.plModifyUser = sessionInfo.getUserId();
    						platformClientUtil.getUIService().savePLTabButton(pltabbutton);
    					}
    					// Unlike the other levels, no create or modify user is set on definitions
    					// here.
    					platformClientUtil.getUIService().savePLPageDefination(plpagedefination);
    				}
    				pltabpage.plCreateUser  = sessionInfo.getUserId();
    				pltabpage.plModifyUser = sessionInfo.getUserId();
					platformClientUtil.getUIService().savePLTabPage(pltabpage);
    			}
    			plPageLayoutDefination.plCreateUser  = sessionInfo.getUserId();
    			plPageLayoutDefination.plModifyUser = sessionInfo.getUserId();
    			platformClientUtil.getUIService().savePLUILayout(plPageLayoutDefination);
    		}
    		return BaseResult.success("UI上下文导入成功！");
        } catch (PLException e) {
            e.printStackTrace();
            return BaseResult.fail("UI上下文导入失败,原因："+VciBaseUtil.getExceptionMessage(e));
        }
	}

    @Override
    public DataGrid getTabByContextIdAndType(String contextId, int areaType) throws PLException {
        VciBaseUtil.alertNotNull(contextId, "上下文主键", areaType, "区域类型");
        PLTabPage[] plTabPages = platformClientUtil.getUIService().getTabPagesByContextIdAndType(contextId, (short) areaType);
        // Sorts ascending by plSeq. The difference of two shorts always fits in an int, so
        // toIntExact cannot throw here.
        List<PLTabPage> tabPageList = Arrays.stream(plTabPages).sorted((o1, o2) -> Math.toIntExact(o1.plSeq - o2.plSeq)).collect(Collectors.toList());
        DataGrid dataGrid = new DataGrid();
        // The total is the number of pages returned, with no paging applied.
        dataGrid.setTotal(plTabPages.length);
        dataGrid.setData(tabPageList);
        return dataGrid;
    }

    @Override
    public boolean addTabData(PLTabPage plTabPage) throws PLException {
        VciBaseUtil.alertNotNull(plTabPage, "添加区域数据");
        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        plTabPage.plCreateUser = sessionInfo.getUserId();
        plTabPage.plModifyUser = sessionInfo.getUserId();
        // A new oid is always assigned, so any oid sent by the caller is ignored.
        plTabPage.plOId = ObjectUtility.getNewObjectID36();
        checkEdit(plTabPage);
        return platformClientUtil.getUIService().savePLTabPage(plTabPage);
    }

    @Override
    public boolean updateTabData(PLTabPage plTabPage) throws PLException {
        VciBaseUtil.alertNotNull(plTabPage, "添加区域数据");
        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        // Only the modify user is set on update. The create user is kept as sent by the caller.
        plTabPage.plModifyUser = sessionInfo.getUserId();
        checkEdit(plTabPage);
        return platformClientUtil.getUIService().updatePLTabPage(plTabPage);
    }

    @Override
    public boolean deleteTabData(String[] oids) throws PLException {
        VciBaseUtil.alertNotNull(oids, "待删除的主键列表");
        // One call deletes the given tab pages and whatever the service cascades from them.
        return platformClientUtil.getUIService().deletePLTabPageByOidsForCascade(oids);
    }

    @Override
    public BaseResult checkTabPageExtAttrIsOk(String extAttr) {
        boolean res = checkExtValIsOk(extAttr);
        return res ? BaseResult.success(true, "扩展属性数据格式正确！") : BaseResult.fail("扩展属性数据格式不正确！！");
    }

    @Override
    public DataGrid getPLPageDefinations(String pageContextOId) throws PLException {
        DataGrid dataGrid = new DataGrid();
        // A blank context id returns an empty grid without calling the platform service.
        if(Func.isBlank(pageContextOId)){
            return dataGrid;
        }
        PLPageDefination[] plPageDefinations = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(pageContextOId);
        if(Func.isEmpty(plPageDefinations)){
            return dataGrid;
        }
        List<PLDefinationVO> plDefinationVOS = pageDefinations2PLDefinationVO(Arrays.asList(plPageDefinations));
        dataGrid.setTotal(plDefinationVOS.size());
        // The result is ordered by definition sequence ascending. The total is the full count, not
        // a page size.
        Collections.sort(plDefinationVOS, Comparator.comparing(PLDefinationVO::getSeq));
        dataGrid.setData(plDefinationVOS);
        return dataGrid;
    }


}
