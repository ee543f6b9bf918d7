package com.taltatro.corba.portal;

import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;

/** Stand-in for the platform server's portal service type of this name (not available); only its result classes are used. */
public interface PortalService {

    /** Result of PortalServicePrx.getPLUILayoutsByRelatedTypeAndQueryInfo: one page of layouts and the total count. */
    class GetPLUILayoutsByRelatedTypeAndQueryInfoResult implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public PLUILayout[] returnValue;
        public long total;

        public GetPLUILayoutsByRelatedTypeAndQueryInfoResult() {
        }

        public GetPLUILayoutsByRelatedTypeAndQueryInfoResult(PLUILayout[] returnValue, long total) {
            this.returnValue = returnValue;
            this.total = total;
        }
    }

    /** Result of PortalServicePrx.getPagePortalVIArrayByPageInfo: one page of forms/tables and the total count. */
    class GetPagePortalVIArrayByPageInfoResult implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public PortalVI[] returnValue;
        public long total;

        public GetPagePortalVIArrayByPageInfoResult() {
        }

        public GetPagePortalVIArrayByPageInfoResult(PortalVI[] returnValue, long total) {
            this.returnValue = returnValue;
            this.total = total;
        }
    }
}
