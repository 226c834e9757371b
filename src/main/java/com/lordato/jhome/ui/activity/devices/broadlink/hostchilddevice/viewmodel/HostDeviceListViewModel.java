/*
 * Loads a host's child devices from the server and deletes a host or a child device in two stages.
 * The first stage removes it from the BroadLink family through BLFamily on an IO thread; the
 * server delete through HttpMethods runs only if that stage emits a result. Delete outcomes are
 * not returned: they are posted as Strings on the default EventBus for the activity's subscriber.
 * The family id and version come from FamilyManager, and a version returned by a successful
 * removal is written back there.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.hostchilddevice.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.result.BLModuleControlResult;

import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.devices.broadlink.hostchilddevice.adapter.HostChildDeviceListAdapter;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HostDeviceListViewModel extends AndroidViewModel {
    private final String TAG = "HostDeviceListViewModel";
    /**
     * Read by both the list request and the host server delete, so setHostId must be called before
     * either one.
     */
    private String hostId;

    /**
     * Chooses which family removals and which server request run, and which messages are posted.
     */
    public enum DeviceType{
        HOST_DEVICE,HOST_CHILD_DEVICE
    }

    public HostDeviceListViewModel(@NonNull Application application) {
        super(application);
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    /**
     * Mutates the caller's list in place instead of returning a new one, then refreshes the
     * adapter. The spinner is stopped in onComplete and in onError.
     */
    public void updateHostChildDeviceList(final ArrayList<LocalDeviceModel> childDeviceList,
                                          final HostChildDeviceListAdapter adapter, final SwipeRefreshLayout srlRefresh){
        getHostChildDeviceList(new DisposableObserver<ArrayList<LocalDeviceModel>>() {
            @Override
            public void onNext(ArrayList<LocalDeviceModel> data) {
                // Clearing before adding means an empty response leaves an empty list instead of
                // the old rows.
                childDeviceList.clear();
                childDeviceList.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG,e.getMessage());
                // Errors are only logged, and the current rows stay, but the spinner is still
                // stopped so the screen does not keep loading.
                if(srlRefresh.isRefreshing()){
                    srlRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onComplete() {
                if(srlRefresh.isRefreshing()){
                    srlRefresh.setRefreshing(false);
                }
            }
        });
    }

    private void getHostChildDeviceList(DisposableObserver observer) {
        // Subscribes the caller's observer directly to the server request for the current hostId.
        HttpMethods.getInstance().getHostChildDeviceList(hostId).subscribe(observer);
    }


    public void deleteDevice(final String delModuleId, final DeviceType type){
        // concatMap starts the server request only after the family removal emits; an error from
        // that removal skips it and goes straight to getDeleteResult's onError.
        deleteBLDeviceData(delModuleId,type)
                .concatMap(new Function<BLModuleControlResult, ObservableSource<List<Object>>>() {
                    @Override
                    public ObservableSource<List<Object>> apply(BLModuleControlResult blModuleControlResult) throws Exception {
                        LogUtil.e(TAG,"concatMap");
                        Observable<List<Object>> observable = null;
                        switch(type){
                            case HOST_DEVICE:
                                // Host deletion on the server uses the stored hostId, not
                                // delModuleId, which holds the host serial.
                                observable = HttpMethods.getInstance().deleteHostDevice(hostId);
                                break;
                            case HOST_CHILD_DEVICE:
                                // Child deletion sends the fixed first argument "3" together with
                                // the device serial.
                                observable = HttpMethods.getInstance().deleteDevice("3", delModuleId);
                                break;
                        }
                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDeleteResult(type));
    }

    @NonNull
    private DisposableObserver<List<Object>> getDeleteResult(final DeviceType type) {
        return new DisposableObserver<List<Object>>() {
            @Override
            public void onNext(List<Object> objects) {
                LogUtil.e(TAG,"onNext");
                switch(type){
                    case HOST_DEVICE:
                        // Only this path posts "success", the one value the activity treats as
                        // leaving the screen.
                        sendMsg("success");
                        break;
                    case HOST_CHILD_DEVICE:
                        // Posts directly on the bus, as sendMsg does; the activity shows this text
                        // as a toast.
                        EventBus.getDefault().post("删除成功！");
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG,"onError");
                // The two types post different failure texts; the child one asks the user to pull
                // to refresh and try again.
                switch(type){
                    case HOST_DEVICE:
                        sendMsg("删除失败，请尝试重新删除！");
                        break;
                    case HOST_CHILD_DEVICE:
                        sendMsg("删除失败，请下拉刷新后重试！");
                        break;
                }
            }

            @Override
            public void onComplete() {
                LogUtil.e(TAG,"onComplete");
            }
        };
    }

    private Observable<BLModuleControlResult> deleteBLDeviceData(final String delModuleId, final DeviceType type) {
        return Observable.create(new ObservableOnSubscribe<BLModuleControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLModuleControlResult> emitter) throws Exception {
                String currentFamilyId = FamilyManager.getInstance().getCurrentFamilyId();
                String currentFamilyVersion = FamilyManager.getInstance().getCurrentFamilyVersion();
                // Each removal sends the current family id and version read from FamilyManager
                // just above.
                BLModuleControlResult result = BLFamily.delModuleFromFamily(delModuleId, currentFamilyId, currentFamilyVersion);
                // The cloud raises the family version on each change: the answered one is kept for
                // the next call.
                if (result.succeed()) {
                    currentFamilyVersion = result.getVersion();
                    FamilyManager.getInstance().setCurrentFamilyVersion(currentFamilyVersion);
                }
                BLBaseResult baseResult = null;
                // Only a host also needs removeDeviceFromFamily. It uses the new version when the
                // module removal succeeded, and otherwise the version read before.
                if(type == DeviceType.HOST_DEVICE){
                    baseResult = BLFamily.removeDeviceFromFamily(delModuleId,currentFamilyId,currentFamilyVersion);
                }
                // The listed error codes are tolerated and treated as a successful removal
                if (result.succeed()||result.getError()==-2031||result.getError()==-2049) {
                    if(baseResult==null||baseResult.succeed()||baseResult.getError()==-2031){
                        emitter.onNext(result);
                        emitter.onComplete();
                        return;
                    }
                }
                // The error message carries the module result's code, even when the failure came
                // from the device removal.
                emitter.onError(new Exception("删除失败"+result.getError()));
            }
        }).subscribeOn(Schedulers.io());
    }

    private void sendMsg(String msg) {
        // Every delete outcome posted here reaches the activity's String subscriber.
        EventBus.getDefault().post(msg);
    }
}
