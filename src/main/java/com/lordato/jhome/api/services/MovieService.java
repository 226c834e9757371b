/*
 * Declares the Retrofit contract between the app and its HTTP backend. Each abstract method
 * describes one POST to a relative page path, and Retrofit builds the implementation at runtime
 * from the annotations. Callers get an RxJava Observable that carries the response body
 * deserialized into HttpBaseResult with the payload type shown, so that generic type must match
 * what the endpoint returns. Plain calls send @Field values as a url-encoded form; upload calls
 * are @Multipart and mix named text parts with a @PartMap of RequestBody entries. Every call sends
 * a version header: v2.0 everywhere except the profile update, which sends v1.0. The interface
 * itself imposes no call order.
 */
package com.lordato.jhome.api.services;

import com.lordato.jhome.api.entity.BaseBean;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.entity.VerImgSubject;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateHostSubject;
import com.lordato.jhome.api.entity.classifyentity.AddToCartSubject;
import com.lordato.jhome.api.entity.classifyentity.AliPayParSubject;
import com.lordato.jhome.api.entity.classifyentity.CartConfirmOrderSubject;
import com.lordato.jhome.api.entity.classifyentity.ForeignCirectOrderSubject;
import com.lordato.jhome.api.entity.classifyentity.GenerateOrderByNowSubject;
import com.lordato.jhome.api.entity.classifyentity.GenerateOrderSubject;
import com.lordato.jhome.api.entity.classifyentity.GoodsSpecInfoSubject;
import com.lordato.jhome.api.entity.classifyentity.WxPayParSubject;
import com.lordato.jhome.api.entity.decoration.ChangeDetailInfoSubject;
import com.lordato.jhome.api.entity.decoration.CheckMaterialListSubject;
import com.lordato.jhome.api.entity.decoration.EnMaterialSubject;
import com.lordato.jhome.api.entity.decoration.KgdDelaySubject;
import com.lordato.jhome.api.entity.decoration.MaterialDetailedInfoSubject;
import com.lordato.jhome.api.entity.decoration.MaterialInfoSubject;
import com.lordato.jhome.api.entity.decoration.MeUserInfoSubject;
import com.lordato.jhome.api.entity.decoration.MyRoomSubject;
import com.lordato.jhome.api.entity.decoration.PlanCitySubject;
import com.lordato.jhome.api.entity.decoration.RecordInfoSubject;
import com.lordato.jhome.api.entity.decoration.RoomsMaterialSubject;
import com.lordato.jhome.api.entity.decoration.SetMyRoomSubject;
import com.lordato.jhome.api.entity.decoration.StoreInfoSubject;
import com.lordato.jhome.api.entity.me.AddressListSubject;
import com.lordato.jhome.api.entity.order.AllOrdersByStatusSubject;
import com.lordato.jhome.api.entity.order.OrderDetailsSubject;
import com.lordato.jhome.api.entity.order.WuliuInfoSubject;
import com.lordato.jhome.api.entity.shoppingcart.CartDetailSubject;
import com.lordato.jhome.api.entity.shoppingcart.UpdateGoodsCountSubject;
import com.lordato.jhome.api.entity.smarthome.AddOrUpdateHouseSubject;
import com.lordato.jhome.api.entity.smarthome.AddOrUpdateRoomInfoSubject;
import com.lordato.jhome.api.entity.smarthome.AllDevicesSubject;
import com.lordato.jhome.api.entity.smarthome.GetHouseSubject;
import com.lordato.jhome.api.entity.smarthome.GetRoomSubject;
import com.lordato.jhome.api.entity.steward.DataSubject;
import com.lordato.jhome.api.entity.steward.DecorationMaterialSubject;
import com.lordato.jhome.api.entity.steward.DecorationOfferSubject;
import com.lordato.jhome.api.entity.steward.ProjectListSubject;
import com.lordato.jhome.api.entity.steward.ProjectMapSubject;
import com.lordato.jhome.api.entity.wisdomeye.EzOpenUserSubject;
import com.lordato.jhome.api.entity.wisdomeye.PortraitSubject;
import com.lordato.jhome.api.entity.wisdomeye.ShareItemSubject;
import com.lordato.jhome.api.model.UserInfoPerModel;
import com.lordato.jhome.api.model.account.SharedCameraModel;
import com.lordato.jhome.api.model.decoration.ChangeBaseInfoModel;
import com.lordato.jhome.api.model.decoration.ConstructModel;
import com.lordato.jhome.api.model.decoration.ConstructPhotoModel;
import com.lordato.jhome.api.model.decoration.CustomerInfoModel;
import com.lordato.jhome.api.model.decoration.CustomizationListModel;
import com.lordato.jhome.api.model.decoration.PhotoPathSubject;
import com.lordato.jhome.api.model.decoration.PlanModel;
import com.lordato.jhome.api.model.decoration.RecordListModel;
import com.lordato.jhome.api.model.decoration.ScanningModel;
import com.lordato.jhome.api.model.decoration.SetSolutionModel;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.dinuan.IntelligentInfoModel;
import com.lordato.jhome.api.model.dinuan.IntelligentModel;
import com.lordato.jhome.api.model.lock.LockTokenModel;
import com.lordato.jhome.api.model.steward.CheckModel;
import com.lordato.jhome.api.model.steward.PayInfoModel;
import com.lordato.jhome.api.model.steward.PaymentDetailsModel;
import com.lordato.jhome.api.model.steward.ProgressImageModel;
import com.lordato.jhome.api.model.steward.ProgressModel;
import com.lordato.jhome.api.model.steward.ProjectStateModel;
import com.lordato.jhome.api.model.steward.RealPayInfoModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface MovieService {

    /**
     * 申请提交
     */
    @Headers({"version: v2.0"})
    @POST("597c2a360fee4.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> FreeRoom(@Field("user_id") String userId, @Field("real_name") String realName, @Field("gender") String gender
            , @Field("phone_mob") String phoneMob, @Field("address") String address, @Field("unit_name") String unitName, @Field("email") String email
            , @Field("notes") String notes, @Field("qq") String qq, @Field("designer_id") String designerId, @Field("store_id") String storeId);

    /**
     * 清空已选
     */
    @Headers({"version: v2.0"})
    @POST("597aa27d2df24.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> ResetSelection(@Field("user_id") String userId);

    /**
     * 扫描新增材料
     */
    @Headers({"version: v2.0"})
    @POST("59816cbbc561b.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ScanningModel>> Sacnning(@Field("user_id") String userId, @Field("goods_id") String goodsId);

    /**
     * 扫描新增材料(管家云)
     */
    @Headers({"version: v2.0"})
    @POST("5977013988111.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ScanningModel>> yunSacnning(@Field("customer_id") String userId, @Field("goods_id") String goodsId);

    /**
     * 获取图片验证码
     */
    @Headers({"version: v2.0"})
    @POST("5975aa40c4afd.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<VerImgSubject>> getImgVer(@Field("phone_mob") String phone);

    /*************变更接口************/

    /**
     * 添加预算变更
     */
    @Headers({"version: v2.0"})
    @Multipart
    @POST("5b8cfa8fdc9ec.html")
    Observable<HttpBaseResult<ArrayList<String>>> addChangeList(@Part("user_id") String userId, @Part("customid") String customId,
                                                                @Part("phone_mob") String phone, @Part("bgjd") String bgjd,
                                                                @Part("bgName") String bgName, @Part("changeTime") String changeTime,
                                                                @Part("ChangeMoney") String money, @Part("ChangeDesc") String desc, @PartMap Map<String, RequestBody> partMap);

    /**
     * 获取验收资料
     */
    @Headers({"version: v2.0"})
    @POST("5b8cf8e0aabdb.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<CheckModel>>> getCheckData(@Field("customid") String customid);

    /**
     * 上传验收资料
     */
    @Headers({"version: v2.0"})
    @Multipart
    @POST("5b8cf93ab3e35.html")
    Observable<HttpBaseResult<ArrayList<String>>> updateCheckPhoto(@Part("user_id") String userId, @Part("customid") String customId,
                                                                   @Part("phone_mob") String phone, @Part("ysType") int ysType,
                                                                   @Part("ysdate") String ysDate, @Part("remark") String remark,
                                                                   @PartMap Map<String, RequestBody> partMap);

    /**
     * 上传预算变更
     */
    @Headers({"version: v2.0"})
    @Multipart
    @POST("5b8cf9f0d2547.html")
    Observable<HttpBaseResult<ArrayList<String>>> updateChangePhoto(@Part("user_id") String userId, @Part("customid") String customId,
                                                                    @Part("phone_mob") String phone_mobil, @Part("bgid") String bgid,
                                                                    @PartMap Map<String, RequestBody> partMap);

    /**
     * 变更请求资料
     */
    @Headers({"version: v2.0"})
    @POST("5b8ce45f541aa.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<ChangeBaseInfoModel>>> getChangeBaseData(@Field("customid") String customId, @Field("type") int type);

    /**
     * 变更请求工程列表
     */
    @Headers({"version: v2.0"})
    @POST("5b8cfb6c45724.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<ChangeDetailInfoSubject>>> getChangeChildList(@Field("bgid") String bgid, @Field("type") int type);

    /**
     * 获取开工及延期资料
     */
    @Headers({"version: v2.0"})
    @POST("5b8ce6ed1b680.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<KgdDelaySubject>>> getKdgDelayData(@Field("customid") String customid, @Field("type") int type);

    /**
     * 上传延期资料
     */
    @Headers({"version: v2.0"})
    @Multipart
    @POST("5b8cf84a3b120.html")
    Observable<HttpBaseResult<ArrayList<String>>> updateDelayPhoto(@Part("user_id") String userId, @Part("customid") String customId,
                                                    @Part("phone_mob") String phone, @Part("days") String days,
                                                    @PartMap Map<String, RequestBody> partMap);

    /**
     * 上传开工证
     */
    @Headers({"version: v2.0"})
    @Multipart
    @POST("5b8ce769e0351.html")
    Observable<HttpBaseResult<ArrayList<String>>> updateKgdPhoto(@Part("user_id") String userId,
                                                                @Part("customid") String customId,
                                                                @Part("phone_mob") String phone_mobil,
                                                                @Part("htkgTime") String htkgTime,
                                                                @Part("yjjgTime") String yjjgTime,
                                                                @PartMap Map<String, RequestBody> partMap);

    /**
     * 获取施工照片
     */
    @Headers({"version: v2.0"})
    @POST("5b8ce680dfd17.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<ConstructPhotoModel>>> getConstructPhoto(@Field("customid") String customId, @Field("type") String type);

    /**
     * 开工送审
     */
    @Headers({"version: v2.0"})
    @Multipart
    @POST("5b8ce5c37c90e.html")
    Observable<HttpBaseResult<ArrayList<String>>> updateConstructPhoto(@Part("user_id") String userId,
                                                                   @Part("customid") String customId,
                                                                   @Part("phone_mob") String phone_mobil,
                                                                   @Part("type") String type,
                                                                   @PartMap Map<String, RequestBody> partMap);


    /**
     * 变更增子项
     */
    @Headers({"version: v2.0"})
    @POST("5b8cfae46635f.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<String>> addGCBGChlid(@Field("changeId") String changeID, @Field("subId") int subID,
                                         @Field("changeCon") String changeCon, @Field("preNum") String preNum,
                                         @Field("nowNum") String nowNum, @Field("price") String price);

    /**
     * 增加材料子项
     */
    @Headers({"version: v2.0"})
    @POST("5b8cfb279dd32.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<String>> addZCBGChlid(@Field("changeId") String changeId, @Field("changeName") String changeName,
                                                    @Field("pp") String pp, @Field("changeCon") String changeCon,
                                                    @Field("dw") String dw, @Field("num") String num,
                                                    @Field("price") String price);

    /**
     * 获取进程页图片
     */
    @Headers({"version: v2.0"})
    @POST("597801df369de.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<ProgressImageModel>>> getProgressImage(@Field("user_id") String userId, @Field("customer_id") String customer_id, @Field("parameter_type") String Type);

    /**
     * 获取项目状态
     */
    @Headers({"version: v2.0"})
    @POST("5976d200eaf34.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<ProjectStateModel>>> projectState(@Field("user_id") String userId,@Field("phone")String phone);

    /**
     * 获取推荐方案
     */
    @Headers({"version: v2.0"})
    @POST("597eaa3d3242c.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<List<PlanModel>>> getSolution(@Field("user_id") String userId,@Field("region_id")String regionId);

    /**
     * 获取方案城市
     */
    @Headers({"version: v2.0"})
    @POST("5979b3c576028.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<PlanCitySubject>> getPlanCity(@Field("region_id") String regionId);

    /**
     * 选择推荐方案
     */
    @Headers({"version: v2.0"})
    @POST("597e952be69e5.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<SetSolutionModel>> setMySolution(@Field("user_id") String userId,@Field("solution_id")String solutionId);

    /**
     * 房间确定
     */
    @Headers({"version: v2.0"})
    @POST("597ebcf959dec.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<SetMyRoomSubject>> setMyRoom(@Field("user_id") String userId,@Field("all_room")String allRoom);

    /**
     * 获取我的房间
     */
    @Headers({"version: v2.0"})
    @POST("597ebb336b025.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<MyRoomSubject>> getMyRoom(@Field("user_id") String userId);

    /**
     * 配置我的方案
     */
    @Headers({"version: v2.0"})
    @POST("597ff7fde512f.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> addConfiguration(@Field("user_id") String userId, @Field("solution_id")String solutionId, @Field("room_type")String roomType,
                                                                   @Field("material_id")String materialId, @Field("material_cate_id")String materialCateId,@Field("roomtype_index")String roomtypeIndex,
                                                                   @Field("room_size")String roomSize, @Field("goods_id")String goodsId,@Field("spec_id")String specId,@Field("quantity")String quantity
                                                                   );

    /**
     * 配置我的方案(管家云)
     */
    @Headers({"version: v2.0"})
    @POST("597841632cbac.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> addConfigurationYun(@Field("user_id") String userId, @Field("solution_id")String solutionId, @Field("room_type")String roomType,
                                                                   @Field("material_id")String materialId, @Field("material_cate_id")String materialCateId,@Field("roomtype_index")String roomtypeIndex,
                                                                   @Field("room_size")String roomSize, @Field("goods_id")String goodsId,@Field("spec_id")String specId,@Field("quantity")String quantity,
                                                                      @Field("customer_id")String customerId);

    /**
     * 获取已选方案
     */
    @Headers({"version: v2.0"})
    @POST("597af42393524.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<RoomsMaterialSubject>> getMyMaterialList(@Field("user_id") String userId);

    /**
     * 获取已选方案(管家云)
     */
    @Headers({"version: v2.0"})
    @POST("5979457862b0a.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<RoomsMaterialSubject>> getCloudMaterial(@Field("user_id") String userId,@Field("customer_id")String customer_id);


    /**
     * 获取房间材料列表
     */
    @Headers({"version: v2.0"})
    @POST("597af32de65f2.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<MaterialInfoSubject>>> getMyRoomMaterialList(@Field("user_id") String userId, @Field("solution_id")String solutionId, @Field("room_type")String roomType,
                                                                                     @Field("material_id")String materialId, @Field("material_cate_id")String materialCateId,@Field("roomtype_index")String roomtypeIndex,
                                                                                     @Field("room_size")String roomSize);

    /**
     * 重置已选
     */
    @Headers({"version: v2.0"})
    @POST("59783c7cc550a.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> resetCloudMaterial(@Field("user_id") String userId);

    /**
     * 提交定制需求
     */
    @Headers({"version: v2.0"})
    @POST("597c38e75960b.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> addCustomizationDemand(@Field("user_id") String userId, @Field("material_list") String materialList);

    /**
     * 查看定制内容
     */
    @Headers({"version: v2.0"})
    @POST("597c325986fcf.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<CustomizationListModel>>> lookCustomizationContent(@Field("user_id") String userId);

    /**
     * 定制材料同步
     */
    @Headers({"version: v2.0"})
    @POST("5b3c2fb9edc11.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> customizationMaterialSync(@Field("user_id") String userId, @Field("Address") String address,
                                                                            @Field("Name") String name, @Field("HousesName") String housesName);


    /**
     * 删除我的方案
     */
    @Headers({"version: v2.0"})
    @POST("597ac925e662c.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> deleteCheckMaterial(@Field("user_id") String userId,@Field("id")String id);

    /**
     * 删除我的方案（管家云）
     */
    @Headers({"version: v2.0"})
    @POST("59782bc70a151.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> deleteCheckMaterialCloud(@Field("user_id") String userId,@Field("id")String id);


    /**
     * 获取门店信息
     */
    @Headers({"version: v2.0"})
    @POST("597aef555002d.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<StoreInfoSubject>> getStoreInfo(@Field("store_id") String user_id);

    /**
     * 获取个人基本信息
     */
    @Headers({"version: v2.0"})
    @POST("5975925690edd.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<MeUserInfoSubject>>> get_listInfo(@Field("user_id") String user_id);


    /**
     * 修改个人信息
     */
    @Headers({"version: v1.0"})
    @Multipart
    @POST("5975936ba225b.html")
    Observable<HttpBaseResult<UserInfoPerModel>> setUserInfo(@Part("user_id") String user_id, @Part("nickname") String nickname, @Part("phone_mob") String phone_mob
            , @Part("birthday") String birthday, @Part("email") String email, @Part("real_name") String real_name
            , @Part("gender") int gender, @PartMap HashMap<String, RequestBody> partMap);

    /**
     * 获取个人地址信息
     */
    @Headers({"version: v2.0"})
    @POST("598969892528a.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<AddressListSubject>>> get_AddressList(@Field("user_id") String userId);

    /**
     * 按状态获取订单
     */
    @Headers({"version: v2.0"})
    @POST("59759c7c4ed83.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<AllOrdersByStatusSubject>>> get_AllOrderByStatus(@Field("user_id") String userId, @Field("status") String status);

    /**
     * Fetches one order by order_id alone and returns a single OrderDetailsSubject, unlike the
     * list-shaped payloads of the order actions that follow.
     */
    @Headers({"version: v2.0"})
    @POST("5987ff3e8ae39.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<OrderDetailsSubject>> get_orderDetails(@Field("order_id") String order_id);

    /**
     * Returns the shipment-tracking record for an order. It uses the same single order_id form as
     * get_orderDetails but a different path and payload type.
     */
    @Headers({"version: v2.0"})
    @POST("5af13e1eae313.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<WuliuInfoSubject>> api_getWuLiuInfo(@Field("order_id") String order_id);

    @Headers({"version: v2.0"})
    @POST("59759ef7b5277.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<BaseBean>>> cancelOrder(@Field("user_id") String user_id, @Field("order_id") String order_id);

    /**
     * Confirms receipt of an order's goods using order_id only. The payload is a list of BaseBean,
     * so callers read the outcome from the HttpBaseResult envelope rather than from a typed
     * object.
     */
    @Headers({"version: v2.0"})
    @POST("5993a924ef5d4.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<BaseBean>>> api_ConfirmOrderGoods(@Field("order_id") String order_id);


    /**
     * Asks for shipment of an order, keyed by order_id only. It has the same form shape and
     * BaseBean list payload as api_ConfirmOrderGoods, but a different path.
     */
    @Headers({"version: v2.0"})
    @POST("599524f3bc687.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<BaseBean>>> api_tiXingFaHuo(@Field("order_id") String order_id);


    /**
     * Deletes an order by order_id. Each order action posts to its own path, so swapping paths
     * between these near-identical declarations would silently call a different action.
     */
    @Headers({"version: v2.0"})
    @POST("5993ead900ae4.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<BaseBean>>> api_DelOrder(@Field("order_id") String order_id);


    /**
     * 生成订单
     */
    @Headers({"version: v2.0"})
    @POST("59a11c4fa38a8.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<GenerateOrderByNowSubject>> generateOrderByNow(@Field("spec_id") String spec_id, @Field("quantity") String quantity
            , @Field("coupon_id") String coupon_id, @Field("addr_id") String addr_id);

    //获取立即购买商品详情
    @Headers({"version: v2.0"})
    @POST("5979aca007721.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<GoodsSpecInfoSubject>> get_GoodsSpecInfo(@Field("goods_id") String goods_id);

    /**
     * 获取支付宝支付数据
     */
    @Headers({"version: v2.0"})
    @POST("599bd2dfb0a30.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AliPayParSubject>> get_payForAliPay(@Field("order_id") String order_id, @Field("out_trade_no") String out_trade_no);

    /**
     * 获取微信支付所需要的数据
     */
    @Headers({"version: v2.0"})
    @POST("59a630572e892.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<WxPayParSubject>> get_payForWxPay(@Field("order_id") String order_id, @Field("out_trade_no") String out_trade_no);

    //购物车生成订单
    @Headers({"version: v2.0"})
    @POST("5993fccee58fc.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<GenerateOrderSubject>> generateOrderByCart(@Field("goods") String goods, @Field("goods_id") String goods_id
            , @Field("coupon_id") String coupon_id, @Field("addr_id") String addr_id);

    /**
     * Despite the parameter name detail, the second argument travels under the key goods_id.
     * generateOrderByCart sends the same goods and goods_id keys, plus coupon_id and addr_id.
     */
    @Headers({"version: v2.0"})
    @POST("5992a772ba45f.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<CartConfirmOrderSubject>>> orderByCart(@Field("goods") String goods, @Field("goods_id") String detail);

    /**
     * Sends spec_id and quantity, the same pair that addGoodsToCart sends and that
     * generateOrderByNow extends with coupon_id and addr_id. The quantity String goes out as
     * given, so the caller decides how it is formatted.
     */
    @Headers({"version: v2.0"})
    @POST("59a10b385c75c.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ForeignCirectOrderSubject>> orderForeignCirectOrder(@Field("spec_id") String spec_id, @Field("quantity") String quantity);


    @Headers({"version: v2.0"})
    @POST("599283761c7a9.html")
    Observable<HttpBaseResult<ArrayList<CartDetailSubject>>> getCartDetail();

    /**
     * 加入购物车
     */
    @Headers({"version: v2.0"})
    @POST("598ebb66c5d93.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AddToCartSubject>> addGoodsToCart(@Field("spec_id") String spec_id, @Field("quantity") String quantity);

    /*商品数量更新*/
    @Headers({"version: v2.0"})
    @POST("59928eea793a0.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<UpdateGoodsCountSubject>> updateGoodsCount(@Field("spec_id") String spec_id, @Field("quantity") String count);



    /**
     * Forms a pair with confirmationEndorsement below: both send only user_id but post to
     * different paths. The Cloud-suffixed variant is the one used with the other Cloud/Yun calls,
     * such as getCloudMaterial.
     */
    @Headers({"version: v2.0"})
    @POST("5978244e15b7e.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> confirmationEndorsementCloud(@Field("user_id") String user_id);

    /**
     * This is the plain counterpart of confirmationEndorsementCloud; the request shape is
     * identical and only the path differs.
     */
    @Headers({"version: v2.0"})
    @POST("597af39610150.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> confirmationEndorsement(@Field("user_id") String user_id);

    /**
     * The payload is a boxed Integer. If the body carries no value, the payload is null, and
     * unboxing it into an int throws NullPointerException, so compare against null first.
     */
    @Headers({"version: v2.0"})
    @POST("597bf6fad27ee.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<Integer>> isBudget(@Field("user_id") String user_id);

    /**
     * Returns the list of records for a user. getRecordInfo takes an id alongside the same user_id
     * and returns a single RecordInfoSubject.
     */
    @Headers({"version: v2.0"})
    @POST("597bf9e709ea2.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<RecordListModel>>> getRecord(@Field("user_id") String user_id);

    /**
     * Sends user_id and id and yields one RecordInfoSubject, whereas getRecord returns a list.
     */
    @Headers({"version: v2.0"})
    @POST("597bffe12e334.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<RecordInfoSubject>> getRecordInfo(@Field("user_id") String user_id, @Field("id") String id);

    /**
     * The payload is typed Object, so without a cast callers can inspect only the HttpBaseResult
     * envelope. The request sends user_id and id, the same keys as getRecordInfo.
     */
    @Headers({"version: v2.0"})
    @POST("59797f5b0e38e.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<Object>> deletePhoto(@Field("user_id") String user_id, @Field("id") String id);

    /**
     * Both this call and getCloudCheckMaterial return CheckMaterialListSubject. The cloud variant
     * adds customer_id, so one display path can handle either result.
     */
    @Headers({"version: v2.0"})
    @POST("597af3ea74fd2.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<CheckMaterialListSubject>> checkMaterial(@Field("user_id") String user_id);

    /**
     * The Cloud variant of checkMaterial: it sends the same user_id plus customer_id to a
     * different path.
     */
    @Headers({"version: v2.0"})
    @POST("5978321e69aa7.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<CheckMaterialListSubject>> getCloudCheckMaterial(@Field("user_id") String user_id, @Field("customer_id") String customer_id);

    /**
     * Looks up one material's details by goods_id alone; no user is sent.
     */
    @Headers({"version: v2.0"})
    @POST("597ae1d238a01.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<MaterialDetailedInfoSubject>> getMaterialInfo(@Field("goods_id") String goods_id);

    /**
     * Sends user_id, email and customer_id. Compare sendEmailYun, which omits user_id, adds an int
     * type and orders the keys differently.
     */
    @Headers({"version: v2.0"})
    @POST("597eee7a72350.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> sendEmail(@Field("user_id") String user_id, @Field("email") String email, @Field("customer_id") String customer_id);

    /**
     * The int type is written into the form as its decimal text. Because it is primitive, it can
     * never be null and is always present in the request.
     */
    @Headers({"version: v2.0"})
    @POST("5b974d7a6f63e.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> sendEmailYun(@Field("customer_id") String customer_id, @Field("type") int type, @Field("email") String email);

    /**
     * Resolves customer information from a phone number under the key phone, unlike most profile
     * calls here, which use phone_mob.
     */
    @Headers({"version: v2.0"})
    @POST("5979596da1cab.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<CustomerInfoModel>> getCustomerInfo(@Field("phone") String phone);

    /**
     * 提交项目照片
     */
    @Headers({"version: v2.0"})
    @Multipart
    @POST("597962eb5f009.html")
    Observable<HttpBaseResult<ArrayList<String>>> submitPhoto(@Part("user_id") int user_id, @Part("customid") String customid, @Part("week") String week
            , @Part("isPublic") boolean isPublic, @Part("picName") String picName, @Part("picType") String picType, @PartMap Map<String, RequestBody> partMap);

    @Headers({"version: v2.0"})
    @Multipart
    @POST("59a11d1ec5658.html")
    Observable<HttpBaseResult<ArrayList<String>>> submitProjectPhoto(@Part("user_id") String user_id, @Part("customid") String customid
            , @Part("phone_mob") String phone_mobil, @Part("type") String type
            , @PartMap Map<String, RequestBody> partMap);

    /**
     * 获取项目照片
     */
    @Headers({"version: v2.0"})
    @POST("59797f95aaa07.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<PhotoPathSubject>>> getProjectPhoto(@Field("user_id") String user_id, @Field("customerID") String customerID, @Field("picType") String picType);

    /**
     * Sends the customer under the key customerID (capital ID), the same spelling used by
     * getProjectPhoto and projectData. Form keys are sent exactly as written.
     */
    @Headers({"version: v2.0"})
    @POST("59795d275dfbd.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<RealPayInfoModel>> realPay(@Field("user_id") String user_id, @Field("customerID") String customerID);

    /**
     * Returns a single PayInfoModel for one id, unlike the list that getrealPayInfo returns.
     */
    @Headers({"version: v2.0"})
    @POST("5979614e34798.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<PayInfoModel>> receivablesPay(@Field("user_id") String user_id, @Field("id") String id);

    /**
     * Returns a list of PaymentDetailsModel filtered by id and a types value, both sent as plain
     * strings.
     */
    @Headers({"version: v2.0"})
    @POST("59796082d5650.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<PaymentDetailsModel>>> getrealPayInfo(@Field("user_id") String user_id, @Field("id") String id, @Field("types") String types);

    /**
     * Returns progress stages for a customer and role. submitProgress later sends customer_id and
     * role_id under the same keys, plus an id and a tel.
     */
    @Headers({"version: v2.0"})
    @POST("59780294d3e73.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<ProgressModel>>> getProgressStatge(@Field("user_id") String user_id, @Field("customer_id") String customer_id, @Field("role_id") String role_id);

    /**
     * Returns the projects for a phone in the shape used for the map view. projectList returns a
     * paged ProjectListSubject for the same phone.
     */
    @Headers({"version: v2.0"})
    @POST("5977fb2c628aa.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<ProjectMapSubject>>> projectListMap(@Field("phone") String phone);

    /**
     * Pages through projects by an int pageindex, written as decimal text. Because it is
     * primitive, the page number is always sent.
     */
    @Headers({"version: v2.0"})
    @POST("59799d4f60b05.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ProjectListSubject>> projectList(@Field("phone") String phone, @Field("pageindex") int pageIndex);

    /**
     * Returns the same ProjectListSubject as projectList, so both can share result handling. year,
     * month and pageindex are primitive ints and can never be omitted, so any "no filter" choice
     * must be expressed as a number the caller picks.
     */
    @Headers({"version: v2.0"})
    @POST("59799c7cea8a1.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ProjectListSubject>> projectSearchList(@Field("phone") String phone, @Field("name") String name
            , @Field("year") int year, @Field("month") int month, @Field("pageindex") int pageIndex, @Field("scode") String scode);


    /**
     * The parameter tell is sent under the key tel. The payload is a bare String, not a list like
     * most update calls.
     */
    @Headers({"version: v2.0"})
    @POST("5977febc96d49.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<String>> submitProgress(@Field("id") String id, @Field("customer_id") String customerId, @Field("role_id") String role_id, @Field("tel") String tell);

    /**
     * Although the parameter is named user_id, its value travels under the key customerID.
     */
    @Headers({"version: v2.0"})
    @POST("597bf16bd500e.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<DataSubject>> projectData(@Field("customerID") String user_id);

    /**
     * Sends four string keys (user_id, type, item_id, link_type) and returns a list of strings,
     * like the other simple mutation calls here.
     */
    @Headers({"version: v2.0"})
    @POST("597ad07d977eb.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> joinCollection(@Field("user_id") String user_id, @Field("type") String type, @Field("item_id") String itemId, @Field("link_type") String link_type);

    /**
     * Uses the sign/serial key pair that recurs in the device calls below (unbindIntelligent,
     * deleteDevice, getShareListBySerial).
     */
    @Headers({"version: v2.0"})
    @POST("598d15fb00086.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<IntelligentModel>>> getIntelligent(@Field("sign") String sign, @Field("serial") String serial);

    /**
     * Keys follow the annotations, not the parameter names. The first argument travels as cameraid
     * and the second as sign, the same key order saveCameraVerificCode uses for its first and last
     * values.
     */
    @Headers({"version: v2.0"})
    @POST("59e08eeda2d3f.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<String>> getDevicesVerifyCodeByDeviceSerialFromPHP(@Field("cameraid") String sign, @Field("sign") String serial);

    /**
     * Sends cameraid, cpassword and sign. The payload is a List<Object>, so only the envelope is
     * meaningful without casts.
     */
    @Headers({"version: v2.0"})
    @POST("59e08e7ac766e.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<List<Object>>> saveCameraVerificCode(@Field("cameraid") String cameraId, @Field("cpassword") String cPassword, @Field("sign") String sign);

    /**
     * The argument named status is sent under the key type, as decimal text from the int.
     */
    @Headers({"version: v2.0"})
    @POST("5b6d5d9db4325.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<ConstructModel>>> getConstructList(@Field("type") int status);

    /**
     * The first argument travels as customid and the second as subid, whatever the parameter names
     * suggest.
     */
    @Headers({"version: v2.0"})
    @POST("5b6d604fafbbe.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<EnMaterialSubject>>> getEnMaterial(@Field("customid") String subid, @Field("subid") String subItemId);

    /**
     * hostNum is sent as sign and subserial as serial. These are the same two keys bindIntelligent
     * starts with.
     */
    @Headers({"version: v2.0"})
    @POST("598d208dab2f3.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<Object>> unbindIntelligent(@Field("sign") String hostNum, @Field("serial") String subserial);

    /**
     * Keys are sent exactly as spelled. Changing Devtype's capital D, or any other key, changes
     * what the server receives.
     */
    @Headers({"version: v2.0"})
    @POST("598bfbf504720.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<Object>> bindIntelligent(@Field("sign") String hostNumber, @Field("serial")String serial, @Field("pwd")String psw, @Field("name") String name, @Field("Devtype") String type);

    /**
     * Looks up a device by the Devid and Devtype keys, the capitalized pair also used by
     * setIntelligent and updateDiNuanPwd.
     */
    @Headers({"version: v2.0"})
    @POST("59b891aadf4ab.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<IntelligentInfoModel>> getIntelligentInfo(@Field("Devid") String devId, @Field("Devtype")String devType);

    /**
     * Sets one device action as an act_key/act_value pair, authenticated with pwd and optionally
     * extended by extend_act. Retrofit omits a null value, so a null extend_act is left out of the
     * form.
     */
    @Headers({"version: v2.0"})
    @POST("59b896513bf18.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> setIntelligent(@Field("Devid") String devIn, @Field("Devtype") String devType, @Field("act_key") String key, @Field("act_value")String value, @Field("pwd") String pwd, @Field("extend_act") String extendAct);

    /**
     * The old password goes under passwd_o and the new one under passwd_n. Swapping the two
     * arguments would swap them on the wire, since both are Strings.
     */
    @Headers({"version: v2.0"})
    @POST("59b9e5f00ff61.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> updateDiNuanPwd(@Field("Devid") String devId, @Field("Devtype") String devType,@Field("passwd_o") String oldPsw,@Field("passwd_n") String newPsw);

    /**
     * Renames a device by writing eq_remarks for the given Devid; no Devtype is sent here.
     */
    @Headers({"version: v2.0"})
    @POST("59c76e42488fb.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<String>>> updateDiNuanName(@Field("Devid") String devId, @Field("eq_remarks") String eqRemarks);


    /**
     * Identifies the customer under the key custid. Other endpoints here use customid, customer_id
     * or customerID, so the key must follow each endpoint.
     */
    @Headers({"version: v2.0"})
    @POST("5b597c84da1f7.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<DecorationMaterialSubject>>> getMyDecorationMaterial(@Field("custid") String custid);

    /**
     * Sends the same custid key as getMyDecorationMaterial but returns a single
     * DecorationOfferSubject instead of a list.
     */
    @Headers({"version: v2.0"})
    @POST("5b568bfe7f140.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<DecorationOfferSubject>> getMyDecorationOffer(@Field("custid") String custid);

    /**
     * Five methods post to this same path and differ only in which keys they send. Because every
     * parameter is a String, Java picks between the updateDeviceInfoTophp overloads by count
     * alone: 8 here versus 10 below. This one has no pwd or Devtype.
     */
    @Headers({"version: v2.0"})
    @POST("5bad99006005e.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AddOrUpdateDeviceSubject>> updateDeviceInfoTophp(@Field("sign") String sign, @Field("serial") String serial,
                                                                               @Field("extend") String extend,
                                                                               @Field("name") String name, @Field("eq_real_name") String eq_real_name,
                                                                               @Field("host_id") String host_id, @Field("room_id") String room_id
                                                                               , @Field("equ_id") String equ_id);

    /**
     * The 10-argument update overload. It equals the 9-argument addDeviceInfoTophp plus equ_id;
     * the only client-side difference between the add and update forms is that key.
     */
    @Headers({"version: v2.0"})
    @POST("5bad99006005e.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AddOrUpdateDeviceSubject>> updateDeviceInfoTophp(@Field("sign") String sign, @Field("serial") String serial,
                                                                               @Field("extend") String extend,
                                                                               @Field("name") String name, @Field("pwd") String pwd,
                                                                               @Field("Devtype") String devtype, @Field("eq_real_name") String eq_real_name,
                                                                               @Field("host_id") String host_id, @Field("room_id") String room_id
            , @Field("equ_id") String equ_id);

    /**
     * The 7-argument add overload. It matches the 8-argument update overload minus equ_id. With
     * all parameters as Strings, passing arguments in the wrong order compiles and sends values
     * under the wrong keys.
     */
    @Headers({"version: v2.0"})
    @POST("5bad99006005e.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AddOrUpdateDeviceSubject>> addDeviceInfoTophp(@Field("sign") String sign, @Field("serial") String serial,
                                                                             @Field("extend") String extend,
                                                                             @Field("name") String name, @Field("eq_real_name") String eq_real_name,
                                                                             @Field("host_id") String host_id, @Field("room_id") String room_id);

    /**
     * The 9-argument add overload, carrying pwd and Devtype in addition to the 7-argument form's
     * keys.
     */
    @Headers({"version: v2.0"})
    @POST("5bad99006005e.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AddOrUpdateDeviceSubject>> addDeviceInfoTophp(@Field("sign") String sign, @Field("serial") String serial,
                                                                             @Field("extend") String extend,
                                                                             @Field("name") String name, @Field("pwd") String pwd,
                                                                             @Field("Devtype") String devtype, @Field("eq_real_name") String eq_real_name,
                                                                             @Field("host_id") String host_id, @Field("room_id") String room_id);

    @Headers({"version: v2.0"})
    @POST("5bad99006005e.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AddOrUpdateDeviceSubject>> addOrUpdateDevice(@Field("sign") String sign, @Field("serial") String serial,
                                                                                  @Field("extend") String extend, @Field("pwd") String pwd,
                                                                                  @Field("Devtype") String devtype, @Field("name") String name,
                                                                                  @Field("eq_real_name") String eq_real_name,
                                                                                  @Field("host_id") String host_id, @Field("room_id") String room_id
                                                                                  , @Field("equ_id") String equ_id, @Field("validateCode") String validateCode);

    /**
     * Here sign is an int, whereas most device calls send sign as a String. Either way it reaches
     * the form as decimal text, but this one can never be omitted.
     */
    @Headers({"version: v2.0"})
    @POST("5bad9d54a9623.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<List<Object>>> deleteDevice(@Field("sign") int sign, @Field("serial") String serial);


    /**
     * Shares its path with modRoomInfoTophp. The add form sends house_id, room_name and extend,
     * and the modify form also sends room_id.
     */
    @Headers({"version: v2.0"})
    @POST("5bac539d826ad.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AddOrUpdateRoomInfoSubject>> addRoomInfoTophp(@Field("house_id") String house_id,
                                                                            @Field("room_name") String room_name, @Field("extend") String extend);

    /**
     * Same path and payload as addRoomInfoTophp. The only extra key is room_id, so a null room_id
     * yields the add form's key set.
     */
    @Headers({"version: v2.0"})
    @POST("5bac539d826ad.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AddOrUpdateRoomInfoSubject>> modRoomInfoTophp(@Field("house_id") String house_id,
                                                                            @Field("room_name") String room_name,
                                                                            @Field("room_id") String room_id,
                                                                            @Field("extend") String extend);

    @Headers({"version: v2.0"})
    @POST("5bab343947f3a.html")
    Observable<HttpBaseResult<ArrayList<GetHouseSubject>>> getAllHouseByUserFromPHP();

    /**
     * Returns a single GetRoomSubject for one house_id, not a list.
     */
    @Headers({"version: v2.0"})
    @POST("5bac4db01b841.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<GetRoomSubject>> getAllRoomsByHouseIdFromPHP(@Field("house_id") String mHouseId);

    /**
     * Sends five host_* keys together with house_id. The deprecated upadteHostInfoTophp declares
     * the same path.
     */
    @Headers({"version: v2.0"})
    @POST("5bac65e507e44.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AddOrUpdateHostSubject>> addHostInfoTophp(@Field("host_name")String host_name,
                                                                        @Field("house_id")String house_id,
                                                                        @Field("host_serial")String host_serial,
                                                                        @Field("host_extend")String host_extend,
                                                                        @Field("host_type")String host_type);

    @Deprecated
    @Headers({"version: v2.0"})
    @POST("5bac65e507e44.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<BaseBean>>> upadteHostInfoTophp(@Field("phone_mob") String phone, @Field("is_bolian") String is_bolian);


    /**
     * Lists the child devices of one host, keyed by host_id; deleteHostDevice uses the same key.
     */
    @Headers({"version: v2.0"})
    @POST("5bac4f78126e5.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<LocalDeviceModel>>> getHostChildDeviceList(@Field("host_id")String host_id);

    /**
     * Removes a host by host_id. The List<Object> payload carries no typed result beyond the
     * envelope.
     */
    @Headers({"version: v2.0"})
    @POST("5badb5bd415e3.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<List<Object>>> deleteHostDevice(@Field("host_id")String host_id);

    /**
     * Shares its path with setHouseByHouseIdFromPHP. Adding sends only house_name, and the set
     * form adds house_id and extend.
     */
    @Headers({"version: v2.0"})
    @POST("5bac4fe72b523.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AddOrUpdateHouseSubject>> addHouseFromPHP(@Field("house_name") String mHouseName);

    /**
     * Same path as addHouseFromPHP. Retrofit drops null fields, so a null house_id and extend
     * reduce this to the add form's single key.
     */
    @Headers({"version: v2.0"})
    @POST("5bac4fe72b523.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AddOrUpdateHouseSubject>> setHouseByHouseIdFromPHP(@Field("house_id")String house_id,
                                                                                   @Field("house_name") String house_name,
                                                                                   @Field("extend") String extend);

    /**
     * is_yingshi is a primitive int, so it is always written as decimal text. phone_mob and sign
     * travel as given.
     */
    @Headers({"version: v2.0"})
    @POST("59c0831b422dc.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<List<BaseBean>>> setEzWisdomStatus(@Field("is_yingshi") int is_yingshi, @Field("phone_mob")String phone, @Field("sign")String sign);


    /**
     * Fetches a portrait record by phone under the key phone.
     */
    @Headers({"version: v2.0"})
    @POST("5bc6fb2daba48.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<PortraitSubject>> getPortraitByPhoneFromPHP(@Field("phone") String phone);

    @Headers({"version: v2.0"})
    @POST("5db67a97b956d.html")
    Observable<HttpBaseResult> getShareEqList();

    /**
     * sharePhone travels as phone and serial as eq_serial. The payload is Object, so only the
     * envelope is typed.
     */
    @Headers({"version: v2.0"})
    @POST("5d4d2589cb37f.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<Object>> shareCamera(@Field("phone") String sharePhone, @Field("eq_serial") String serial);

    /**
     * Sends one login_type value; the parameter name type is not what the server sees.
     */
    @Headers({"version: v2.0"})
    @POST("5d42aebf364c7.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<Object>> unbindAccount(@Field("login_type")String type);


    /**
     * Like deleteDevice, it sends sign as a primitive int, always present. It returns the share
     * entries for one serial as a typed list.
     */
    @Headers({"version: v2.0"})
    @POST("598d1bd00bae6.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<List<ShareItemSubject>>> getShareListBySerial(@Field("sign")int sign, @Field("serial") String serial);

    /**
     * userId is sent as accountId and serial as deviceSerial. The raw HttpBaseResult means any
     * payload must be cast by the caller.
     */
    @Headers({"version: v2.0"})
    @POST("5d5a60ad50eb7.html")
    @FormUrlEncoded
    Observable<HttpBaseResult> cancelShareCamera(@Field("accountId") String userId, @Field("deviceSerial")String serial);

    /**
     * Returns a raw HttpBaseResult, so the token it yields is untyped at this level. It sends one
     * phone value.
     */
    @Headers({"version: v2.0"})
    @POST("5d5df8d5be8e2.html")
    @FormUrlEncoded
    Observable<HttpBaseResult> getYingshiAccountToken(@Field("phone") String mPhoneNum);

    /**
     * Uses the same deviceSerial key as cancelShareCamera, returning SharedCameraModel entries for
     * that serial.
     */
    @Headers({"version: v2.0"})
    @POST("5d5648fcd9cb9.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<List<SharedCameraModel>>> cameraAccountList(@Field("deviceSerial") String serial);

    /**
     * Sends accountUserId. The Object payload leaves interpretation to the caller.
     */
    @Headers({"version: v2.0"})
    @POST("5d5a6f4124ee7.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<Object>> getYingshiAccount(@Field("accountUserId") String accountUserId);

    /**
     * Sends a single phone value under the key phone and returns one EzOpenUserSubject.
     */
    @Headers({"version: v2.0"})
    @POST("5c984a35be2b3.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<EzOpenUserSubject>> getIsEzOpenStatusWithPhones(@Field("phone") String mPhoneNum);

    /**
     * Sends the same phone_mob and is_bolian keys as the deprecated upadteHostInfoTophp, but to
     * its own path.
     */
    @Headers({"version: v2.0"})
    @POST("5bde674e88fb5.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<ArrayList<BaseBean>>> setBolianInfoToPHP(@Field("phone_mob") String phone, @Field("is_bolian")String is_bolian);

    /**
     * Both this call and getDevicesDataByRoomIdFromPHP return AllDevicesSubject, filtered by
     * house_id or by room_id respectively, so one handler can render either.
     */
    @Headers({"version: v2.0"})
    @POST("5bdbbeffe3c2d.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AllDevicesSubject>> getDevicesDataByHouseIdFromPHP(@Field("house_id") String house_id);

    /**
     * The room-scoped twin of getDevicesDataByHouseIdFromPHP, keyed by room_id.
     */
    @Headers({"version: v2.0"})
    @POST("5bdbc70b60f92.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<AllDevicesSubject>> getDevicesDataByRoomIdFromPHP(@Field("room_id") String room_id);

    /**
     * Exchanges a refresh_token for a new LockTokenModel. The string is sent as is in the form.
     */
    @Headers({"version: v2.0"})
    @POST("5bf64f48b9be8.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<LockTokenModel>> getLockRefresh_Token(@Field("refresh_token") String refresh_token);

    /**
     * Deletes a house by house_id, the same key used when listing rooms and devices for that
     * house.
     */
    @Headers({"version: v2.0"})
    @POST("5bc3f3b58692b.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<List<BaseBean>>> delHouseByHouseId(@Field("house_id")String house_id);

    /**
     * Deletes a room by room_id. It has the same BaseBean list payload as delHouseByHouseId.
     */
    @Headers({"version: v2.0"})
    @POST("5baedd7d1ef52.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<List<BaseBean>>> delRoomByRoomId(@Field("room_id")String room_id);

    /**
     * houseId is a boxed Integer, so Retrofit omits house_id entirely when it is null.
     * master_phone and blUserId are sent as strings.
     */
    @Headers({"version: v2.0"})
    @POST("5d1b02645fffa.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<Object>> joinHouse(@Field("house_id") Integer houseId, @Field("master_phone") String phone, @Field("blUserId") String blUserId);

    /**
     * Both ids are boxed Integers; a null one is dropped from the form rather than sent. The house
     * key here is house_id, matching joinHouse.
     */
    @Headers({"version: v2.0"})
    @POST("5d1c3c49bfa82.html")
    @FormUrlEncoded
    Observable<HttpBaseResult<Object>> delHouseJoiner(@Field("joiner_id") Integer joinerId, @Field("house_id") Integer house_id);

    @Headers({"version: v2.0"})
    @POST("5dfc669a57564.html")
    Observable<HttpBaseResult<Object>> cancelAccount();
}
