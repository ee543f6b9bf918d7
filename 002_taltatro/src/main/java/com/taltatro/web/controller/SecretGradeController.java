/*
 * Reads and saves the switches that turn user and machine secret grades on or off, through
 * SecretGradeServiceI. The read handler wraps the service's config in BaseResult.success and turns
 * a PLException into a result with its code and messages.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.web.service.SecretGradeServiceI;

import java.util.Arrays;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/secretGradeController")
@RestController
public class SecretGradeController {

    @Resource
    private SecretGradeServiceI secretGradeServiceI;

    @GetMapping("/getSecretGradeConfig")
    public BaseResult getSecretGradeConfig() {
        try {
            return BaseResult.success(secretGradeServiceI.getSecretGradeConfig());
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
    }

    @PostMapping("/saveSecretGrade")
    @VciBusinessLog(operateName = "用户/机器密级停启配置保存")
    public BaseResult saveSecretGrade(@RequestBody Map<String, Boolean> secretGradeMap) {
        // There is no try/catch here, so any exception from the service goes to Spring's error
        // handling instead of becoming a fail result; the JSON body must be an object whose values
        // are booleans.
        return secretGradeServiceI.saveSecretGrade(secretGradeMap);
    }
}
