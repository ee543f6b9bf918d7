/*
 * Keeps file document classify (type) records in sync and looks them up through a remote
 * VciFileDocClassifyProvider. classifyIdNotExistAdd asks the provider which ids from a map are
 * missing and batch-creates those, each marked as a built-in type. selectDocClassifyVOById fetches
 * one record, and selectDocClassifyNameById reduces it to its name. Each remote failure is either
 * passed through as a VciBaseException or logged and wrapped in one.
 */
package com.taltatro.web.util.file.clientutil;

import com.taltatro.file.dto.VciFileDocClassifyDTO;
import com.taltatro.file.dto.VciFileDocClassifyDTOList;
import com.taltatro.file.pagemodel.VciFileDocClassifyVO;
import com.taltatro.provider.VciFileDocClassifyProvider;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.VciBaseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class VciFileDocClassifyClientUtil {
    /**
     * Created per instance from the runtime class, so a subclass logs under its own name.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private VciFileDocClassifyProvider fileDocClassifyProvider;

    /**
     * 传过来的map里面key就是各个类型的id，value是各个类型的名称。
     * 本方法主要作用就是判断map里面各个id在数据库中是否存在，如果不存在，则给它自动创建掉，而且创建的时候，
     * 描述信息给打个特殊标记，用于标识是系统内置的基础数据，避免误操作。
     * @param classifyIdMap
     * @throws VciBaseException
     */
    public void classifyIdNotExistAdd(Map<String, String> classifyIdMap) throws VciBaseException {
        //传入为空，直接返回
        if(CollectionUtils.isEmpty(classifyIdMap)){
            // A null or empty map skips the remote call entirely.
            return;
        }
        try{
            //检测是否存在
            BaseResult baseResult = fileDocClassifyProvider.checkClassifyIdsExist(classifyIdMap.keySet().stream().collect(Collectors.joining(",")));
            if(baseResult == null){
                throw new VciBaseException("在查询文件类型是否存在时，服务端没有返回结果值");
            }
            //成功，或者没有返回不存在的编号，直接返回
            if(baseResult.isSuccess() || CollectionUtils.isEmpty(baseResult.getData())){
                // The provider signals missing ids with a failed result whose data lists them;
                // success, or a failure with no data, means there is nothing to create.
                return;
            }
            List<VciFileDocClassifyDTO> fileDocClassifyDTOS = new ArrayList<>();
            baseResult.getData().stream().forEach(id -> {
                VciFileDocClassifyDTO classifyDTO = new VciFileDocClassifyDTO();
                classifyDTO.setId(id.toString());
                // The name is taken from the input map using the returned id as the key, so each
                // id must come back exactly as it was sent.
                classifyDTO.setName(classifyIdMap.get(id));
                // This fixed description marks the record as system-built-in base data.
                classifyDTO.setDescription("系统内置的文件类型，请勿更改和删除");
                fileDocClassifyDTOS.add(classifyDTO);
            });
            VciFileDocClassifyDTOList classifyDTOList = new VciFileDocClassifyDTOList();
            classifyDTOList.setDocClassifyDTOList(fileDocClassifyDTOS);
            try{
                // Every missing id is created in a single batch call rather than one call per id.
                baseResult = fileDocClassifyProvider.batchAddClassify(classifyDTOList);
                if(baseResult == null){
                    throw new VciBaseException("添加文件类型时，服务端没有返回结果值");
                }
                if(!baseResult.isSuccess()){
                    throw new VciBaseException("创建系统内置的文件类型没有成功，服务端没有返回任何信息");
                }
            }catch(VciBaseException ex){
                // Exceptions already typed as VciBaseException pass through unchanged, so their
                // messages are not re-wrapped or logged twice.
                throw ex;
            }catch(Throwable t){
                String errMsg = LangBaseUtil.getErrorMsg(t);
                if(logger.isErrorEnabled()){
                    logger.error(errMsg, t);
                }
                // Any other failure is logged with its stack trace and then wrapped, keeping the
                // original throwable as the cause.
                throw new VciBaseException(errMsg, new String[]{}, t);
            }
        }catch(VciBaseException ex){
            // The inner block's VciBaseException also passes through here, so a batch-add failure
            // keeps its own message.
            throw ex;
        }catch(Throwable t){
            String errMsg = LangBaseUtil.getErrorMsg(t);
            if(logger.isErrorEnabled()){
                logger.error(errMsg, t);
            }
            throw new VciBaseException(errMsg, new String[]{}, t);
        }
    }

    public String selectDocClassifyNameById(String id) throws VciBaseException {
        VciFileDocClassifyVO docClassifyVO = selectDocClassifyVOById(id);
        // A null result, for example an id with no record, yields "" rather than null.
        return docClassifyVO != null ? docClassifyVO.getName() : "";
    }

    public VciFileDocClassifyVO selectDocClassifyVOById(String id) throws VciBaseException{
        // A null id is rejected before any remote call, with the message naming the field as the
        // document type id.
        VciBaseUtil.alertNotNull(id, "文档类型编号");
        try{
            BaseResult baseResult = fileDocClassifyProvider.getFileDocClassifyById(id);
            if(baseResult == null){
                throw new VciBaseException("在查询文件类型是否存在时，服务端没有返回结果值");
            }
            if(!baseResult.isSuccess()){
                // The server's message key and arguments are reused directly as the exception's
                // message and parameters.
                throw new VciBaseException(baseResult.getMsg(), baseResult.getMsgObjs());
            }
            // The unchecked cast assumes the provider puts a VciFileDocClassifyVO in obj, and a
            // null obj simply returns null.
            return (VciFileDocClassifyVO) baseResult.getObj();
        }catch(VciBaseException ex){
            throw ex;
        }catch(Throwable t){
            String errMsg = LangBaseUtil.getErrorMsg(t);
            if(logger.isErrorEnabled()){
                logger.error(errMsg, t);
            }
            throw new VciBaseException(errMsg, new String[]{}, t);
        }
    }
}
