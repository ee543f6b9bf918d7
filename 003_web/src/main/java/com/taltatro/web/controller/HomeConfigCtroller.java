/*
 * REST endpoints for home-page configuration records that pass each request straight to the
 * home-config service. The add, edit, delete and get-by-oid handlers catch any exception, log it,
 * and return an error result carrying the exception message, so failures there come back as a
 * BaseResult. The paging and get-all handlers have no such guard, so service exceptions pass
 * through to the framework. Every handler carries a business-log annotation naming its operation.
 */
package com.taltatro.web.controller;

import com.taltatro.dto.BdHomeConfigDTO;
import com.taltatro.pagemodel.BdHomeConfigVO;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.service.HomeConfigServiceI;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description 描述：产品首页配置
 */

@RestController
@RequestMapping(value = "/homeConfigController")
public class HomeConfigCtroller {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Resource
    private HomeConfigServiceI homeConfigServiceI;


    /**
     * @param homeConfigDTO 首页配置dto
     * @description 描述： 新增
     */
    @VciBusinessLog(operateName = "新增首页配置", description = "新增首页配置")
    @PostMapping("/addData")
    public BaseResult addData(@RequestBody BdHomeConfigDTO homeConfigDTO) {
        try {
            // Success is returned only when the service call returns normally.
            homeConfigServiceI.addData(homeConfigDTO);
            return BaseResult.success();
        } catch (Exception e) {
            logger.error("新增首页配置失败：", e);
            return BaseResult.error("新增首页配置失败：" + e.getMessage());
        }
    }


    /**
     * @param homeConfigDTO 首页配置dto
     * @description 描述： 编辑
     **/
    @VciBusinessLog(operateName = "修改首页配置", description = "修改首页配置")
    @PutMapping("/editData")
    public BaseResult editData(@RequestBody BdHomeConfigDTO homeConfigDTO) {
        try {
            // Any exception from the service, checked or not, becomes an error result, with its
            // message appended to the fixed prefix.
            homeConfigServiceI.editData(homeConfigDTO);
            return BaseResult.success();
        } catch (Exception e) {
            logger.error("修改首页配置失败：", e);
            return BaseResult.error("修改首页配置失败：" + e.getMessage());
        }
    }

    /**
     * @param homeConfigDTO 首页配置dto
     * @description 描述： 删除
     **/
    @VciBusinessLog(operateName = "删除首页配置", description = "删除首页配置")
    @DeleteMapping("/delData")
    public BaseResult delData(@RequestBody BdHomeConfigDTO homeConfigDTO) {
        try {
            // The record to delete arrives as a JSON body on a DELETE request, not as a path or
            // query parameter.
            homeConfigServiceI.delData(homeConfigDTO);
            return BaseResult.success();
        } catch (Exception e) {
            logger.error("删除首页配置失败：", e);
            return BaseResult.error("删除首页配置失败：" + e.getMessage());
        }
    }

    /**
     * @param oid 主键
     * @description 描述：根据oid获取
     **/
    @VciBusinessLog(operateName = "获取首页配置", description = "根据OID获取首页配置")
    @GetMapping("/getDataByOid")
    public BaseResult<BdHomeConfigVO> getDataByOid(String oid) {
        try {
            // oid is bound from the query string; a missing parameter reaches the service as null.
            BdHomeConfigVO homeConfigVO = homeConfigServiceI.getDataByOid(oid);
            return BaseResult.success(homeConfigVO);
        } catch (Exception e) {
            logger.error("获取首页配置失败：", e);
            return BaseResult.error("获取首页配置失败：" + e.getMessage());
        }
    }

    /**
     * @param baseQueryObject baseQueryObject
     * @description 描述：分页获取
     */
    @VciBusinessLog(operateName = "获取首页配置", description = "分页获取首页配置")
    @GetMapping("/gridData")
    public DataGrid<BdHomeConfigVO> gridData(BaseQueryObject baseQueryObject) {
        // There is no try/catch here, so service exceptions are neither logged nor wrapped by this
        // class.
        return homeConfigServiceI.gridData(baseQueryObject);
    }

    /**
     * @description 描述：获取所有
     */
    @VciBusinessLog(operateName = "获取首页配置", description = "获取所有首页配置")
    @GetMapping("/getAllData")
    public BaseResult<BdHomeConfigVO> getAllData() {
        // The whole list becomes the data of one success result; an empty list is still a success.
        BaseResult baseResult = BaseResult.success();
        List<BdHomeConfigVO> voList = homeConfigServiceI.getAllData();
        baseResult.setData(voList);
        return baseResult;
    }

}
