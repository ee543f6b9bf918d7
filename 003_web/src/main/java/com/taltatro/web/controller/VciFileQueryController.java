/*
 * Exposes HTTP endpoints under /vciFileQueryController. They look up file objects by owning
 * business object, classify, key information or oid, release files, count files, and build a
 * signed preview ticket. Most handlers pass their parameters straight to VciFileObjectServiceI,
 * first turning comma-separated oid or key strings into lists with VciBaseUtil.str2List. The old
 * preview handler is the one with real logic of its own. It reads the optional preview
 * configuration and the application's private token key, then hashes them with the file oid and an
 * expiry time.
 */
package com.taltatro.web.controller;

import com.taltatro.pagemodel.VciFileObjectVO;
import com.taltatro.pagemodel.VciFilePreviewConfigVO;
import com.taltatro.starter.web.autoconfigure.AppAutoConfigure;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.Md5;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.config.WebFilePreviewAutoConfig;
import com.taltatro.web.service.VciFileObjectServiceI;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 文件查询等接口
 */
@RestController
@RequestMapping("/vciFileQueryController")
public class VciFileQueryController {
    @Autowired
    private VciFileObjectServiceI fileObjectService;
    /**
     * This bean is optional, so it stays null when no preview configuration is registered;
     * previewFileOld checks for that before reading any setting.
     */
    @Autowired(required = false)
    private WebFilePreviewAutoConfig filePreviewAutoConfig;
    @Autowired
    private AppAutoConfigure app;

    @GetMapping(value = "/gridFiles")
    public DataGrid<VciFileObjectVO> gridFilesByOwnbiz(BaseQueryObject baseQueryObject, String ownbizOid, String ownbizBtm, String fileDocClassify){
        // If there is no query object, an empty one is created so getConditionMap and
        // getPageHelper can still be called on it.
        if (baseQueryObject == null){
            baseQueryObject = new BaseQueryObject();
        }
        return fileObjectService.gridFilesByOwnbiz(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper(), ownbizOid, ownbizBtm, fileDocClassify);
    }

    @GetMapping(value = "/listFilesByOwnbiz")
    public BaseResult<VciFileObjectVO> listFilesByOwnbiz(String ownbizOid, String ownbizBtm) {
        // Reuses the classify variant with an empty classify ID; the service decides what an empty
        // ID selects.
        return listFilesByOwnbizAndClassify(ownbizOid,ownbizBtm,"");
    }

    @GetMapping("/listFilesByOwnbizAndClassify")
    public BaseResult<VciFileObjectVO> listFilesByOwnbizAndClassify(String ownbizOid, String ownbizBtm,String docClassifyId) {
        List<VciFileObjectVO> fileObjectVOS = fileObjectService.listFilesByOwnbiz(ownbizOid,ownbizBtm,docClassifyId);
        BaseResult baseResult = BaseResult.success();
        baseResult.setData(fileObjectVOS);
        return baseResult;
    }

    /**
     * 批量获取某几个业务 自己和附件中属于这个分类的 文件
     * @param ownbizOids 业务对象OID列表。支持批量模式使用逗号分割
     * @param ownbizBtm 业务对象BTM
     * @param docClassifyId
     * @return
     */
    @GetMapping("/batchListFilesByOwnbizAndClassify")
    public BaseResult<VciFileObjectVO> batchListFilesByOwnbizAndClassify(String ownbizOids, String ownbizBtm,String docClassifyId) {
        // The oid string becomes a list so the service can fetch the files of several business
        // objects in one call.
        List<VciFileObjectVO> fileObjectVOS = fileObjectService.batchListFilesByOwnbizs(VciBaseUtil.str2List(ownbizOids),ownbizBtm,docClassifyId);
        BaseResult baseResult = BaseResult.success();
        baseResult.setData(fileObjectVOS);
        return baseResult;
    }

    /**
     * 获取某个文件
     * @param oid
     * @return
     */
    @GetMapping(value = "/getFileObjectByOid")
    public VciFileObjectVO getFileObjectByOid(String oid){
        return fileObjectService.getObjectByOid(oid);
    }

    /**
     * 批量获取文件
     * @param oids 以逗号分割
     * @return
     */
    @GetMapping(value = "/batchListFilesByOids")
    public BaseResult<VciFileObjectVO> batchListFilesByOids(String oids ){
        Collection<VciFileObjectVO> fileObjectVOS = fileObjectService.listVciFileObjectByOids(VciBaseUtil.str2List(oids));
        BaseResult baseResult = BaseResult.success();
        baseResult.setData(fileObjectVOS);
        return baseResult;
    }

    @PutMapping(value = "/releasedFileByOid")
    public BaseResult releasedFile(String fileOids){
        // The whole list of oids goes to the service in one call, and the service's own BaseResult
        // is returned unchanged.
        List<String> fileOidList = VciBaseUtil.str2List(fileOids);
        return fileObjectService.releasedFile(fileOidList);
    }

    @GetMapping("/listFileObjectByKeyInfo")
    public BaseResult<VciFileObjectVO> listFileObjectByKeyInfo(String keyInfo, String docClassifyId) {
        return fileObjectService.listFileObjectByKeyInfo(VciBaseUtil.str2List(keyInfo), docClassifyId);
    }

    @PostMapping(value = "/previewFile")
    public BaseResult previewFile(String ownbizOid, String ownbizBtm, String fileOid) {
        return BaseResult.success();
    }

    /**
     * 文件预览
     * @param ownbizOid 业务OID
     * @param ownbizBtm 业务BTM
     * @param fileOid 文件的惟一标识
     * @return
     */
    @PostMapping(value = "/previewFileOld")
    public BaseResult<VciFilePreviewConfigVO> previewFileOld(String ownbizOid, String ownbizBtm, String fileOid) {
        // A missing oid is checked first, labelled 文件的主键, so contains below is never called on
        // null.
        VciBaseUtil.alertNotNull(fileOid,"文件的主键");
        // Only one file can be previewed at a time: a value such as "a,b" is refused because the
        // key below is built for a single oid.
        if (fileOid.contains(",")){
            throw  new VciBaseException("每次只能针对一个文件进行预览");
        }
        VciFileObjectVO fileObjectVO = fileObjectService.getObjectByOid(fileOid);
        // A result whose oid is blank also counts as missing, since that oid is part of the key.
        if (fileObjectVO == null || StringUtils.isBlank(fileObjectVO.getOid())){
            throw new VciBaseException("这个文件不存在，无法预览");
        }
        // The configuration must be non-null before getPreviewServiceUrl is read. The URL is
        // checked before the private token key, so the first missing setting decides the error
        // message.
        if (filePreviewAutoConfig == null || StringUtils.isBlank(filePreviewAutoConfig.getPreviewServiceUrl())) {
            throw new VciBaseException("文件预览服务并没有配置，不支持预览，请联系管理员或者下载文件后查看");
        } else if (StringUtils.isBlank(this.app.getPrivateTokenKey())) {
            throw new VciBaseException("配置不正确，请联系管理员检查app.private-token-key的值，注意这个值与文件预览服务里配置的要对应");
        } else {
            Long invalidTime = this.filePreviewAutoConfig.getInvalidTime();
            // A null or negative lifetime falls back to 5 minutes; zero is kept and gives an
            // expiry equal to the current time.
            if (invalidTime == null || invalidTime < 0L) {
                invalidTime = 5L;
            }

            // Turns the lifetime in minutes into an absolute epoch-millisecond expiry: with the
            // default 5 this is now + 5 × 60 × 1000 = now + 300000 ms.
            invalidTime = System.currentTimeMillis() + invalidTime * 60L * 1000L;
            // The key hashes the trimmed oid, system key, private token key and expiry, joined by
            // '#' in that order. Changing any part, the order or the separator gives a different
            // key. The same expiry value is returned with it below.
            String previewKey = Md5.md5(fileObjectVO.getOid().trim() + "#" + this.filePreviewAutoConfig.getPreviewSystemKey() + "#" + this.app.getPrivateTokenKey() + "#" + invalidTime);
            VciFilePreviewConfigVO configVO = new VciFilePreviewConfigVO();
            configVO.setPreviewKey(previewKey);
            configVO.setSystemKey(this.filePreviewAutoConfig.getPreviewSystemKey());
            // The untrimmed request value is returned here, while the key above uses the trimmed
            // oid of the stored file object.
            configVO.setFileOids(fileOid);
            configVO.setPreviewSystemUrl(this.filePreviewAutoConfig.getPreviewServiceUrl());
            configVO.setInvalidTime(invalidTime);
            return BaseResult.success(configVO);
        }
    }

    /**
     * 根据文件关键信息和文件分类查询文件数量
     * @param keyInfo   文件关键信息列表
     * @param docClassifyId 文件分类ID
     */
    @GetMapping("/countByKeyInfo")
    public BaseResult<Long> countByKeyInfo(@RequestParam("keyInfo") String keyInfo, @RequestParam("docClassifyId") String docClassifyId){
        // Both parameters are required by @RequestParam, so Spring rejects a request missing
        // either one before this runs; the count is wrapped in a success result.
        return BaseResult.success(fileObjectService.countByKeyInfo(VciBaseUtil.str2List(keyInfo),docClassifyId));
    }
}
