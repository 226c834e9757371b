/*
 * Loads one lock's event records from the Obroria cloud in pages of 30 and shows them in a
 * LockRecordView. Each raw record string is parsed on a computation thread into a LockRecordModel,
 * given a user name, and filtered to warning events when in warning mode. The result goes to the
 * view on the main thread. The two first-page loads reset the shared paging fields start,
 * totalRecord, canLoadMore and isWarnType; getMoreRecord and the filter in dealRecordData read
 * them. The presenter also renames the lock and deletes it, either from the cloud and then the app
 * server or from the app server alone.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock.persenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.obroria.openapi.ObroriaSDK;
import com.obroria.openapi.cloud.ObroriaDevice;
import com.obroria.openapi.cloud.model.device.lock.LockNotification;
import com.obroria.openapi.cloud.model.device.parse.LockCtrlParse;
import com.obroria.openapi.cloud.websocket.ApiException;
import com.obroria.openapi.cloud.websocket.bean.response.DeleteDeviceResponse;
import com.obroria.openapi.cloud.websocket.bean.response.ErrorResponse;
import com.obroria.openapi.cloud.websocket.bean.response.GetRecordsResponse;
import com.obroria.openapi.cloud.websocket.callback.SubscriberListener2;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.lock.LockRecordModel;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.view.LockRecordView;
import com.lordato.jhome.ui.view.InputFJNameCustomDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every SDK request passes this presenter as its tag, which is what lets detach cancel them.
 */
public class LockRecordPersenter {

    /**
     * Receives all list updates, refresh and loading states, toasts and the Activity context used
     * for dialogs.
     */
    private LockRecordView mLockRecordView;

    /**
     * Holds the parsing subscriptions created by dealRecordData so that detach can drop them.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Identifier used for record queries and user-name lookups; hasDevice and the delete paths use
     * mDevice's eq_serial instead.
     */
    private String mDeviceDid;
    private LocalDeviceModel mDevice;

    /**
     * Page number sent to getDeviceRecord. Both first-page loads set it to 1, getMoreRecord
     * increments it, and a failed append decrements it.
     */
    private int start = 0;
    private int totalRecord = 0;
    /**
     * Set from the server's pagination as start*30 < total. For example, with total 75, page 2
     * gives 60 < 75, which is true, and page 3 gives 90 < 75, which is false. Warning mode always
     * sets it to false.
     */
    private boolean canLoadMore = true;

    /**
     * Read by the filter in dealRecordData while each item is tested, so it must be set before the
     * request whose results it should filter.
     */
    public boolean isWarnType = false;


    /**
     * True when the Obroria cloud account lists this lock. deleteTips uses it to decide whether the
     * cloud deletion must come before the app-server deletion.
     */
    private boolean devicesHas = true;
    private int deleteCount = 0;

    /**
     * devicesHas is computed once here from the SDK's cached device list and is not rechecked
     * before deletion. If the lock is missing from that list, hasDevice shows a toast while the
     * presenter is being built, so the view must already accept toasts.
     */
    public LockRecordPersenter(LockRecordView lockRecordView, String deviceDid, LocalDeviceModel mDevice) {
        mLockRecordView = lockRecordView;
        mDeviceDid = deviceDid;
        compositeDisposable = new CompositeDisposable();
        this.mDevice = mDevice;
        List<ObroriaDevice> devices = ObroriaSDK.getInstance().getCloudAPI().getKiwikDevices();
        devicesHas = hasDevice(devices, mDevice);

    }
    /**
     * Scans linearly for a device whose did equals the model's eq_serial. An empty list or no
     * match returns false and shows the reload-failure toast as a side effect.
     */
    private boolean hasDevice(List<ObroriaDevice> devices, LocalDeviceModel model) {
        for (ObroriaDevice kiwi : devices) {
            if (kiwi.getDid().equals(model.getEq_serial())) {
                return true;
            }
        }
        mLockRecordView.showToast("加载数据失败！请删除门锁重新添加尝试！");
        return false;
    }
    /**
     * 获取门锁记录
     */
    public void getLockRecord() {
        // Resetting to page 1 makes a refresh start over instead of continuing from the last
        // loaded page.
        start = 1;
        isWarnType = false;
        // The refresh indicator turned on in onStart is turned off in the failure callbacks, or by
        // dealRecordData after parsing succeeds.
        ObroriaSDK.getInstance().getCloudAPI().getDeviceRecord(mDeviceDid, start,30, new SubscriberListener2<GetRecordsResponse>() {
            @Override
            public void onStart() {
                mLockRecordView.setRefreshing(true);
            }

            @Override
            public void onSuccess(GetRecordsResponse getRecordsResponse) {
                List<String> data;
                if(getRecordsResponse!=null){
                    totalRecord = getRecordsResponse.get_pagination().getTotal();
                    // Uses the page number the server reports, not the local start, to decide
                    // whether more pages exist.
                    canLoadMore = getRecordsResponse.get_pagination().getStart()*30 < totalRecord;
                    data = getRecordsResponse.getRecords();
                }else{
                    totalRecord = 0;
                    canLoadMore = false;
                    data = new ArrayList<>();
                }

                // The list replaces the current contents (isLoadMore is false), and
                // setRefreshing(false) happens inside dealRecordData once parsing ends.
                dealRecordData(data,false);
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
                mLockRecordView.setRefreshing(false);
                mLockRecordView.showToast(errorResponse.getErrorCode());
            }

            @Override
            public void onError(ApiException e) {
                mLockRecordView.setRefreshing(false);
                mLockRecordView.showToast(e.getErrorMsg());
            }
        },this);
    }

    /**
     * 获取预警记录
     */
    public void getWarnLockRecord() {
        start = 1;
        isWarnType = true;
        // Warning mode fetches only the first 30 records and filters them locally. Because
        // canLoadMore is forced to false below, only warning events among those 30 are listed.
        ObroriaSDK.getInstance().getCloudAPI().getDeviceRecord(mDeviceDid, start,30, new SubscriberListener2<GetRecordsResponse>() {
            @Override
            public void onStart() {
                mLockRecordView.setRefreshing(true);
            }

            @Override
            public void onSuccess(GetRecordsResponse getRecordsResponse) {
                List<String> data;
                if(getRecordsResponse!=null){
                    totalRecord = getRecordsResponse.get_pagination().getTotal();
                    data = getRecordsResponse.getRecords();
                }else {
                    totalRecord = 0;
                    data = new ArrayList<>();
                }

                canLoadMore = false;
                dealRecordData(data,false);
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
                mLockRecordView.setRefreshing(false);
                mLockRecordView.showToast(errorResponse.getErrorCode());
            }

            @Override
            public void onError(ApiException e) {
                mLockRecordView.setRefreshing(false);
                mLockRecordView.showToast(e.getErrorMsg());
            }
        },this);
    }


    /**
     * Requests the page after start and appends it. When no further page exists, it only calls
     * updateAdapter(null, false, false) and sends no request.
     */
    public void getMoreRecord(){
        // start is advanced before the request and stepped back if the request fails.
        if(canLoadMore){
            start++;
            // onStart does nothing, so an append shows no refresh indicator.
            ObroriaSDK.getInstance().getCloudAPI().getDeviceRecord(mDeviceDid, start,30, new SubscriberListener2<GetRecordsResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(GetRecordsResponse getRecordsResponse) {
                    totalRecord = getRecordsResponse.get_pagination().getTotal();
                    canLoadMore = getRecordsResponse.get_pagination().getStart()*30 < totalRecord;

                    dealRecordData(getRecordsResponse.getRecords(),true);
                }

                @Override
                public void onFail(ErrorResponse errorResponse) {
                    // Stepping back lets the next call request the same page again. canLoadMore
                    // keeps its old value.
                    start--;
                    // A failed append is reported as a null list with both flags true, the same
                    // form dealRecordData uses when parsing an appended page fails.
                    mLockRecordView.updateAdapter(null, true, true);
                }

                @Override
                public void onError(ApiException e) {
                    start--;
                    mLockRecordView.updateAdapter(null, true, true);
                    mLockRecordView.showToast(e.getErrorMsg());
                }
            },this);
        }else {
            mLockRecordView.updateAdapter(null, false, false);
        }
    }



    /**
     * Turns raw record strings into models through LockCtrlParse.parseNotification and resolves
     * each user's name from the notification's user type and id. If any item throws, toList emits
     * an error instead of a partial list, so the whole batch goes to the error consumer.
     * isLoadMore chooses between appending with the current canLoadMore and replacing the list.
     */
    private void dealRecordData(List<String> list, final boolean isLoadMore) {
        Disposable disposable = Observable.fromIterable(list)
                .observeOn(Schedulers.computation())
                .map(new Function<String, LockRecordModel>() {
                    @Override
                    public LockRecordModel apply(String s) throws Exception {
                        LockNotification notification = LockCtrlParse.parseNotification(s);
                        LockRecordModel lockRecordModel = new LockRecordModel(notification);
                        lockRecordModel.setUserName(ObroriaSDK.getInstance().getCloudAPI().getUserIdName(mDeviceDid, notification.getUserType(), notification.getUserId()));
                        return lockRecordModel;
                    }
                })
                .filter(new Predicate<LockRecordModel>() {
                    @Override
                    public boolean test(LockRecordModel lockRecordModel) throws Exception {
                        // Because && binds tighter than ||, this reads (isWarnType && the event is
                        // EVENT_TYPE_WARN) || !isWarnType. In normal mode every record passes; in
                        // warning mode only warning events do.
                        return isWarnType && lockRecordModel.getEventType() == LockNotification.EVENT_TYPE_WARN || !isWarnType;
                    }
                })
                .toList()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LockRecordModel>>() {
                    @Override
                    public void accept(List<LockRecordModel> lockRecordModels) throws Exception {
                        if(isLoadMore){
                            // RxJava's default toList collects into an ArrayList, which makes this
                            // cast hold. canLoadMore has already been updated by the response
                            // callback before this runs.
                            mLockRecordView.updateAdapter((ArrayList<LockRecordModel>) lockRecordModels,canLoadMore,false);
                        }else{
                            mLockRecordView.setRefreshing(false);
                            // A refresh uses the one-argument updateAdapter and ends the refresh
                            // indicator here.
                            mLockRecordView.updateAdapter((ArrayList<LockRecordModel>) lockRecordModels);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(isLoadMore){
                            // An append whose parsing fails is reported like a failed request. On
                            // a refresh failure only the refresh indicator is stopped, and the
                            // adapter is not updated.
                            mLockRecordView.updateAdapter(null,canLoadMore,true);
                        }else{
                            mLockRecordView.setRefreshing(false);
                        }
                    }
                });
        // Once disposed by detach, a parse still running delivers nothing to the view.
        compositeDisposable.add(disposable);
    }

    /**
     * Call when the view goes away. clear() disposes the pending parsing but leaves the container
     * usable, and cancleWSreq drops the SDK requests tagged with this presenter.
     */
    public void detach() {
        compositeDisposable.clear();
        ObroriaSDK.getInstance().getCloudAPI().cancleWSreq(this);
    }

    public void updateNameDialog() {
        // Casts the view's context to Activity, so the view must supply an Activity. The dialog
        // can't be dismissed by back or an outside touch, only through its own buttons.
        final InputFJNameCustomDialog mCustomBaseDialog = new InputFJNameCustomDialog((Activity) mLockRecordView.getActivityContext(), "修改名称", "请输入新的设备名称");
        mCustomBaseDialog.setCancelable(false);
        mCustomBaseDialog.setCanceledOnTouchOutside(false);
        mCustomBaseDialog.setDoConfirmListener(new InputFJNameCustomDialog.DoConfirm() {
            @Override
            public void onDoConfirm(String nameString) {
                updateName(nameString);
            }

        });
        mCustomBaseDialog.show();
    }

    /**
     * The first button only closes the dialog. The second closes it and deletes, going through the
     * cloud first when the constructor found the lock in the SDK's device list.
     */
    public void deleteTips() {
        final NormalDialog normalDialog = new NormalDialog(mLockRecordView.getActivityContext());
        normalDialog.setTitle("删除提示");
        normalDialog.content("是否删除此设备？");
        normalDialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        normalDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        normalDialog.dismiss();
                        if(devicesHas){
                            deleteThirtyLock();
                        }else{
                            deleteLock();
                        }
                    }
                }
        );
        normalDialog.show();
    }

    /**
     * Deletes from the Obroria cloud first. The app-server deletion runs only after the cloud
     * succeeds, so a cloud failure leaves both records in place. The loading view opened in
     * onStart is closed by LoadEnd here on failure, or later in deleteLock.
     */
    public void deleteThirtyLock() {
        ObroriaSDK.getInstance().getCloudAPI().deleteDevice(mDevice.getEq_serial(), new SubscriberListener2<DeleteDeviceResponse>() {
            @Override
            public void onStart() {
                mLockRecordView.showLoading("正在删除中...");
            }

            @Override
            public void onSuccess(DeleteDeviceResponse deleteDeviceResponse) {
                // The loading view opened in onStart stays up until deleteLock closes it.
                deleteLock();
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
                mLockRecordView.LoadEnd(null);
                mLockRecordView.showToast(errorResponse.getErrorCode());
            }

            @Override
            public void onError(ApiException e) {
                mLockRecordView.LoadEnd(null);
                mLockRecordView.showToast(e.getErrorMsg());
            }
        }, this);
    }

    /**
     * Deletes by eq_sign and eq_serial and then opens MainActivity. The error message is expected
     * to be JSON carrying "msg". If it isn't, the raw error message is shown.
     */
    private void deleteLock() {
        HttpMethods.getInstance()
                .deleteDevice(mDevice.getEq_sign(), mDevice.getEq_serial())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<Object>>() {
                    @Override
                    public void onNext(List<Object> objects) {
                        mLockRecordView.LoadEnd(null);
                        mLockRecordView.showToast("删除成功！");
                        // Starts MainActivity from the view's context without setting intent flags
                        // or finishing the current screen here.
                        mLockRecordView.getActivityContext().startActivity(new Intent(mLockRecordView.getActivityContext(), MainActivity.class));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(deleteCount<3){
                        }
                        mLockRecordView.LoadEnd(null);
                        String msg = e.getMessage();
                        try {
                            // If the message is not JSON containing "msg", the JSONException is
                            // caught and msg keeps the raw text.
                            msg = new JSONObject(e.getMessage()).getString("msg");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        mLockRecordView.showToast(msg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 修改设备名称
     */
    private void updateName(final String name) {
        // Returns silently on missing input, without showing loading or a toast.
        if (name == null || mDevice == null || mDevice.getEq_sign() == null) {
            return;
        }
        mLockRecordView.showLoading("修改名字中...");
        HttpMethods.getInstance()
                .addOrUpdateDeviceInfoTophp(new DisposableObserver<AddOrUpdateDeviceSubject>() {
                    @Override
                    public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                        // The local name changes only after the server confirms. The model is then
                        // saved through LocalFamilyManager, and LoadEnd receives the new name,
                        // unlike the failure path's null.
                        mDevice.setEq_name(name);
                        mLockRecordView.LoadEnd(name);
                        mLockRecordView.showToast("修改成功！");
                        LocalFamilyManager.getInstance().saveLocalModelByNewLocalDevice(mDevice);
                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg = e.getMessage();
                        try {
                            msg = new JSONObject(e.getMessage()).getString("msg");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        mLockRecordView.showToast(msg);
                        mLockRecordView.LoadEnd(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                }, mDevice.getEq_sign(), mDevice.getEq_serial(), "", mDevice.getEq_extend(),
                        mDevice.getEq_pwd(), "", name, mDevice.getEq_real_name(), mDevice.getHost_id(), mDevice.getRoom_id(),mDevice.getEq_id()
                );
    }

    /**
     * Shows a two-item action sheet. Choosing an item only shows a toast with its position, 0 or
     * 1.
     */
    @Deprecated
    public void showType() {
        String[] items = {"全部历史记录", "全部报警记录"};
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mLockRecordView.getActivityContext(), items, null);
        actionSheetDialog.isTitleShow(false).show();
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(mLockRecordView.getActivityContext(), "点击了" + position, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
