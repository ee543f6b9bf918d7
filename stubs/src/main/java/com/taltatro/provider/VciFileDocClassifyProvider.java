package com.taltatro.provider;

import com.taltatro.file.dto.VciFileDocClassifyDTOList;
import com.taltatro.starter.web.pagemodel.BaseResult;

/** Stand-in for the file service's client interface of this name (not available); written from its callers here. */
public interface VciFileDocClassifyProvider {

    BaseResult checkClassifyIdsExist(String classifyIds);

    BaseResult batchAddClassify(VciFileDocClassifyDTOList classifyDTOList);

    BaseResult getFileDocClassifyById(String id);
}
