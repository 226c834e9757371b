package com.lordato.jhome.api.services.wisdomeye;

import com.lordato.jhome.api.entity.account.BaseResult;
import com.lordato.jhome.api.entity.wisdomeye.EzAddFriendSubject;
import com.lordato.jhome.api.entity.wisdomeye.EzFriendListSubject;
import com.lordato.jhome.api.entity.wisdomeye.GetDevVerInfoSubject;
import com.lordato.jhome.api.entity.wisdomeye.GetEzAccessTokenSubject;
import com.lordato.jhome.api.entity.wisdomeye.GetEzRegVerCodeSubject;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 开放平台api
 */
public interface WisdomEyeService {

    /**
     * 1.获取accessToken
     * 请求类型：POST
     * 接口地址：/method
     * header:  POST   /method HTTP/1.1
     * 1)  Content-Type: application/json
     * 2)  Accept: application/json
     *
     * @param body 参数名称包含Guid、appSecret、method，参数间以json的方式进行编码封装，appKey 、appSecret分别为用户申请SDK成功后由官方提供的，用以确保应用的唯一性和安全性
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("method")
    Observable<GetEzAccessTokenSubject> getEzAccessToken(@Body RequestBody body);

    /**
     * 2.获取认证码
     * 请求类型：POST
     * 接口地址：/method
     * header:  POST   /method HTTP/1.1
     * 1)  Content-Type: application/json
     * 2)  Accept: application/json
     *
     * @param body 参数名称包含Guid、staffCode、accessToken、regionId等，参数间以json的方式进行编码封装，其中accessToken参数需要先通过获取AccessToken的接口进行获取
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("method")
    Observable<GetEzRegVerCodeSubject> getEzVerCode(@Body RequestBody body);

    /**
     * 三.获取萤石设备列表
     * 请求类型：POST
     * 接口地址：/lapp/device/list
     * header:  Content-Type   application/x-www-form-urlencoded
     * 参数说明：accessToken	string
     * pageStart	int	分页起始页，从0开始
     * pageSize	int	分页大小
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("lapp/device/list")
    Observable<Object> getDeviceList(@Field("accessToken") String accessToken,
                                     @Field("pageStart") int pageStart,
                                     @Field("pageSize") int pageSize);

    /**
     * 四.开通萤石服务
     * 请求类型：POST
     * 接口地址：/method
     * 参数说明：
     * method	String	开通萤石账号，固定传：OpenYsAccount
     * Guid	String	GUID唯一标识码
     * StaffCode	String	员工代码，les平台定义规则，YYYYMMDD+8位流水号
     * MobilePhoneNo	String	手机号码
     * AreaNo	String	（格式为：86-字符串），表示地区编码
     * GroupNo	String	表示组织编码
     * AccessToken	String	萤石接口绑定返回的认证码 accessToken
     *
     * @return CityAndRegionCode	String	表示区域码，城市码，唯一标识
     * PhoneNumber	String	手机号码
     * UserName	String	开通的用户账号名称
     * MainUserName	String	主账号名称
     * IsReg	String	是否开通萤石账号
     * GroupNo	String	表示组织编码
     * ErrType	String	错误类型
     * ErrMessage	String	错误内容
     * <p>
     * 1)  关于Header的说明
     * Content-Type   application/json
     * Accept   application/json
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("method")
    Observable<GetEzRegVerCodeSubject> openYSService(@Body RequestBody body);

    /**
     * 五.获取萤石好友列表
     * 请求类型：POST
     * 接口地址：/lapp/friend/list
     * header:  Content-Type   application/x-www-form-urlencoded
     *
     * @param accessToken
     * @param pageStart   分页起始页，从0开始
     * @param pageSize    分页大小
     * @return 接口返回json 格式数据
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("lapp/friend/list")
    Observable<EzFriendListSubject> getEzFriendList(@Field("accessToken") String accessToken,
                                                    @Field("pageStart") String pageStart,
                                                    @Field("pageSize") String pageSize);

    /**
     * 六.添加好友
     * 请求类型：POST
     * 接口地址：/lapp/friend/add
     * header:  Content-Type   application/x-www-form-urlencoded
     * 参数说明：accessToken	String	通过access_token接口获取的accessToken
     * phone	String	必填	目前只支持手机号，十一位纯数字
     * requestMsg	String	非必填	邀请语。最不能超过16位  （英文字母、数字、下划线是一个字符，中文是两个字符）
     *
     * @return 接口返回json 格式数据
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("lapp/friend/add")
    Observable<EzAddFriendSubject> addEzFriend(@Field("accessToken") String accessToken,
                                               @Field("phone") String phone,
                                               @Field("requestMsg") String requestMsg);

    /**
     * 十.镜像反转
     * 请求类型：POST
     * 接口地址：/lapp/device/ptz/mirror
     * header:  Content-Type   application/x-www-form-urlencoded
     * 参数说明：accessToken	String	是	第二步获取的用户授权码
     * deviceSerial	String	是	设备序列号
     * channelNo	int	是	通道号
     * command	int	是	0-关闭，1-打开，默认为0
     *
     * @return 接口返回json 格式数据
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("lapp/device/ptz/mirror")
    Observable<BaseResult> mirror(@Field("accessToken") String accessToken,
                                  @Field("deviceSerial") String deviceSerial,
                                  @Field("channelNo") int channelNo,
                                  @Field("command") int command);

    /**
     * 查看萤石设备的版本信息
     * 请求类型：POST
     * 接口地址：/lapp/device/version/info
     * header:  Content-Type   application/x-www-form-urlencoded
     *
     * @param accessToken  萤石授权码
     * @param deviceSerial 设备序列号
     * @return 接口返回json 格式数据
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("lapp/device/version/info")
    Observable<GetDevVerInfoSubject> getDevVerInfo(@Field("accessToken") String accessToken,
                                                   @Field("deviceSerial") String deviceSerial);

    /**
     * 子账户部分
     */

    /**
     * 2.创建子账户
     * 请求类型：POST
     * 接口地址：/lapp/ram/account/create
     * header:  Content-Type   application/x-www-form-urlencoded
     * 参数说明：accessToken	string	是	萤石授权码
     * accountName	String    是	子账户名称
     * 1. 一个主账户下，子账户账号名称不能重复；
     * 2. 长度为2~60个字符，字符可以是大小写字母、数字、下划线或减号
     * <p>
     * password	string	是	子账户登录密码，6~20个字符，不能为纯数字、纯大写/小写字母，英文字 符仅支持!@#$%^)*(
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("lapp/ram/account/create")
    Observable<Object> createSubAccount(@Field("accessToken") String accessToken,
                                        @Field("accountName") String accountName,
                                        @Field("password") String password);

    /**
     * 7.为子账号授权,子账号创建成功服务器会生成一个accountId ,要保存
     * 请求类型：POST
     * 接口地址：/lapp/ram/statement/add
     * header:  Content-Type   application/x-www-form-urlencoded
     * 参数说明：
     * accessToken	true	String	萤石授权码
     * accountId	true	string	子账户id
     * policy	true	String	 Content的详细权限信息参见权限列表，如果授予多个Content的权限，使 用“，”隔开，需要多次授权；
     * 4. ResourceType 可选 col-集合 cas-卡片 device-设备。
     * <p>
     * 权限--->  {"Statement":   [{        "Effect": "Allow",
     * "Action": "Update",        "Content":  "col:1,cas:2,5,device:3,34564567856"    }]}
     * <p>
     * 需要传上 accessToken accountId policy
     *
     * @return
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("lapp/ram/statement/add")
    Observable<Object> addSubAccountPermissions(@Field("accessToken") String accessToken,
                                                @Field("accountId") String accountId,
                                                @Field("policy") String policy);

    /**
     * 4.修改子账户的密码
     * 请求类型：POST
     * 接口地址：/lapp/ram/account/updatePassword
     * header:  Content-Type   application/x-www-form-urlencoded
     * 需要传上 accessToken accountId oldPassword  newPassword
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("lapp/ram/account/updatePassword")
    Observable<Object> changeSubAccountPassword(@Field("accessToken") String accessToken,
                                                @Field("accountId") String accountId,
                                                @Field("oldPassword") String oldPassword,
                                                @Field("newPassword") String newPassword);

    /**
     * 6.获取子账户信息
     * 请求类型：POST
     * 接口地址：/lapp/ram/account/get
     * header:  Content-Type   application/x-www-form-urlencoded
     * 需要传上 accessToken accountId
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("lapp/ram/account/get")
    Observable<Object> getSubAccount(@Field("accessToken") String accessToken,
                                     @Field("accountId") String accountId,
                                     @Field("accountName") String accountName);

    /**
     * 8.为子账号设置策略集
     * 请求类型：POST
     * 接口地址：/lapp/ram/policy/set
     * header:  Content-Type   application/x-www-form-urlencoded
     * 需要传上 accessToken accountId policy
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("lapp/ram/policy/set")
    Observable<Object> setSubAccountPolicy(@Field("accessToken") String accessToken,
                                           @Field("accountId") String accountId,
                                           @Field("policy") String policy);

    /**
     * 3.获取子账户列表
     * 请求类型：POST
     * 接口地址：/lapp/ram/account/list
     * header:  Content-Type   application/x-www-form-urlencoded
     * 需要传上 accessToken pageStart pageSize
     *
     * @param accessToken 萤石授权码 必填
     * @param pageStart   分页起始页，从0开始
     * @param pageSize    分页大小
     * @return
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("lapp/ram/account/list")
    Observable<BaseResult> getSubAccountList(@Field("accessToken") String accessToken,
                                             @Field("pageStart") int pageStart,
                                             @Field("pageSize") int pageSize);

    /**
     * 五.删除子账号接口
     * 请求类型：POST
     * 接口地址：/lapp/ram/account/delete
     * header:  Content-Type   application/x-www-form-urlencoded
     *
     * @param accessToken 先前已经获取的accessToken
     * @param accountId   子账户id
     * @return 返回json串
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("lapp/ram/account/delete")
    Observable<BaseResult> deleteAccount(@Field("accessToken") String accessToken,
                                         @Field("accountId") String accountId);
}
