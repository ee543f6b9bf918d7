/*
 * Serves read-side file endpoints: it lists, pages, counts and fetches file records attached to
 * business objects, releases files, and builds signed parameters for an external preview service.
 * Id parameters that hold several values arrive as single strings and are turned into lists with
 * VciBaseUtil.str2List before they reach the file object service, which performs all lookups. The
 * preview path combines the optional preview configuration with the application's private token
 * key to produce an MD5 key and an expiry deadline.
 */
package com.taltatro.web.controller;

import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.autoconfigure.AppAutoConfigure;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.Md5;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.config.WebFilePreviewAutoConfig;
import com.taltatro.web.pageModel.VciFilePreviewConfigVO;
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

@RestController
@RequestMapping("/vciFileQueryController")
public class VciFileQueryController {
    @Autowired
    private VciFileObjectServiceI fileObjectService;

    /**
     * This bean is optional and is null when no preview configuration is registered;
     * previewFileOld checks for null before using it.
     */
    @Autowired(required = false)
    private WebFilePreviewAutoConfig filePreviewAutoConfig;
    /**
     * Supplies the private token key that is mixed into the preview key.
     */
    @Autowired
    private AppAutoConfigure app;

    /**
     * 根据业务对象获取文件列表
     *
     * @param ownbizOid
     * @param ownbizBtm
     * @return
     */
    @GetMapping("/gridFiles")
    public DataGrid<VciFileObjectVO> gridFilesByOwnbiz(BaseQueryObject baseQueryObject, String ownbizOid, String ownbizBtm, String fileDocClassify) {
        // A missing query object is replaced with a fresh one, so its condition map and page
        // helper can be passed on without a null check.
        if (baseQueryObject == null) {
            baseQueryObject = new BaseQueryObject();
        }
        return fileObjectService.gridFilesByOwnbiz(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper(), ownbizOid, ownbizBtm, fileDocClassify);
    }


    /**
     * 通过业务ID获取文件列表
     *
     * @param ownbizOid
     * @param ownbizBtm
     * @return
     */
    @GetMapping("/listFilesByOwnbiz")
    public BaseResult<VciFileObjectVO> listFilesByOwnbiz(String ownbizOid, String ownbizBtm) {
        // Behaves like the classified listing, with an empty classify id.
        return listFilesByOwnbizAndClassify(ownbizOid, ownbizBtm, "");
    }

    /**
     * 通过业务ID获取文件列表并通过DocClassifyId来过滤文件
     *
     * @param ownbizOid
     * @param ownbizBtm
     * @param docClassifyId
     * @return
     */
    @GetMapping("/listFilesByOwnbizAndClassify")
    public BaseResult<VciFileObjectVO> listFilesByOwnbizAndClassify(String ownbizOid, String ownbizBtm, String docClassifyId) {
        // The list becomes the data of a success result. There is no failure branch here, so
        // service exceptions propagate.
        List<VciFileObjectVO> fileObjectVOS = fileObjectService.listFilesByOwnbiz(ownbizOid, ownbizBtm, docClassifyId);
        BaseResult baseResult = BaseResult.success();
        baseResult.setData(fileObjectVOS);
        return baseResult;
    }

    /**
     * 批量获取多个业务对象的附件
     *
     * @param ownbizOids
     * @param ownbizBtm
     * @param docClassifyId
     * @return
     */
    @GetMapping("/batchListFilesByOwnbizAndClassify")
    public BaseResult<VciFileObjectVO> batchListFilesByOwnbizAndClassify(String ownbizOids, String ownbizBtm, String docClassifyId) {
        // ownbizOids carries several business object oids in one string, all of the same business
        // type ownbizBtm.
        List<VciFileObjectVO> fileObjectVOS = fileObjectService.batchListFilesByOwnbizs(VciBaseUtil.str2List(ownbizOids), ownbizBtm, docClassifyId);
        BaseResult baseResult = BaseResult.success();
        baseResult.setData(fileObjectVOS);
        return baseResult;
    }


    /**
     * 通过文件的Oid获取到文件信息
     *
     * @param oid
     * @return
     */
    @GetMapping("/getFileObjectByOid")
    public VciFileObjectVO getFileObjectByOid(String oid) {
        return fileObjectService.getObjectByOid(oid);
    }

    /**
     * 通过文件的OID列表批量获取文件信息
     *
     * @param oids
     * @return
     */
    @GetMapping("/batchListFilesByOids")
    public BaseResult<VciFileObjectVO> batchListFilesByOids(String oids) {
        Collection<VciFileObjectVO> fileObjectVOS = fileObjectService.listVciFileObjectByOids(VciBaseUtil.str2List(oids));
        BaseResult baseResult = BaseResult.success();
        baseResult.setData(fileObjectVOS);
        return baseResult;
    }

    /**
     * 文件颁布
     *
     * @param fileOids
     * @return
     */
    @PutMapping("/releasedFileByOid")
    public BaseResult releasedFile(String fileOids) {
        // The release outcome comes from the service, so this endpoint can return a failure as
        // well as a success.
        List<String> fileOidList = VciBaseUtil.str2List(fileOids);
        return fileObjectService.releasedFile(fileOidList);
    }

    /**
     * 通过主键的信息的值获取文件的信息
     *
     * @param keyInfo 用逗号分割
     * @return
     */
    @GetMapping("/listFileObjectByKeyInfo")
    public BaseResult<VciFileObjectVO> listFileObjectByKeyInfo(String keyInfo, String docClassifyId) {
        // keyInfo is turned into a list of key values, and the service builds the whole result.
        return fileObjectService.listFileObjectByKeyInfo(VciBaseUtil.str2List(keyInfo), docClassifyId);
    }

    /**
     * 预览文件
     *
     * @param ownbizOid
     * @param ownbizBtm
     * @param fileOid
     * @return
     */
    @PostMapping("/previewFile")
    public BaseResult previewFile(String ownbizOid, String ownbizBtm, String fileOid) {
        return BaseResult.success();
    }


    /**
     * 预览文件
     *
     * @param ownbizOid
     * @param ownbizBtm
     * @param fileOid        每次只能预览一个
     * @return
     */
    @PostMapping("/previewFileOld")
    public BaseResult<VciFilePreviewConfigVO> previewFileOld(String ownbizOid, String ownbizBtm, String fileOid) {
        VciBaseUtil.alertNotNull(fileOid, "文件的主键");
        // Only one file can be previewed per request, so any comma in the oid is rejected.
        if (fileOid.contains(",")) {
            throw new VciBaseException("每次只能针对一个文件进行预览");
        }
        VciFileObjectVO fileObjectVO = fileObjectService.getObjectByOid(fileOid);
        // A missing record, or one with a blank oid, counts as nonexistent and ends in the
        // exception in the else branch.
        if (fileObjectVO != null && !StringUtils.isBlank(fileObjectVO.getOid())) {
            //判断文件的预览服务是否已经配置
            if (filePreviewAutoConfig == null || StringUtils.isBlank(filePreviewAutoConfig.getPreviewServiceUrl())) {
                throw new VciBaseException("文件预览服务并没有配置，不支持预览，请联系管理员或者下载文件后查看");
            }

            if (StringUtils.isBlank(app.getPrivateTokenKey())){
                throw  new VciBaseException("配置不正确，请联系管理员检查app.private-token-key的值，注意这个值与文件预览服务里配置的要对应");
            }
           //有效期如果为空，就用默认的时间5分钟
            Long invalidTime = filePreviewAutoConfig.getInvalidTime();
            if (invalidTime == null || invalidTime < 0) {
                invalidTime = 5L;
            }

            // Converts the period to an absolute epoch-millisecond deadline: 5 minutes gives the
            // current time plus 300000 ms.
            invalidTime = System.currentTimeMillis() + (60L * invalidTime * 1000L);


            // The key is the MD5 of the trimmed oid, the system key, the private token key and the
            // deadline, joined by '#'. As the error above states, the token key has to match the
            // one configured in the preview service.
            String previewKey = Md5.md5(fileObjectVO.getOid().trim() + "#" + filePreviewAutoConfig.getPreviewSystemKey() + "#" + app.getPrivateTokenKey() + "#" + invalidTime);

            VciFilePreviewConfigVO configVO = new VciFilePreviewConfigVO();
            configVO.setPreviewKey(previewKey);
            configVO.setSystemKey(filePreviewAutoConfig.getPreviewSystemKey());
            configVO.setFileOids(fileOid);
            configVO.setPreviewSystemUrl(filePreviewAutoConfig.getPreviewServiceUrl());
            // The returned deadline is the same value that was hashed into the key.
            configVO.setInvalidTime(invalidTime);

            return BaseResult.success(configVO);

        } else {
            throw new VciBaseException("这个文件不存在，无法预览");
        }

    }


    /**
     * 获取文件的个数
     *
     * @param keyInfo
     * @return
     */
    @GetMapping("/countByKeyInfo")
    public BaseResult<Long> countByKeyInfo(@RequestParam("keyInfo") String keyInfo, @RequestParam("docClassifyId") String docClassifyId) {
        // Both parameters are @RequestParam with the default required setting, so Spring rejects a
        // request missing either one before this method runs.
        return BaseResult.success(fileObjectService.countByKeyInfo(VciBaseUtil.str2List(keyInfo), docClassifyId));
    }
}
