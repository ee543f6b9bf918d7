/*
 * Prints the received flow notice to standard output, once from a method marked @FlowNotifyBefore
 * and once from one marked @FlowNotifyAfter, without touching any data.
 */
package com.taltatro.web.other;

import com.taltatro.web.annotation.FlowNotifyAfter;
import com.taltatro.web.annotation.FlowNotifyBefore;
import com.taltatro.web.annotation.FlowNotifyWeb;
import com.taltatro.web.bo.FlowNoticeInfo;

/** 
* @ClassName: FlowNoticeExample 
* @Description: 流程通知示例，不要调用后台的数据库信息
*/
@FlowNotifyWeb
public class FlowNoticeExample {

    /** 
     * @Title: callBefore 
     * @Description: 流程处理前的通知，getFinishItemList建议只做只读方法，不要做修改操作。
     * @param noticeInfo
     */
    @FlowNotifyBefore
    public void callBefore(FlowNoticeInfo noticeInfo) {
        //建议写什么工具类都用静态方法获取，用注解很容易出错的 boService,client

        System.out.println(noticeInfo.toString());
    }

    /**
     * Like callBefore, it only prints the notice's toString() and returns nothing.
     */
    @FlowNotifyAfter
    public void callAfter(FlowNoticeInfo noticeInfo) {
        //建议写什么工具类都用静态方法获取，用注解很容易出错的 boService,client

        System.out.println(noticeInfo.toString());
    }
}
