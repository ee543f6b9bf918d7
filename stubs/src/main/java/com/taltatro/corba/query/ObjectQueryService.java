package com.taltatro.corba.query;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;

/** Stand-in for the platform server's object query service type of this name (not available); only its result classes are used. */
public interface ObjectQueryService {

    /** Result of ObjectQueryServicePrx.findBTMObjectsV3: the objects found and their count. */
    class FindBTMObjectsV3Result implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public BusinessObject[] returnValue;
        public long count;

        public FindBTMObjectsV3Result() {
        }

        public FindBTMObjectsV3Result(BusinessObject[] returnValue, long count) {
            this.returnValue = returnValue;
            this.count = count;
        }
    }

    /** Result of ObjectQueryServicePrx.findLTObjectsV2: the links found and their count. */
    class FindLTObjectsV2Result implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public LinkObject[] returnValue;
        public long count;

        public FindLTObjectsV2Result() {
        }

        public FindLTObjectsV2Result(LinkObject[] returnValue, long count) {
            this.returnValue = returnValue;
            this.count = count;
        }
    }
}
