/*
 * Builds every backend service over one OkHttp client whose in-memory cookie jar is the state all
 * wrappers share, and lends retrofit, checked, data and toSubscribe to the sibling wrapper
 * classes. Each public method hands its arguments to one MovieService call and runs the result
 * through the same chain: checked moves the request to the io scheduler and turns a non-zero code
 * into an error, data reduces the answer to its data, and toSubscribe adds delivery to the given
 * observer on the main thread. Cookies live only in memory, so a new process starts with none.
 */
package com.lordato.jhome.api;

import com.lordato.jhome.api.entity.BaseBean;
import com.lordato.jhome.api.entity.HttpBaseResult;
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
import com.lordato.jhome.api.services.MovieService;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app backend (MovieService) as the screens call it. Each call comes in two forms: with an
 * observer as first argument (the answer's data reaches it on the main thread; a code other than
 * 0 reaches its onError with the answer as JSON in the message), or without one, returning an
 * Observable subscribed on the io scheduler under the same error rule: of the data for the house,
 * room and device calls and a few others, of the whole answer where callers read its code.
 * Base URL: setting jhome.api.url.
 */
public class HttpMethods {
    /**
     * Package-private so HttpLoginMethods uses the same host; read once at class load, and
     * Retrofit.Builder.baseUrl throws if the path does not end in '/'.
     */
    static final String BASE_URL = System.getProperty("jhome.api.url", "http://127.0.0.1:18080/");

    /** One client for every wrapper: the session cookie the backend sets at sign-in goes with each later call. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .cookieJar(new CookieJar() {
                // Cookies are filed per host name only; a cookie's domain and path attributes are
                // not consulted, so it is sent back to exactly the host that set it and to every
                // path there.
                private final Map<String, List<Cookie>> cookies = new HashMap<>();

                // Both methods lock the jar itself; OkHttp calls them from whatever thread runs
                // the request, here io scheduler threads. The call to loadForRequest inside
                // re-enters the same lock, which Java allows.
                @Override
                public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
                    // Builds a fresh list instead of editing the stored one, so a list already
                    // handed out by loadForRequest does not change under its user.
                    List<Cookie> kept = new ArrayList<>();
                    // Keeps each stored cookie whose name the response does not set. Example:
                    // stored a=1, b=2, response sets b=3; a=1 is kept, b=2 dropped, and the result
                    // is a=1, b=3.
                    for (Cookie old : loadForRequest(url)) {
                        boolean replaced = false;
                        for (Cookie cookie : list) {
                            // Compares by name only; nothing here checks expiry, so a cookie stays
                            // until the same host sends one with that name again.
                            replaced |= cookie.name().equals(old.name());
                        }
                        if (!replaced) {
                            kept.add(old);
                        }
                    }
                    // New cookies go in as sent; if one response sets a name twice, both copies
                    // are kept.
                    kept.addAll(list);
                    cookies.put(url.host(), kept);
                }

                @Override
                public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> list = cookies.get(url.host());
                    // Returns the stored list itself when there is one, and a new empty list for a
                    // host not seen yet.
                    return list == null ? new ArrayList<Cookie>() : list;
                }
            })
            .build();

    private final MovieService movieService;

    /**
     * Runs once, from the holder; the service shares CLIENT, and so the cookie jar, with the other
     * wrapper classes.
     */
    private HttpMethods() {
        movieService = retrofit(BASE_URL).create(MovieService.class);
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, lazily and once, by the JVM's class
         * initialisation.
         */
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    static Retrofit retrofit(String baseUrl) {
        // A new Retrofit per call, but every one uses CLIENT, so timeouts, connection pool and
        // cookies are shared. Gson decodes the answers and the RxJava 2 adapter lets service
        // methods return Observable.
        return new Retrofit.Builder()
                .client(CLIENT)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /** Subscribes on io; an answer whose code is not 0 becomes an error carrying the answer as JSON. */
    @SuppressWarnings("rawtypes")
    static <R extends HttpBaseResult> Observable<R> checked(Observable<R> observable) {
        // subscribeOn here governs everything upstream, so the request runs on io whatever the
        // caller adds later; HTTP failures reach onError from the Retrofit adapter before this map
        // runs.
        return observable.subscribeOn(Schedulers.io())
                .map(result -> {
                    // Example: an answer with code 0 passes unchanged; code 1 or -1 is thrown as a
                    // RuntimeException whose message is the answer's toString, and RxJava routes
                    // it to onError.
                    if (result.getCode() != 0) {
                        throw new RuntimeException(result.toString());
                    }
                    return result;
                });
    }

    /** The answer's data, under the rule of checked. */
    static <T> Observable<T> data(Observable<HttpBaseResult<T>> observable) {
        // RxJava 2 forbids null from map, so a code-0 answer whose data is null ends in a
        // NullPointerException in onError rather than an empty onNext.
        return checked(observable).map(HttpBaseResult::getData);
    }

    static <T> void toSubscribe(Observable<HttpBaseResult<T>> observable, Observer<T> observer) {
        // observeOn follows the io work, so only the delivery to the observer moves to the main
        // thread; nothing is returned, so the Disposable the observer gets in onSubscribe is the
        // only way to cancel.
        data(observable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Adds a device, or updates it when equ_id is given (one route). The device kind is sign.
     */
    public Observable<AddOrUpdateDeviceSubject> addOrUpdateDeviceInfoTophp(String sign, String serial, String validateCode,
                                                                                         String extend, String pwd, String devtype, String name,
                                                                                         String eqRealName, String hostId, String roomId, String equId) {
        // validateCode is taken third but passed last; the service order is sign, serial, extend,
        // pwd, devtype, name, eqRealName, hostId, roomId, equId, validateCode.
        return data(movieService.addOrUpdateDevice(sign, serial, extend, pwd, devtype, name, eqRealName, hostId, roomId, equId, validateCode));
    }

    public void addOrUpdateDeviceInfoTophp(Observer<AddOrUpdateDeviceSubject> observer, String sign, String serial, String validateCode,
                                           String extend, String pwd, String devtype, String name,
                                           String eqRealName, String hostId, String roomId, String equId) {
        // Same argument reordering as the Observable form above, with delivery through
        // toSubscribe.
        toSubscribe(movieService.addOrUpdateDevice(sign, serial, extend, pwd, devtype, name, eqRealName, hostId, roomId, equId, validateCode), observer);
    }

    /**
     * The route takes no host id: the backend finds the host by its serial in the house.
     */
    public void addOrUpdateHostInfoTophp(Observer<AddOrUpdateHostSubject> observer, String hostId, String hostName, String houseId,
                                         String hostSerial, String hostExtend, String hostType) {
        // hostId is not sent; the other five arguments go in the order hostName, houseId,
        // hostSerial, hostExtend, hostType.
        toSubscribe(movieService.addHostInfoTophp(hostName, houseId, hostSerial, hostExtend, hostType), observer);
    }

    /**
     * A room without id is added, one with an id renamed.
     */
    public Observable<AddOrUpdateRoomInfoSubject> addOrUpdateRoomInfoTophp(String roomId, String houseId, String roomName, String extend) {
        // TextUtils.isEmpty counts null and "" as empty. Example: roomId "" adds a room to
        // houseId; roomId "12" renames room 12, with roomId passed third to modRoomInfoTophp.
        return data(TextUtils.isEmpty(roomId)
                ? movieService.addRoomInfoTophp(houseId, roomName, extend)
                : movieService.modRoomInfoTophp(houseId, roomName, roomId, extend));
    }

    public void setEzWisdomToPHP(Observer<List<BaseBean>> observer, String phone, int isYingshi) {
        // The order changes here: isYingshi goes first, phone second, and the third argument is
        // always the string "1".
        toSubscribe(movieService.setEzWisdomStatus(isYingshi, phone, "1"), observer);
    }

    public void addChangeList(Observer<ArrayList<String>> observer, String userId, String customId, String phone, String bgjd, String bgName, String changeTime, String money, String desc, Map<String, RequestBody> partMap) {
        // partMap carries the multipart parts as built by the caller; nothing here checks or
        // copies the RequestBody values.
        toSubscribe(movieService.addChangeList(userId, customId, phone, bgjd, bgName, changeTime, money, desc, partMap), observer);
    }

    public void addConfiguration(Observer<ArrayList<String>> observer, String userId, String solutionId, String roomType, String materialId, String materialCateId, String roomtypeIndex, String roomSize, String goodsId, String specId, String quantity) {
        // Ten strings passed in the order taken; addConfigurationYun below takes the same ten plus
        // customerId at the end.
        toSubscribe(movieService.addConfiguration(userId, solutionId, roomType, materialId, materialCateId, roomtypeIndex, roomSize, goodsId, specId, quantity), observer);
    }

    public void addConfigurationYun(Observer<ArrayList<String>> observer, String userId, String solutionId, String roomType, String materialId, String materialCateId, String roomtypeIndex, String roomSize, String goodsId, String specId, String quantity, String customerId) {
        toSubscribe(movieService.addConfigurationYun(userId, solutionId, roomType, materialId, materialCateId, roomtypeIndex, roomSize, goodsId, specId, quantity, customerId), observer);
    }

    public void addCustomizationDemand(Observer<ArrayList<String>> observer, String userId, String materialList) {
        toSubscribe(movieService.addCustomizationDemand(userId, materialList), observer);
    }

    public void addGCBGChlid(Observer<String> observer, String changeID, int subID, String changeCon, String preNum, String nowNum, String price) {
        // subID is an int while the other five are strings; the answer's data is delivered as a
        // String.
        toSubscribe(movieService.addGCBGChlid(changeID, subID, changeCon, preNum, nowNum, price), observer);
    }

    /**
     * The route takes only the name; extend is set later through setHouseByHouseIdFromPHP.
     */
    public Observable<AddOrUpdateHouseSubject> addHouseFromPHP(String mHouseName, String extend) {
        return data(movieService.addHouseFromPHP(mHouseName));
    }

    public void addOrUpdateDevice(Observer<AddOrUpdateDeviceSubject> observer, String sign, String serial, String extend, String pwd, String devtype, String name, String eq_real_name, String host_id, String room_id, String equ_id, String validateCode) {
        // Takes validateCode last, already in the service's order, unlike
        // addOrUpdateDeviceInfoTophp, which takes it third.
        toSubscribe(movieService.addOrUpdateDevice(sign, serial, extend, pwd, devtype, name, eq_real_name, host_id, room_id, equ_id, validateCode), observer);
    }

    public void addZCBGChlid(Observer<String> observer, String changeId, String changeName, String pp, String changeCon, String dw, String num, String price) {
        toSubscribe(movieService.addZCBGChlid(changeId, changeName, pp, changeCon, dw, num, price), observer);
    }

    public void bindIntelligent(Observer<Object> observer, String hostNumber, String serial, String psw, String name, String type) {
        // Five strings in the order hostNumber, serial, psw, name, type; the untyped data reaches
        // onNext as Gson produced it.
        toSubscribe(movieService.bindIntelligent(hostNumber, serial, psw, name, type), observer);
    }

    public Observable<HttpBaseResult<Object>> cancelAccount() {
        // No arguments: the request carries only what CLIENT adds, such as the stored session
        // cookie. The whole answer comes back on an io thread.
        return checked(movieService.cancelAccount());
    }

    public Observable<HttpBaseResult> cancelShareCamera(String userId, String serial) {
        // Raw HttpBaseResult, so getData is untyped for the caller.
        return checked(movieService.cancelShareCamera(userId, serial));
    }

    public void checkMaterial(Observer<CheckMaterialListSubject> observer, String user_id) {
        // getCloudCheckMaterial below yields the same CheckMaterialListSubject type but also takes
        // customer_id.
        toSubscribe(movieService.checkMaterial(user_id), observer);
    }

    public void confirmationEndorsement(Observer<ArrayList<String>> observer, String user_id) {
        // confirmationEndorsementCloud below takes the same user_id and calls its own route.
        toSubscribe(movieService.confirmationEndorsement(user_id), observer);
    }

    public void confirmationEndorsementCloud(Observer<ArrayList<String>> observer, String user_id) {
        toSubscribe(movieService.confirmationEndorsementCloud(user_id), observer);
    }

    public void customizationMaterialSync(Observer<ArrayList<String>> observer, String userId, String address, String name, String housesName) {
        toSubscribe(movieService.customizationMaterialSync(userId, address, name, housesName), observer);
    }

    public void deleteCheckMaterial(Observer<ArrayList<String>> observer, String userId, String id) {
        // deleteCheckMaterialCloud below takes the same two ids for its own route.
        toSubscribe(movieService.deleteCheckMaterial(userId, id), observer);
    }

    public void deleteCheckMaterialCloud(Observer<ArrayList<String>> observer, String userId, String id) {
        toSubscribe(movieService.deleteCheckMaterialCloud(userId, id), observer);
    }

    public Observable<List<Object>> deleteDevice(String sign, String serial) {
        // Integer.parseInt runs when this method is called, before any Observable exists: "7"
        // sends 7, while null or "a" throws NumberFormatException to the caller instead of
        // reaching onError.
        return data(movieService.deleteDevice(Integer.parseInt(sign), serial));
    }

    public Observable<List<Object>> deleteHostDevice(String host_id) {
        // host_id is passed as given, unlike deleteDevice's sign, which must parse as an int.
        return data(movieService.deleteHostDevice(host_id));
    }

    public void deletePhoto(Observer<Object> observer, String user_id, String id) {
        toSubscribe(movieService.deletePhoto(user_id, id), observer);
    }

    public Observable<List<BaseBean>> delHouseByHouseId(String house_id) {
        // The id goes as a string; under the rule of data, a code-0 answer with null data still
        // ends in onError, so such a delete reports as failed.
        return data(movieService.delHouseByHouseId(house_id));
    }

    public Observable<Object> delHouseJoiner(Integer joinerId, Integer house_id) {
        // Both ids are boxed Integers, passed as given; data, not the whole answer, is returned.
        return data(movieService.delHouseJoiner(joinerId, house_id));
    }

    public Observable<List<BaseBean>> delRoomByRoomId(String room_id) {
        return data(movieService.delRoomByRoomId(room_id));
    }

    public void FreeRoom(Observer<ArrayList<String>> observer, String userId, String realName, String gender, String phoneMob, String address, String unitName, String email, String notes, String qq, String designerId, String storeId) {
        // Eleven strings passed in the order taken, with designerId and storeId last.
        toSubscribe(movieService.FreeRoom(userId, realName, gender, phoneMob, address, unitName, email, notes, qq, designerId, storeId), observer);
    }

    public void generateOrderByCart(Observer<GenerateOrderSubject> observer, String goods, String goods_id, String coupon_id, String addr_id) {
        // goods and goods_id are passed separately as strings; any joining into one value is done
        // by the caller.
        toSubscribe(movieService.generateOrderByCart(goods, goods_id, coupon_id, addr_id), observer);
    }

    public void generateOrderByNow(Observer<GenerateOrderByNowSubject> observer, String spec_id, String quantity, String coupon_id, String addr_id) {
        toSubscribe(movieService.generateOrderByNow(spec_id, quantity, coupon_id, addr_id), observer);
    }

    public void get_AddressList(Observer<ArrayList<AddressListSubject>> observer, String userId) {
        toSubscribe(movieService.get_AddressList(userId), observer);
    }

    public void get_GoodsSpecInfo(Observer<GoodsSpecInfoSubject> observer, String goods_id) {
        toSubscribe(movieService.get_GoodsSpecInfo(goods_id), observer);
    }

    public void get_listInfo(Observer<ArrayList<MeUserInfoSubject>> observer, String user_id) {
        toSubscribe(movieService.get_listInfo(user_id), observer);
    }

    public void get_order_details(Observer<OrderDetailsSubject> observer, String order_id) {
        // Forwards to get_orderDetails.
        toSubscribe(movieService.get_orderDetails(order_id), observer);
    }

    public void cancelOrder(Observer<ArrayList<BaseBean>> observer, String user_id, String order_id) {
        // cancelOrder takes user_id and order_id, while api_ConfirmOrderGoods, api_DelOrder and
        // api_tiXingFaHuo below take order_id alone.
        toSubscribe(movieService.cancelOrder(user_id, order_id), observer);
    }

    public void api_ConfirmOrderGoods(Observer<ArrayList<BaseBean>> observer, String order_id) {
        toSubscribe(movieService.api_ConfirmOrderGoods(order_id), observer);
    }

    public void api_DelOrder(Observer<ArrayList<BaseBean>> observer, String order_id) {
        toSubscribe(movieService.api_DelOrder(order_id), observer);
    }

    public void api_tiXingFaHuo(Observer<ArrayList<BaseBean>> observer, String order_id) {
        toSubscribe(movieService.api_tiXingFaHuo(order_id), observer);
    }

    public void get_payForAliPay(Observer<AliPayParSubject> observer, String order_id, String out_trade_no) {
        // order_id comes before out_trade_no; get_payForWxPay below takes them the same way.
        toSubscribe(movieService.get_payForAliPay(order_id, out_trade_no), observer);
    }

    public void get_payForWxPay(Observer<WxPayParSubject> observer, String order_id, String out_trade_no) {
        toSubscribe(movieService.get_payForWxPay(order_id, out_trade_no), observer);
    }

    public Observable<ArrayList<GetHouseSubject>> getAllHouseByUserFromPHP() {
        // No user argument is sent, so the request carries only the cookies CLIENT stored for this
        // host; before any sign-in there are none.
        return data(movieService.getAllHouseByUserFromPHP());
    }

    public void getAllOrdersByStatus(Observer<ArrayList<AllOrdersByStatusSubject>> observer, String userId, String status) {
        // Forwards to get_AllOrderByStatus with userId and status as given.
        toSubscribe(movieService.get_AllOrderByStatus(userId, status), observer);
    }

    public Observable<GetRoomSubject> getAllRoomsAndDeviceByHouseIdFromPHP(String mHouseId) {
        // Returns data with no observeOn, so onNext runs on io; the observer form below delivers
        // on the main thread instead.
        return data(movieService.getAllRoomsByHouseIdFromPHP(mHouseId));
    }

    public void getAllRoomsAndDeviceByHouseIdFromPHP(Observer<GetRoomSubject> observer, String mHouseId) {
        toSubscribe(movieService.getAllRoomsByHouseIdFromPHP(mHouseId), observer);
    }

    public Observable<HttpBaseResult<List<SharedCameraModel>>> getCameraAccountList(String serial) {
        // Forwards to cameraAccountList and returns the whole answer, not just its list.
        return checked(movieService.cameraAccountList(serial));
    }

    public void getCartDetail(Observer<ArrayList<CartDetailSubject>> observer) {
        // Like getAllHouseByUserFromPHP, sends no argument, only the stored cookies.
        toSubscribe(movieService.getCartDetail(), observer);
    }

    public void getChangeBaseData(Observer<ArrayList<ChangeBaseInfoModel>> observer, String customId, int type) {
        // type is an int, passed as given; getChangeChildList below takes bgid and an int type the
        // same way.
        toSubscribe(movieService.getChangeBaseData(customId, type), observer);
    }

    public void getChangeChildList(Observer<ArrayList<ChangeDetailInfoSubject>> observer, String bgid, int type) {
        toSubscribe(movieService.getChangeChildList(bgid, type), observer);
    }

    public void getCheckData(Observer<ArrayList<CheckModel>> observer, String customid) {
        toSubscribe(movieService.getCheckData(customid), observer);
    }

    public void getCloudCheckMaterial(Observer<CheckMaterialListSubject> observer, String user_id, String customer_id) {
        toSubscribe(movieService.getCloudCheckMaterial(user_id, customer_id), observer);
    }

    public void getCloudMaterial(Observer<RoomsMaterialSubject> observer, String userId, String customer_id) {
        toSubscribe(movieService.getCloudMaterial(userId, customer_id), observer);
    }

    public void getConstructList(Observer<ArrayList<ConstructModel>> observer, int status) {
        // status is an int passed as given; there is no user argument, so the cookies alone go
        // with it.
        toSubscribe(movieService.getConstructList(status), observer);
    }

    public void getConstructPhoto(Observer<ArrayList<ConstructPhotoModel>> observer, String customId, String type) {
        // type is a string here, unlike the int type of getChangeBaseData.
        toSubscribe(movieService.getConstructPhoto(customId, type), observer);
    }

    public void getCustomerInfo(Observer<CustomerInfoModel> observer, String phone) {
        toSubscribe(movieService.getCustomerInfo(phone), observer);
    }

    public void getDevicesDataByHouseIdFromPHP(Observer<AllDevicesSubject> observer, String house_id) {
        toSubscribe(movieService.getDevicesDataByHouseIdFromPHP(house_id), observer);
    }

    public void getEnMaterial(Observer<ArrayList<EnMaterialSubject>> observer, String subid, String subItemId) {
        toSubscribe(movieService.getEnMaterial(subid, subItemId), observer);
    }

    /** Answers on the main thread: HostDeviceListViewModel fills its list and adapter in onNext. */
    public Observable<ArrayList<LocalDeviceModel>> getHostChildDeviceList(String host_id) {
        // observeOn is added after data, so the request still runs on io and only onNext and
        // onError move to the main thread.
        return data(movieService.getHostChildDeviceList(host_id)).observeOn(AndroidSchedulers.mainThread());
    }

    public void getIntelligent(Observer<ArrayList<IntelligentModel>> observer, String sign, String serial) {
        toSubscribe(movieService.getIntelligent(sign, serial), observer);
    }

    public void getIntelligentInfo(Observer<IntelligentInfoModel> observer, String devId, String devType) {
        toSubscribe(movieService.getIntelligentInfo(devId, devType), observer);
    }

    public Observable<EzOpenUserSubject> getIsEzOpenStatusWithPhones(String mPhoneNum) {
        // Returns data on io without observeOn, unlike the observer forms around it.
        return data(movieService.getIsEzOpenStatusWithPhones(mPhoneNum));
    }

    public void getKdgDelayData(Observer<ArrayList<KgdDelaySubject>> observer, String customid, int type) {
        // type is an int; the call goes to the service method of the same name.
        toSubscribe(movieService.getKdgDelayData(customid, type), observer);
    }

    public void getLockRefresh_Token(Observer<LockTokenModel> observer, String refresh_token) {
        // refresh_token is sent as given; the new tokens come back in a LockTokenModel and are not
        // stored here.
        toSubscribe(movieService.getLockRefresh_Token(refresh_token), observer);
    }

    public void getMaterialInfo(Observer<MaterialDetailedInfoSubject> observer, String goods_id) {
        toSubscribe(movieService.getMaterialInfo(goods_id), observer);
    }

    public void getMyDecorationMaterial(Observer<ArrayList<DecorationMaterialSubject>> observer, String custid) {
        toSubscribe(movieService.getMyDecorationMaterial(custid), observer);
    }

    public void getMyDecorationOffer(Observer<DecorationOfferSubject> observer, String custid) {
        toSubscribe(movieService.getMyDecorationOffer(custid), observer);
    }

    public void getMyMaterialList(Observer<RoomsMaterialSubject> observer, String userId) {
        toSubscribe(movieService.getMyMaterialList(userId), observer);
    }

    public void getMyRoom(Observer<MyRoomSubject> observer, String userId) {
        toSubscribe(movieService.getMyRoom(userId), observer);
    }

    public void getPlanCity(Observer<PlanCitySubject> observer, String regionId) {
        toSubscribe(movieService.getPlanCity(regionId), observer);
    }

    public void getProgressImage(Observer<ArrayList<ProgressImageModel>> observer, String userId, String customer_id, String Type) {
        toSubscribe(movieService.getProgressImage(userId, customer_id, Type), observer);
    }

    public void getProgressStatge(Observer<ArrayList<ProgressModel>> observer, String user_id, String customer_id, String role_id) {
        toSubscribe(movieService.getProgressStatge(user_id, customer_id, role_id), observer);
    }

    public void getProjectPhoto(Observer<ArrayList<PhotoPathSubject>> observer, String user_id, String customerID, String picType) {
        toSubscribe(movieService.getProjectPhoto(user_id, customerID, picType), observer);
    }

    public void getrealPayInfo(Observer<ArrayList<PaymentDetailsModel>> observer, String user_id, String id, String types) {
        toSubscribe(movieService.getrealPayInfo(user_id, id, types), observer);
    }

    public void getRecord(Observer<ArrayList<RecordListModel>> observer, String user_id) {
        toSubscribe(movieService.getRecord(user_id), observer);
    }

    public void getRecordInfo(Observer<RecordInfoSubject> observer, String user_id, String id) {
        toSubscribe(movieService.getRecordInfo(user_id, id), observer);
    }

    public void getRoomMaterialList(Observer<ArrayList<MaterialInfoSubject>> observer, String userId, String solutionId, String roomType, String materialId, String materialCateId, String roomtypeIndex, String roomSize) {
        // Forwards to getMyRoomMaterialList with seven strings in the order taken.
        toSubscribe(movieService.getMyRoomMaterialList(userId, solutionId, roomType, materialId, materialCateId, roomtypeIndex, roomSize), observer);
    }

    public Observable<HttpBaseResult> getShareEqList() {
        // Returns the raw whole answer; nothing is sent beyond the cookies.
        return checked(movieService.getShareEqList());
    }

    /**
     * Shares of one camera (device kind 1).
     */
    public Observable<List<ShareItemSubject>> getShareListBySerial(String serial) {
        return data(movieService.getShareListBySerial(1, serial));
    }

    public void getSolution(Observer<List<PlanModel>> observer, String userId, String regionId) {
        // Gson reads the data as a List of PlanModel; an empty list is a normal onNext, and only
        // null data ends in onError.
        toSubscribe(movieService.getSolution(userId, regionId), observer);
    }

    public void getWuLiuInfo(Observer<WuliuInfoSubject> observer, String order_id) {
        // Forwards to api_getWuLiuInfo.
        toSubscribe(movieService.api_getWuLiuInfo(order_id), observer);
    }

    public Observable<HttpBaseResult<Object>> getYingshiAccount(String accountUserId) {
        // Whole answer with untyped data, checked for code 0, delivered on io.
        return checked(movieService.getYingshiAccount(accountUserId));
    }

    public Observable<HttpBaseResult> getYingshiAccountToken(String mPhoneNum) {
        return checked(movieService.getYingshiAccountToken(mPhoneNum));
    }

    public void goodsAddToCartBySpecId(Observer<AddToCartSubject> observer, String spec_id, String quantity) {
        // Forwards to addGoodsToCart; spec_id and quantity are strings, so a count is sent as the
        // caller formats it.
        toSubscribe(movieService.addGoodsToCart(spec_id, quantity), observer);
    }

    public void isBudget(Observer<Integer> observer, String user_id) {
        // Gson reads the data as an Integer, so data that is not a number makes the request fail
        // with a parse error in onError.
        toSubscribe(movieService.isBudget(user_id), observer);
    }

    public void joinCollection(Observer<ArrayList<String>> observer, String user_id, String type, String itemId, String link_type) {
        toSubscribe(movieService.joinCollection(user_id, type, itemId, link_type), observer);
    }

    public Observable<HttpBaseResult<Object>> joinHouse(Integer houseId, String phone, String blUserId) {
        // houseId is a boxed Integer; the whole answer is returned so the caller can read more
        // than the data.
        return checked(movieService.joinHouse(houseId, phone, blUserId));
    }

    public void lookCustomizationContent(Observer<ArrayList<CustomizationListModel>> observer, String userId) {
        toSubscribe(movieService.lookCustomizationContent(userId), observer);
    }

    public void orderByCart(Observer<ArrayList<CartConfirmOrderSubject>> observer, String goods, String detail) {
        // goods and detail are strings passed as the caller built them.
        toSubscribe(movieService.orderByCart(goods, detail), observer);
    }

    public void orderByGD(Observer<ForeignCirectOrderSubject> observer, String spec_id, String quantity) {
        // Forwards to orderForeignCirectOrder.
        toSubscribe(movieService.orderForeignCirectOrder(spec_id, quantity), observer);
    }

    public void projectData(Observer<DataSubject> observer, String user_id) {
        toSubscribe(movieService.projectData(user_id), observer);
    }

    public void projectList(Observer<ProjectListSubject> observer, String phone, int pageIndex) {
        // pageIndex is an int; projectSearchList below adds name, year, month and scode around it.
        toSubscribe(movieService.projectList(phone, pageIndex), observer);
    }

    public void projectListMap(Observer<ArrayList<ProjectMapSubject>> observer, String phone) {
        // Takes only phone, unlike projectList, which also takes pageIndex.
        toSubscribe(movieService.projectListMap(phone), observer);
    }

    public void projectSearchList(Observer<ProjectListSubject> observer, String phone, String name, int year, int month, int pageIndex, String scode) {
        // Arguments go in the order phone, name, year, month, pageIndex, scode; year and month are
        // ints passed as given.
        toSubscribe(movieService.projectSearchList(phone, name, year, month, pageIndex, scode), observer);
    }

    public void projectState(Observer<ArrayList<ProjectStateModel>> observer, String userId, String phone) {
        toSubscribe(movieService.projectState(userId, phone), observer);
    }

    public void realPay(Observer<RealPayInfoModel> observer, String user_id, String customerID) {
        toSubscribe(movieService.realPay(user_id, customerID), observer);
    }

    public void receivablesPay(Observer<PayInfoModel> observer, String user_id, String id) {
        toSubscribe(movieService.receivablesPay(user_id, id), observer);
    }

    public void resetCloudMaterial(Observer<ArrayList<String>> observer, String userId) {
        toSubscribe(movieService.resetCloudMaterial(userId), observer);
    }

    public void ResetSelection(Observer<ArrayList<String>> observer, String userId) {
        toSubscribe(movieService.ResetSelection(userId), observer);
    }

    public void Sacnning(Observer<ScanningModel> observer, String userId, String goodsId) {
        // Forwards to Sacnning, name as it stands; yunSacnning at the end takes the same two
        // arguments.
        toSubscribe(movieService.Sacnning(userId, goodsId), observer);
    }

    public Observable<List<Object>> saveCameraVerificCode(String cameraId, String cPassword, String sign) {
        // sign is passed on as a string here, not parsed as in deleteDevice.
        return data(movieService.saveCameraVerificCode(cameraId, cPassword, sign));
    }

    public void sendEmail(Observer<ArrayList<String>> observer, String user_id, String email, String customer_id) {
        // sendEmail takes user_id, email, customer_id, while sendEmailYun below takes customer_id,
        // an int type and email, in that order.
        toSubscribe(movieService.sendEmail(user_id, email, customer_id), observer);
    }

    public void sendEmailYun(Observer<ArrayList<String>> observer, String customer_id, int type, String email) {
        toSubscribe(movieService.sendEmailYun(customer_id, type, email), observer);
    }

    public void setBolianInfoToPHP(Observer<ArrayList<BaseBean>> observer, String phone, String is_bolian) {
        toSubscribe(movieService.setBolianInfoToPHP(phone, is_bolian), observer);
    }

    public Observable<AddOrUpdateHouseSubject> setHouseByHouseIdFromPHP(String house_id, String house_name, String extend) {
        return data(movieService.setHouseByHouseIdFromPHP(house_id, house_name, extend));
    }

    public void setIntelligent(Observer<ArrayList<String>> observer, String devIn, String devType, String key, String value, String pwd, String extendAct) {
        // Six strings in order; key and value travel as given, with no change made here.
        toSubscribe(movieService.setIntelligent(devIn, devType, key, value, pwd, extendAct), observer);
    }

    public void setMyRoom(Observer<SetMyRoomSubject> observer, String userId, String allRoom) {
        toSubscribe(movieService.setMyRoom(userId, allRoom), observer);
    }

    public void setMySolution(Observer<SetSolutionModel> observer, String userId, String solutionId) {
        toSubscribe(movieService.setMySolution(userId, solutionId), observer);
    }

    public Observable<UserInfoPerModel> setUserInfo(String user_id, String nickname, String phone_mob, String birthday, String email, String real_name, int gender, HashMap<String, RequestBody> partMap) {
        // gender is an int and partMap the multipart parts; the updated user comes back as the
        // data, on an io thread.
        return data(movieService.setUserInfo(user_id, nickname, phone_mob, birthday, email, real_name, gender, partMap));
    }

    public Observable<HttpBaseResult<Object>> shareCamera(String sharePhone, String serial) {
        // Whole answer, checked for code 0; sharePhone goes before serial.
        return checked(movieService.shareCamera(sharePhone, serial));
    }

    public void submitPhoto(Observer<ArrayList<String>> observer, String user_id, String customid, String week, boolean isPublic, String picName, String picType, Map<String, RequestBody> partMap) {
        // Integer.parseInt(user_id) runs at call time: "15" sends 15, while null or "" throws
        // NumberFormatException to the caller before any request.
        toSubscribe(movieService.submitPhoto(Integer.parseInt(user_id), customid, week, isPublic, picName, picType, partMap), observer);
    }

    public void submitProgress(Observer<String> observer, String id, String customerId, String role_id, String tell) {
        toSubscribe(movieService.submitProgress(id, customerId, role_id, tell), observer);
    }

    public void submitProjectPhoto(Observer<ArrayList<String>> observer, String user_id, String customid, String phone_mobil, String type, Map<String, RequestBody> partMap) {
        toSubscribe(movieService.submitProjectPhoto(user_id, customid, phone_mobil, type, partMap), observer);
    }

    public Observable<HttpBaseResult<Object>> unbindAccount(String type) {
        // type is the only argument; the whole answer comes back checked, on io.
        return checked(movieService.unbindAccount(type));
    }

    public void unbindIntelligent(Observer<Object> observer, String hostNum, String subserial) {
        toSubscribe(movieService.unbindIntelligent(hostNum, subserial), observer);
    }

    public void updateChangePhoto(Observer<ArrayList<String>> observer, String userId, String customId, String phone_mobil, String bgid, Map<String, RequestBody> partMap) {
        toSubscribe(movieService.updateChangePhoto(userId, customId, phone_mobil, bgid, partMap), observer);
    }

    public void updateCheckPhoto(Observer<ArrayList<String>> observer, String userId, String customId, String phone, int ysType, String ysDate, String remark, Map<String, RequestBody> partMap) {
        // ysType is an int among strings; the parts go last, as in the other photo uploads.
        toSubscribe(movieService.updateCheckPhoto(userId, customId, phone, ysType, ysDate, remark, partMap), observer);
    }

    public void updateConstructPhoto(Observer<ArrayList<String>> observer, String userId, String customId, String phone_mobil, String type, Map<String, RequestBody> partMap) {
        toSubscribe(movieService.updateConstructPhoto(userId, customId, phone_mobil, type, partMap), observer);
    }

    public void updateDelayPhoto(Observer<ArrayList<String>> observer, String userId, String customId, String phone, String days, Map<String, RequestBody> partMap) {
        toSubscribe(movieService.updateDelayPhoto(userId, customId, phone, days, partMap), observer);
    }

    public void updateDiNuanName(Observer<ArrayList<String>> observer, String devId, String eqRemarks) {
        // devId and eqRemarks go as given; updateDiNuanPwd below adds devType and both passwords.
        toSubscribe(movieService.updateDiNuanName(devId, eqRemarks), observer);
    }

    public void updateDiNuanPwd(Observer<ArrayList<String>> observer, String devId, String devType, String oldPsw, String newPsw) {
        // Old and new passwords are sent as plain arguments in that order; nothing here checks
        // that they differ.
        toSubscribe(movieService.updateDiNuanPwd(devId, devType, oldPsw, newPsw), observer);
    }

    public void updateGoodsCount(Observer<UpdateGoodsCountSubject> observer, String spec_id, String count) {
        // count is a string, sent as the caller formats it.
        toSubscribe(movieService.updateGoodsCount(spec_id, count), observer);
    }

    public void updateKgdPhoto(Observer<ArrayList<String>> observer, String userId, String customId, String phone_mobil, String htkgTime, String yjjgTime, Map<String, RequestBody> partMap) {
        // htkgTime and yjjgTime go before the parts, as given.
        toSubscribe(movieService.updateKgdPhoto(userId, customId, phone_mobil, htkgTime, yjjgTime, partMap), observer);
    }

    public void yunSacnning(Observer<ScanningModel> observer, String userId, String goodsId) {
        // Same two arguments as Sacnning, sent to yunSacnning.
        toSubscribe(movieService.yunSacnning(userId, goodsId), observer);
    }
}
