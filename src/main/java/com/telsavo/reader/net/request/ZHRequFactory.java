/*
 * Builds one request object for each server call the reader makes. Every method passes the
 * application instance `TelsaVoApp.mApp`, a Gson `Type` for `ZHResponse` wrapping the expected
 * payload, and the caller's arguments straight to a request class constructor. The anonymous
 * `TypeToken` subclasses keep the full generic type, for example `ZHResponse<List<BookBean>>`,
 * which erasure would otherwise reduce to a raw class, so the reply can be parsed into nested
 * payload objects. The class holds no state and each call returns a new request. How and when the
 * request is sent is left to the request classes. The two string constants are the record kinds
 * that callers hand to `createCostRecord` and `createVoteRecord`.
 */
package com.telsavo.reader.net.request;

import com.google.gson.reflect.TypeToken;
import com.telsavo.reader.net.response.BatchChapterBean;
import com.telsavo.reader.net.response.BookBean;
import com.telsavo.reader.net.bean.BookExtraInfoBean;
import com.telsavo.reader.net.response.BookExtraInfoStatBean;
import com.telsavo.reader.net.bean.CloudShelfBean;
import com.telsavo.reader.net.response.CostRecordBean;
import com.telsavo.reader.net.bean.ElraTecBean;
import com.telsavo.reader.net.response.GiftCenterOpenBean;
import com.telsavo.reader.net.response.GiftsCenterListsBean;
import com.telsavo.reader.net.response.ProgramInfoBean;
import com.telsavo.reader.net.response.ProgramListsBean;
import com.telsavo.reader.net.response.ProgramSyncListsBean;
import com.telsavo.reader.net.response.RechargeRecordBean;
import com.telsavo.reader.net.response.StartUpBean;
import com.telsavo.reader.net.bean.SystemMsgBean2;
import com.telsavo.reader.net.response.UserInfoUpdateBean;
import com.telsavo.reader.net.response.VoteBaseInfoBean;
import com.telsavo.reader.net.bean.VoteRecordResponse;
import com.telsavo.reader.net.bean.WeChatPayBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;

import java.util.List;

/**
 * @desc:                连接网络的post/get请求 Request构建工厂类
 */
public class ZHRequFactory {
    /**
     * These are the only two values the javadoc of `createCostRecord` and `createVoteRecord` lists
     * for their `type` argument. Nothing in this class checks that a caller used one of them; the
     * string is forwarded as given.
     */
    public static final String RECOMMEND_RECORD_FLAG="recommendRecord";     //推荐票
    public static final String MONTH_RECORD_FLAG="monthRecord";             //月票

    /**
     * 引导页请求
     * @param type
     * @return
     */
    public static ReqOfSplashAd createSplashReq(int type){
        // The `type` int goes through unchanged, and the reply is read as a `StartUpBean` payload.
        return new ReqOfSplashAd(TelsaVoApp.mApp,new TypeToken<ZHResponse<StartUpBean>>(){}.getType(),type);
    }

    /**
     * 书籍信息-请求
     * @return
     */
    public static ReqOfBuiltInBook createBuiltInBook(){
        // The trailing `{}` creates an anonymous subclass, which is how `TypeToken` records a
        // parameterized type such as `List<BookBean>` that cannot be written as a class literal.
        // Here the payload is a list of books rather than a single one.
        return new ReqOfBuiltInBook(TelsaVoApp.mApp,new TypeToken<ZHResponse<List<BookBean>>>(){}.getType());
    }

    /**
     *获取投票基本信息
     * @param bookId 书籍ID
     * @return
     */
    public static ReqOfVoteBaseInfo createVoteBaseInfo(long bookId){
        return new ReqOfVoteBaseInfo(TelsaVoApp.mApp, new TypeToken<ZHResponse<VoteBaseInfoBean>>(){}.getType(),bookId);
    }

    /**
     * 同步百度推送的绑定信息
     * @param channelId 百度推送Id
     * @param deviceType 设备类型
     * @return
     */
    public static ReqOfBindBDPush createBindBDPush(String channelId,int deviceType){
        // The reply payload is declared as a plain `String`, so only a string is parsed back and
        // no bean is built.
        return new ReqOfBindBDPush(TelsaVoApp.mApp,new TypeToken<ZHResponse<String>>(){}.getType(),channelId,deviceType);
    }

    /**
     * 同步云书架 请求
     * @param fromActivityCode 从何处进入线程(例如我的页面的代号)
     * @return
     */
    public static ReqOfCloudShelf createCloudShelf(String fromActivityCode){
        return new ReqOfCloudShelf(TelsaVoApp.mApp,new TypeToken<ZHResponse<CloudShelfBean>>(){}.getType(),fromActivityCode);
    }

    /**
     *
     * 重要的需要立即更新的用户信息
     * @return
     */
    public static ReqOfUserInfo createUserInfo(){
        return new ReqOfUserInfo(TelsaVoApp.mApp,new TypeToken<ZHResponse<UserInfoUpdateBean>>(){}.getType());
    }

    /**
     *获取系统消息列表
     * @param maxMsgId 最大的消息ID值
     * @return
     */
    public static ReqOfSystemMsg createSystemMsg(long maxMsgId){
        // `maxMsgId` is passed as a long without a range check, and the reply becomes a
        // `SystemMsgBean2`.
        return new ReqOfSystemMsg(TelsaVoApp.mApp,new TypeToken<ZHResponse<SystemMsgBean2>>(){}.getType(),maxMsgId);
    }

    /**
     * 获取系统消息详情
     * @param msgId
     * @return
     */
    public static ReqOfSystemMsgDetail createSystemMsgDetail(long msgId){
        // Detail and delete requests both declare a `String` payload and differ only in the
        // request class built around `msgId`.
        return new ReqOfSystemMsgDetail(TelsaVoApp.mApp,new TypeToken<ZHResponse<String>>(){}.getType(),msgId);
    }

    /**
     * 删除系统块消息
     * @param msgId
     * @return
     */
    public static ReqOfSystemMsgDelete createSystemMsgDelete(long msgId){
        return new ReqOfSystemMsgDelete(TelsaVoApp.mApp,new TypeToken<ZHResponse<String>>(){}.getType(),msgId);
    }

    /**
     * 消费记录
     * @param pageNumber 页码数
     * @param type {@value MONTH_RECORD_FLAG} {@value RECOMMEND_RECORD_FLAG}
     * @return
     */
    public static ReqOfCostRecord createCostRecord(int pageNumber,String type){
        // Paging starts from whatever `pageNumber` the caller supplies; no lower bound is enforced
        // here.
        return new ReqOfCostRecord(TelsaVoApp.mApp,new TypeToken<ZHResponse<CostRecordBean>>(){}.getType(),pageNumber,type);
    }

    /**
     * 获取粉丝打分排行列表
     * @param pageNumber 页码数
     * @return
     */
    public static ReqOfElraTec createElraTec(int pageNumber){
        return new ReqOfElraTec(TelsaVoApp.mApp,new TypeToken<ZHResponse<ElraTecBean>>(){}.getType(),pageNumber);
    }

    /**
     * 获取打赏记录
     * @param pageNumber 页码数
     * @param type {@value MONTH_RECORD_FLAG} {@value RECOMMEND_RECORD_FLAG}
     * @return
     */
    public static ReqOfVoteRecord createVoteRecord(int pageNumber,String type){
        // This takes the same pair of arguments as `createCostRecord`, but the reply is parsed as
        // a `VoteRecordResponse`.
        return new ReqOfVoteRecord(TelsaVoApp.mApp,new TypeToken<ZHResponse<VoteRecordResponse>>(){}.getType(),pageNumber,type);
    }

    /**
     * 充值记录请求
     * @param pageNumber 页码数
     * @return
     */
    public static ReqOfRechargeRecord createRechargeRecord(int pageNumber){
        return new ReqOfRechargeRecord(TelsaVoApp.mApp,new TypeToken<ZHResponse<RechargeRecordBean>>(){}.getType(),pageNumber);
    }

    /**
     * 创建一个微信订单
     * @param totalPrice 总金额(单位：分)
     * @return
     */
    public static ReqOfWeChat createWeChat(int totalPrice){
        // The amount is an int in fen, so a price of 6 yuan is passed as 600. The reply is parsed
        // as a `WeChatPayBean`.
        return new ReqOfWeChat(TelsaVoApp.mApp,new TypeToken<ZHResponse<WeChatPayBean>>(){}.getType(),totalPrice);
    }

    /**
     * 拿到支付宝订单
     * @param totalPrice 总价钱
     * @return
     */
    public static ReqOfAlipay createAlipay(int totalPrice){
        // Unlike the WeChat order, the reply here is a bare `String`, and the int amount is
        // forwarded without conversion.
        return new ReqOfAlipay(TelsaVoApp.mApp,new TypeToken<ZHResponse<String>>(){}.getType(),totalPrice);
    }

    /**
     * 听书章节列表请求
     * @param bookId 书籍Id
     * @param pageNumber 页码数
     * @param pageSize 页码大小
     * @return
     */
    public static ReqOfAudioBookLists createAudioBookLists(long bookId,int pageNumber,int pageSize){
        // The book id is a long here, while the cover and batch requests below take an int book
        // id.
        return new ReqOfAudioBookLists(TelsaVoApp.mApp,new TypeToken<ZHResponse<ProgramListsBean>>(){}.getType(),bookId,pageNumber,pageSize);
    }

    /**
     * 听书具体章节内容
     * @param programId 书籍章节iD
     * @return
     */
    public static ReqOfAudioBookInfo createAudioBookInfo(long programId){
        // The reply for one program id is parsed as a `ProgramInfoBean`.
        return new ReqOfAudioBookInfo(TelsaVoApp.mApp,new TypeToken<ZHResponse<ProgramInfoBean>>(){}.getType(),programId);
    }

    /**
     * 同步列表
     * @return
     */
    public static ReqOfAudioBookSyncLists createAudioBookSyncLists(){
        return new ReqOfAudioBookSyncLists(TelsaVoApp.mApp,new TypeToken<ZHResponse<ProgramSyncListsBean>>(){}.getType());
    }

    /**
     * 请求封面基本信息
     * @param bookId
     * @return
     */
    public static ReqOfBookCoverBase createBookCoverBase(int bookId){
        // The reply is parsed into the same `BookBean` used elsewhere for book lists.
        return new ReqOfBookCoverBase(TelsaVoApp.mApp,new TypeToken<ZHResponse<BookBean>>(){}.getType(),bookId);
    }

    /**
     * 请求封面扩展信息
     * @param bookId
     * @return
     */
    public static ReqOfBookCoverExtra createBookCoverExtra(int bookId){
        // Passing a null flag is what separates this call from `createBookCoverExtraStat`. Both
        // build `ReqOfBookCoverExtra`, but this one expects a `BookExtraInfoBean` reply.
        return new ReqOfBookCoverExtra(TelsaVoApp.mApp,new TypeToken<ZHResponse<BookExtraInfoBean>>(){}.getType(),bookId,null);
    }

    /**
     * 请求封面扩展信息统计的具体数据
     * @param bookId 书籍Id
     * @param flag 请求地址的分支标记
     * @return
     */
    public static ReqOfBookCoverExtra createBookCoverExtraStat(int bookId,String flag){
        // This builds the same request class as `createBookCoverExtra`, but with a caller-chosen
        // `flag` and a reply parsed as `BookExtraInfoStatBean`. The caller must use a flag whose
        // reply actually matches that type.
        return new ReqOfBookCoverExtra(TelsaVoApp.mApp,new TypeToken<ZHResponse<BookExtraInfoStatBean>>(){}.getType(),bookId,flag);
    }

    /**
     * 请求批量订阅章节
     * @param bookId 书籍Id
     * @param beginIndex  索引大小Id
     * @return
     */
    public static ReqOfBatchChapter createBatchChapter(int bookId, int beginIndex){
        // The reply type `BatchChapterBean` itself extends `ZHResponse`, so the parsed payload is
        // a response subtype nested inside a response.
        return new ReqOfBatchChapter(TelsaVoApp.mApp,new TypeToken<ZHResponse<BatchChapterBean>>(){}.getType(), bookId,beginIndex);
    }

    /**
     * Builds a purchase request for a chapter range. The reply payload is a `long[]`.
     * `startChapter` and `endChapter` are forwarded as given; their order is not checked here.
     */
    public static ReqOfBatchBuyChapters createBatchBuyChapters(int bookId,int startChapter,int endChapter){
        return new ReqOfBatchBuyChapters(TelsaVoApp.mApp,new TypeToken<ZHResponse<long[]>>(){}.getType(),bookId,startChapter,endChapter);
    }

    /**
     * 礼包中心主界面
     * @param pageNumber
     * @return
     */
    public static ReqOfGiftsCenterList createGiftsCenterLists(int pageNumber){
        // Each page of the gift centre list is parsed as a `GiftsCenterListsBean`.
        return new ReqOfGiftsCenterList(TelsaVoApp.mApp,new TypeToken<ZHResponse<GiftsCenterListsBean>>(){}.getType(),pageNumber);
    }

    /**
     * 礼包中心清空
     */
    public static ReqOfGiftsCenterClean createGiftsCenterClean(){
        // This takes no arguments and expects only a `String` reply.
        return new ReqOfGiftsCenterClean(TelsaVoApp.mApp,new TypeToken<ZHResponse<String>>(){}.getType());
    }

    /**
     * 礼包中心开箱--开全部
     */
    public static ReqOfGiftsCenterOpenAll createGiftsCenterOpenAll(){
        // It has the same shape as the clean request: no arguments and a `String` reply.
        return new ReqOfGiftsCenterOpenAll(TelsaVoApp.mApp,new TypeToken<ZHResponse<String>>(){}.getType());
    }

    /**
     * 礼包中心开箱--开一个
     * @param giftId 运营活动礼包Id
     * @param bookId 书籍Id
     * @return
     */
    public static ReqOfGiftsCenterOpenOne createGiftsCenterOpenOne(long giftId,long bookId){
        // Opening one gift returns a list of `GiftCenterOpenBean`, not a single item.
        return new ReqOfGiftsCenterOpenOne(TelsaVoApp.mApp, new TypeToken<ZHResponse<List<GiftCenterOpenBean>>>(){}.getType(),giftId,bookId);
    }
}
