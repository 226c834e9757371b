/*
 * Loads the shares of one camera, chosen by currentSerial, through WisdomEyeManager, and turns
 * each share into a header row titled with the shared user. setCurrentSerial should be called
 * before getAllShareList, because the serial is read when the request is built and it defaults to
 * empty.
 */
package com.lordato.jhome.ui.activity.wisdomeye.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.lordato.jhome.api.entity.wisdomeye.ShareItemSubject;
import com.lordato.jhome.intferfacer.family.WisdomEyeManager;
import com.lordato.jhome.ui.adapter.wisdomeye.model.ShareItemEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class WisdomEyeShareManagerViewModel extends AndroidViewModel {
    private static final String TAG = WisdomEyeShareManagerViewModel.class.getSimpleName();
    private String currentSerial = "";

    /**
     * Rows rebuilt on each emission of getAllShareList.
     */
    private List<ShareItemEntity> readyShareItemEntities = new ArrayList<>();
    public WisdomEyeShareManagerViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each emitted list replaces the rows. The list is cleared, then one layout-1 row per share is
     * added in the order received, so an empty list leaves no rows. This happens only after a
     * caller subscribes.
     */
    public Observable<List<ShareItemSubject>> getAllShareList() {
        return WisdomEyeManager.getInstance().getShareListBySerial(currentSerial)
                .doOnNext(new Consumer<List<ShareItemSubject>>() {
                    @Override
                    public void accept(List<ShareItemSubject> shareItemSubjects) throws Exception {
                        setReadyShareItemEntities(null);
                        for (ShareItemSubject shareItemSubject:shareItemSubjects) {
                            ShareItemEntity item = new ShareItemEntity();
                            item.setLayoutType(1);
                            item.setHeadTitleString(shareItemSubject.getEq_user());
                            readyShareItemEntities.add(item);
                        }
                    }
                });

    }

    public String getCurrentSerial() {
        return currentSerial;
    }

    public void setCurrentSerial(String currentSerial) {
        this.currentSerial = currentSerial;
    }

    public List<ShareItemEntity> getReadyShareItemEntities() {
        return readyShareItemEntities;
    }

    /**
     * Copies the items in; null clears the list.
     */
    public void setReadyShareItemEntities(List<ShareItemEntity> readyShareItemEntities) {
        if (readyShareItemEntities == null) {
            this.readyShareItemEntities.clear();
        } else {
            this.readyShareItemEntities.clear();
            this.readyShareItemEntities.addAll(readyShareItemEntities);
        }
    }
}
