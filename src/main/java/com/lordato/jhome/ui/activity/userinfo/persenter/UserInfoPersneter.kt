/*
 * Backs profile editing: it shows the current avatar, picks a new one and stages it, picks a date,
 * and posts the profile. openImageList starts the image selector, setImages stages one scaled copy
 * in imageMap, and setUserInfo sends that map with the text fields through HttpMethods, reporting
 * back through the view. The view reference is used by every method until detachView clears it.
 */
package com.lordato.jhome.ui.activity.userinfo.persenter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.qqtheme.framework.picker.DatePicker

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.lordato.jhome.R
import com.lordato.jhome.api.HttpMethods
import com.lordato.jhome.api.model.UserInfoPerModel
import com.lordato.jhome.ui.activity.imageselector.ImagesSelectorActivity
import com.lordato.jhome.ui.activity.userinfo.mvpview.UserInfoMvpView
import com.lordato.jhome.util.ImageUtil
import com.lordato.jhome.util.LogUtil
import com.lordato.jhome.util.UserInfoUtil

import io.reactivex.observers.DisposableObserver

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

class UserInfoPersneter(private var userInfoMvpView: UserInfoMvpView?) {
    //存放要上传的头像
    private val imageMap = HashMap<String, RequestBody>()

    /**
     * 清空对象
     */
    fun detachView() {
        // After this, the observer in setUserInfo drops late results through its safe calls, but
        // showDate and getHeader force-unwrap the view and must only run while one is attached.
        userInfoMvpView = null
    }

    /**
     * 展示网络头像
     */
    fun showHeadPortrait(imageView: ImageView) {
        val options = RequestOptions()
        options.placeholder(R.drawable.default_contact_icon).error(R.drawable.default_contact_icon)
        // The same icon serves as placeholder and error image, so a missing or failing avatar URL
        // falls back to the default contact icon.
        Glide.with(userInfoMvpView?.jhomeContext).load(UserInfoUtil.getHeadPortrait()).apply(options).into(imageView)
    }

    /**
     * 打开相册
     */
    fun openImageList() {
        // Request code 1 identifies this pick in the hosting activity's onActivityResult; the cast
        // needs the view's context to be an Activity.
        val intent = Intent(userInfoMvpView?.jhomeContext, ImagesSelectorActivity::class.java)
        intent.putExtra("selector_max_image_number", 1) //选择图片的数量
        intent.putExtra("selector_min_image_size", 20000) //图片最小的大小
        intent.putExtra("selector_show_camera", true) //显示相机按钮
        intent.putStringArrayListExtra("selector_initial_selected_list", ArrayList())
        (userInfoMvpView?.jhomeContext as Activity).startActivityForResult(intent, 1)
    }

    /**
     * 展示要上传的图片列表
     */
    fun setImages(uri: String, imageView: RoundedImageView) {
        // Clearing first keeps at most one staged image, so picking again replaces the earlier
        // one; nothing clears it after upload, so a later save sends it again.
        imageMap.clear()
        val imageFile = File(uri)
        val options = RequestOptions()
        options.placeholder(R.drawable.default_contact_icon).error(R.drawable.default_contact_icon)
        Glide.with(userInfoMvpView?.jhomeContext).load(imageFile).apply(options).into(imageView)
        val file = ImageUtil.scal(uri)
        val icon = RequestBody.create(MediaType.parse("image/*"),
                file)
        // The key is the field name pic[] with a quoted filename clause spliced after it, using
        // the scaled file's name rather than the original's.
        imageMap.put("pic[]\";filename=\"" + file.name, icon)
    }

    /**
     * 提交用户信息
     * @param nickName：昵称
     * @param phone：手机号
     * @param birthday：生日
     * @param email：邮箱
     * @param gender：性别
     */
    fun setUserInfo(nickName: String, phone: String, birthday: String, email: String, gender: Int) {
        LogUtil.e("nickName=$nickName,phone=$phone,birthday=$birthday,emial=$email,gender=$gender")
        userInfoMvpView?.showProgressIndicator("数据保存中...")
        // imageMap is passed as it stands, so with no staged image the request carries an empty
        // map.
        HttpMethods.getInstance().setUserInfo(UserInfoUtil.getUserId(), nickName, phone, birthday, email, "", gender, imageMap)
                .subscribe(object : DisposableObserver<UserInfoPerModel>() {
                    override fun onComplete() {
                    }

                    override fun onNext(t: UserInfoPerModel) {
                        userInfoMvpView?.showUserInfoSaved(t)
                    }

                    override fun onError(e: Throwable) {
                        // Falls back to toString when the exception has no message, so the view
                        // always gets a non-null string.
                        userInfoMvpView?.showMessage(e.message ?: e.toString())
                    }


                })
    }

    /**
     * 展示时间选择器
     */
    fun showDate(textView: TextView) {
        // The header from getHeader replaces the picker's own, so its cancel and confirm views are
        // what close the picker.
        val picker = DatePicker(userInfoMvpView!!.jhomeContext as Activity, 0)
        picker.setUseWeight(true)
        picker.setHeaderView(getHeader(picker, textView))
        picker.setRangeStart(1990, 1, 1)
        picker.setRangeEnd(2050, 12, 30)
        picker.setSelectedItem(2018, 8, 1)
        picker.show()
    }

    private fun getHeader(picker: DatePicker, textView: TextView): View {
        val view = LayoutInflater.from(userInfoMvpView!!.jhomeContext).inflate(R.layout.item_timer_header, null)
        val timerCancel = view.findViewById<TextView>(R.id.timer_cancel)
        val timerQueDing = view.findViewById<TextView>(R.id.timer_queding)
        timerCancel.setOnClickListener {
            picker.dismiss()
        }
        timerQueDing.setOnClickListener {
            // Writes the selection as year, month and day joined by hyphens; cancel dismisses
            // without touching the text view.
            textView.text = "${picker.selectedYear}-${picker.selectedMonth}-${picker.selectedDay}"
            picker.dismiss()
        }
        return view
    }

}
