/*
 * REST endpoint that scans the named packages for annotations and pushes the results to the
 * platform server through the scan tool. It clears and reloads the server cache before and after
 * the scan. The method is synchronized, so concurrent scan requests on this controller run one at
 * a time.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.web.service.impl.WebInitServiceImpl;
import com.taltatro.web.util.OsScanAnnotationTool;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/scanAnnotationController")
@RestController
public class WebScanAnnotationController {

    @Autowired
    private OsScanAnnotationTool scanAnnotationTool;

    @Autowired
    private WebInitServiceImpl initService;

    /**
     * 扫描指定包中的注解并同步到平台，扫描前后都会重新加载服务缓存
     */
    @PostMapping("/scanAnnotation")
    public synchronized BaseResult scanAnnotation(String packName) {
        try {
            this.initService.clearAllCache();
            this.initService.initServerCache();
            // The package names arrive as one request string and are split into a list by
            // WebUtil.str2List.
            List<String> packageList = WebUtil.str2List(packName);
            List<String> entityList = new ArrayList<>(), unScanEntityList = new ArrayList<>();
            this.scanAnnotationTool.doScanAnnotation2OSServer(packageList, entityList, unScanEntityList);
            // The second clear and reload rebuild the cache after the scan has pushed its changes.
            this.initService.clearAllCache();
            this.initService.initServerCache();
        } catch (Throwable throwable) {
            return BaseResult.fail(LangBaseUtil.getErrorMsg(throwable));
        }
        return BaseResult.success();
    }

}
