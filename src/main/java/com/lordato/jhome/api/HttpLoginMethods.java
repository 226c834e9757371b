/*
 * Forwards each call to one LoginService method and wraps the result with HttpMethods' helpers:
 * the observer methods go through toSubscribe, while only bindAccount and outerLogin return
 * checked Observables of the whole answer. A lazily created singleton holds the single service
 * instance.
 */
package com.lordato.jhome.api;

import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.entity.classifyentity.ClassifyBannerSubject;
import com.lordato.jhome.api.entity.classifyentity.ClassifySubject;
import com.lordato.jhome.api.entity.classifyentity.DesworksSubject;
import com.lordato.jhome.api.entity.classifyentity.DianPuSubject;
import com.lordato.jhome.api.entity.classifyentity.GoodsInfoSubject;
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
import com.lordato.jhome.api.services.LoginService;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;

import static com.lordato.jhome.api.HttpMethods.checked;
import static com.lordato.jhome.api.HttpMethods.toSubscribe;

/**
 * Sign-in, sign-up and shop reads (LoginService) on the app backend, in the two call forms of
 * HttpMethods, over its client (so the session set at sign-in goes with later calls).
 */
public class HttpLoginMethods {
    private final LoginService loginService;

    /**
     * Uses the same base URL as HttpMethods, so cookies stored from these answers are keyed under
     * the same host and sent with that class's calls.
     */
    private HttpLoginMethods() {
        loginService = HttpMethods.retrofit(HttpMethods.BASE_URL).create(LoginService.class);
    }

    private static class SingletonHolder {
        /**
         * Holder idiom: the JVM creates the instance, and with it the Retrofit service, on the
         * first getInstance call, once and without locking.
         */
        private static final HttpLoginMethods INSTANCE = new HttpLoginMethods();
    }

    public static HttpLoginMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The list reaches onNext on the main thread; a non-zero code, or a success with null data,
     * reaches onError instead.
     */
    public void api_advertisements(Observer<ArrayList<ApiAdvertiseMentsSubject>> observer, String user_id, String id) {
        toSubscribe(loginService.api_advertisements(user_id, id), observer);
    }

    /**
     * Returns the whole answer; the chain has subscribeOn io but no observeOn, so the subscriber
     * runs on an io thread unless the caller adds one.
     */
    public Observable<HttpBaseResult<Object>> bindAccount(String phone_number, String password, String login_type, String wechat_openid, String alipay_user_id) {
        return checked(loginService.bindAccount(phone_number, password, login_type, wechat_openid, alipay_user_id));
    }

    public void get_api_getimageurl(Observer<ArrayList<HomeGetImageurlSubject>> observer, String user_id, String id) {
        toSubscribe(loginService.get_api_getimageurl(user_id, id), observer);
    }

    /**
     * Arguments go on in the order taken, with page_num before page; get_desworks below takes them
     * the other way round.
     */
    public void get_api_goodslist(Observer<ArrayList<GoodsSubject>> observer, String store_id, String region_id, String page_num, String page, String keyword, String cate_id) {
        toSubscribe(loginService.get_api_goodslist(store_id, region_id, page_num, page, keyword, cate_id), observer);
    }

    public void get_api_index_banner(Observer<ArrayList<HomeApiIndexBannerSubject>> observer, String user_id, String id) {
        toSubscribe(loginService.get_api_index_banner(user_id, id), observer);
    }

    public void get_Catebanner(Observer<ArrayList<ClassifyBannerSubject>> observer, String cat_id) {
        toSubscribe(loginService.get_Catebanner(cat_id), observer);
    }

    public void get_CateList(Observer<ArrayList<ClassifySubject>> observer, String cat_id) {
        toSubscribe(loginService.get_CateList(cat_id), observer);
    }

    /**
     * Here page comes before page_num; both are passed on unchanged to get_api_desworks.
     */
    public void get_desworks(Observer<ArrayList<DesworksSubject>> observer, String page, String page_num, String store_id) {
        toSubscribe(loginService.get_api_desworks(page, page_num, store_id), observer);
    }

    public void get_desworks_by_shejishi(Observer<ArrayList<DesworksSubject>> observer, String goods_id) {
        toSubscribe(loginService.get_desworks_by_shejishi(goods_id), observer);
    }

    public void get_GoodsInfo(Observer<GoodsInfoSubject> observer, String id) {
        toSubscribe(loginService.get_GoodsInfo(id), observer);
    }

    public void get_homeGoods(Observer<ArrayList<HomeGoodsSubject>> observer, String user_id, String id) {
        toSubscribe(loginService.get_homeGoods(user_id, id), observer);
    }

    public void get_pointGoods(Observer<ArrayList<HomePointGoodsSubject>> observer, String user_id, String id) {
        // Forwards to get_PointGoods, whose name differs from this method's only in case.
        toSubscribe(loginService.get_PointGoods(user_id, id), observer);
    }

    public void get_PointGoodsDown(Observer<ArrayList<HomePointGoodsDownSubject>> observer, String user_id, String id) {
        toSubscribe(loginService.get_PointGoodsDown(user_id, id), observer);
    }

    public void get_PointGoodsup(Observer<ArrayList<HomePointGoodSupSubject>> observer, String user_id, String id) {
        toSubscribe(loginService.get_PointGoodsup(user_id, id), observer);
    }

    public void get_storeInfo(Observer<StoreInfoSubject> observer, String store_id) {
        toSubscribe(loginService.get_api_storeInfo(store_id), observer);
    }

    /**
     * Seven strings passed on in order; empty filter values are sent as given, since nothing here
     * drops or trims them.
     */
    public void get_StoreList(Observer<ArrayList<DianPuSubject>> observer, String store_name, String region_name, String region_id, String user_name, String page_num, String page, String cate_id) {
        toSubscribe(loginService.get_api_StoreList(store_name, region_name, region_id, user_name, page_num, page, cate_id), observer);
    }

    /**
     * Observer<Object>: onNext receives whatever Gson produced for the untyped data field, so
     * callers cannot rely on one fixed type.
     */
    public void getFogetCode(Observer<Object> observer, String phone_number, String code) {
        toSubscribe(loginService.getFogetCode(phone_number, code), observer);
    }

    public void getPhoneCode(Observer<Object> observer, String phone_number, String photoCode) {
        toSubscribe(loginService.getPhoneCode(phone_number, photoCode), observer);
    }

    /**
     * Takes one word, main_word, and yields a PhotoCodeModel; nothing here caches it, so each call
     * makes a new request.
     */
    public void getPhotoCode(Observer<PhotoCodeModel> observer, String main_word) {
        toSubscribe(loginService.getPhotoCode(main_word), observer);
    }

    /**
     * udid is an Integer, the only boxed argument, so a caller may pass null; the answer is
     * returned whole for the caller to read getData.
     */
    public Observable<HttpBaseResult<LoginModel>> outerLogin(String phone_number, String password, Integer udid, String grant_type, String auth_code, String refresh_token, String login_type) {
        return checked(loginService.outerLogin(phone_number, password, udid, grant_type, auth_code, refresh_token, login_type));
    }

    public void setFogetPwd(Observer<Object> observer, String phone_number, String password, String code) {
        toSubscribe(loginService.setFogetPwd(phone_number, password, code), observer);
    }

    /**
     * Sends only phone and password; any cookie the answer sets is stored by the shared client's
     * cookie jar and sent with later calls to that host.
     */
    public void userLogin(Observer<LoginModel> observer, String phone_number, String password) {
        toSubscribe(loginService.userLogin(phone_number, password), observer);
    }

    /**
     * phone_verify_code goes last, after the password, in the order the service method takes it.
     */
    public void userRegister(Observer<RegisterModel> observer, String phone_number, String password, String phone_verify_code) {
        toSubscribe(loginService.userRegister(phone_number, password, phone_verify_code), observer);
    }
}
