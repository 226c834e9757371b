package com.lordato.jhome.api.services;

import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.entity.classifyentity.ClassifyBannerSubject;
import com.lordato.jhome.api.entity.classifyentity.ClassifySubject;
import com.lordato.jhome.api.entity.classifyentity.DesworksSubject;
import com.lordato.jhome.api.entity.classifyentity.DianPuSubject;
import com.lordato.jhome.api.entity.classifyentity.GoodsInfoSubject;
import com.lordato.jhome.api.entity.classifyentity.GoodsSpecInfoSubject;
import com.lordato.jhome.api.entity.classifyentity.GoodsSubject;
import com.lordato.jhome.api.entity.classifyentity.StoreInfoSubject;
import com.lordato.jhome.api.entity.decoration.ApiAdvertiseMentsSubject;
import com.lordato.jhome.api.entity.decoration.HomeApiIndexBannerSubject;
import com.lordato.jhome.api.entity.decoration.HomeGetImageurlSubject;
import com.lordato.jhome.api.entity.decoration.HomeGoodsSubject;
import com.lordato.jhome.api.entity.decoration.HomePointGoodSupSubject;
import com.lordato.jhome.api.entity.decoration.HomePointGoodsDownSubject;
import com.lordato.jhome.api.entity.decoration.HomePointGoodsSubject;
import com.lordato.jhome.api.model.login.LoginModel;
import com.lordato.jhome.api.model.login.PhotoCodeModel;
import com.lordato.jhome.api.model.login.RegisterModel;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 登录注册及首页、分类相关接口
 */
public interface LoginService {

    //***************************************注册登陆**********************************//

    /**
     * 获取图形验证码
     *
     * @param main_word 手机号
     * @return
     */
    @POST("5975aa40c4afd.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<PhotoCodeModel>> getPhotoCode(@Field("phone_mob") String main_word);

    /**
     * 获取手机验证码
     *
     * @param phone_number 手机号
     * @param photoCode    图形码
     * @return
     */
    @POST("59759d7d8e64c.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<Object>> getPhoneCode(@Field("phone_number") String phone_number,
                                                    @Field("photoCode") String photoCode);

    /**
     * 登录
     *
     * @param phone_number 手机号
     * @param password     密码
     * @return
     */
    @POST("59715d4f7dd24.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<LoginModel>> userLogin(@Field("phone_number") String phone_number,
                                                     @Field("password") String password);

    /**
     * 第三方登录
     * udid 手机设备号，grant_type 手机类型【android/ios】，auth_code 授权码，
     * refresh_token 刷新授权码，login_type 第三方来源
     */
    @POST("59715d4f7dd24.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<LoginModel>> outerLogin(@Field("phone_number") String phone_number,
                                                      @Field("password") String password,
                                                      @Field("udid") Integer udid,
                                                      @Field("grant_type") String grant_type,
                                                      @Field("auth_code") String auth_code,
                                                      @Field("refresh_token") String refresh_token,
                                                      @Field("login_type") String login_type);

    /**
     * 绑定账号
     *
     * @param phone_number   手机号
     * @param password       密码
     * @param login_type     第三方来源
     * @param wechat_openid  微信openid
     * @param alipay_user_id 支付宝用户id
     * @return
     */
    @POST("5d410309438f8.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<Object>> bindAccount(@Field("phone_number") String phone_number,
                                                   @Field("password") String password,
                                                   @Field("login_type") String login_type,
                                                   @Field("wechat_openid") String wechat_openid,
                                                   @Field("alipay_user_id") String alipay_user_id);

    /**
     * 注册
     * phone_verify_code 手机号验证码
     */
    @POST("5971d03af1b96.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<RegisterModel>> userRegister(@Field("phone_number") String phone_number,
                                                           @Field("password") String password,
                                                           @Field("phone_verify_code") String phone_verify_code);

    /**
     * 忘记密码，获取验证码
     *
     * @param phone_number 手机号
     * @param code 图形码
     * @return
     */
    @POST("5976aef463a77.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<Object>> getFogetCode(@Field("phone_number") String phone_number,
                                                    @Field("photoCode") String code);

    /**
     * 设置新密码
     * code 验证码
     */
    @POST("5975bac76f210.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<Object>> setFogetPwd(@Field("phone_number") String phone_number,
                                                   @Field("password") String password,
                                                   @Field("code") String code);

    //***************************************首页**********************************//

    // 获取首页轮播图
    @POST("5978576365878.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<ApiAdvertiseMentsSubject>>> api_advertisements(
            @Field("user_id") String user_id,
            @Field("id") String id);

    // 首页推荐商品
    @POST("59819dc9009e4.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<HomeGoodsSubject>>> get_homeGoods(
            @Field("user_id") String user_id,
            @Field("id") String id);

    // 获取详情页图片
    @POST("59804e9a4cf8e.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<HomeGetImageurlSubject>>> get_api_getimageurl(
            @Field("user_id") String user_id,
            @Field("id") String id);

    // 首页轮播图片
    @POST("597854131af37.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<HomeApiIndexBannerSubject>>> get_api_index_banner(
            @Field("user_id") String user_id,
            @Field("id") String id);

    /**
     * 获取秒杀商品（无时间）
     *
     * @param user_id
     * @param id      商品ids集合
     * @return
     */
    @POST("5981943359c0e.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<HomePointGoodsSubject>>> get_PointGoods(@Field("user_id") String user_id,
                                                                                @Field("id") String id);

    /**
     * 获取秒杀商品（有时间）
     *
     * @param user_id
     * @param id      商品ids集合
     * @return
     */
    @POST("598185d6f1fb8.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<HomePointGoodSupSubject>>> get_PointGoodsup(@Field("user_id") String user_id,
                                                                                    @Field("id") String id);

    /**
     * 获取秒杀商品（有时间）
     *
     * @param user_id
     * @param id      商品ids集合
     * @return
     */
    @POST("59818783c475f.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<HomePointGoodsDownSubject>>> get_PointGoodsDown(@Field("user_id") String user_id,
                                                                                        @Field("id") String id);

    //***************************************分类**********************************//

    // 分类列表，cate_id 根分类
    @POST("598299cbb11a8.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<ClassifySubject>>> get_CateList(@Field("cate_id") String cat_id);

    // 首页分类导航，cate_id 母分类，获取相应的图片信息
    @POST("5982c84ddf40e.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<ClassifyBannerSubject>>> get_Catebanner(@Field("cate_id") String cat_id);

    /**
     * 获得商品详情页参数
     *
     * @param id 商品id
     * @return
     */
    @POST("5979a3786ff26.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<GoodsInfoSubject>> get_GoodsInfo(@Field("goods_id") String id);

    // 获取商品详情页规格参数信息，goods_id 商品id
    @POST("5979aca007721.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<GoodsSpecInfoSubject>> get_GoodsSpecInfo(@Field("goods_id") String id);

    // 店铺筛选
    // store_name 店铺名称，region_name 区域名字串，region_id 区域ID串（以“，”分隔），user_name 店主名称，
    // cate_id 店铺经营范围，page_num 1页内最小记录数，page 当前页
    @POST("597acab39722d.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<DianPuSubject>>> get_api_StoreList(@Field("store_name") String store_name,
                                                                           @Field("region_name") String region_name,
                                                                           @Field("region_id") String region_id,
                                                                           @Field("user_name") String user_name,
                                                                           @Field("page_num") String page_num,
                                                                           @Field("page") String page,
                                                                           @Field("cate_id") String cate_id);

    // 店铺信息
    @POST("597aef555002d.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<StoreInfoSubject>> get_api_storeInfo(@Field("store_id") String store_id);

    // 门店作品展示，page 页码，page_num 1页内最小记录数，store_id 门店id
    @POST("59c9d1fd0b548.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<DesworksSubject>>> get_api_desworks(@Field("page") String page,
                                                                            @Field("page_num") String page_num,
                                                                            @Field("store_id") String store_id);

    // 获取指定商品下的设计作品，goods_id 商品id
    @POST("59ccab6775a4f.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<DesworksSubject>>> get_desworks_by_shejishi(@Field("goods_id") String goods_id);

    // 获取同店铺下的商品列表
    // store_id 商铺id，region_id 区域ID，page_num 1页内最小记录数，page 当前页，keyword 关键字，cate_id 分类id
    @POST("5979803495bf6.html")
    @FormUrlEncoded
    @Headers("version: v2.0")
    Observable<HttpBaseResult<ArrayList<GoodsSubject>>> get_api_goodslist(@Field("store_id") String store_id,
                                                                          @Field("region_id") String region_id,
                                                                          @Field("page_num") String page_num,
                                                                          @Field("page") String page,
                                                                          @Field("keyword") String keyword,
                                                                          @Field("cate_id") String cate_id);
}
