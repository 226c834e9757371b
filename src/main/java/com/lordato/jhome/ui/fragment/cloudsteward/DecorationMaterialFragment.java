/*
 * Loads the decoration material list for the custom_id in the host activity's intent and shows it
 * in a ListView. onCreateView inflates the layout, and initView binds the views and then starts
 * the request. The request shows the host's wait dialog, and its observer fills the list through
 * DecorationMaterialFAdapter and dismisses the dialog on completion or error. The host must be
 * MyDecorationOfferActivity, because its baseWD dialog is reached by casting getActivity().
 * onDestroyView disposes a request that is still running, so no callback touches the released
 * views.
 */
package com.lordato.jhome.ui.fragment.cloudsteward;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.steward.DecorationMaterialSubject;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.MyDecorationOfferActivity;
import com.lordato.jhome.ui.adapter.cloudsteward.DecorationMaterialFAdapter;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class DecorationMaterialFragment extends Fragment {
    private ListView lvData;
    private RelativeLayout title;
    private TextView tvEmpty;
    private String customId;
    /**
     * Kept so onDestroyView can dispose the request; it is null until getDecorationMaterial runs.
     */
    private DisposableObserver<ArrayList<DecorationMaterialSubject>> materialObserver;
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_check_material,null);
        initView(view);
        return view;
    }

    private void initView(View view){
        // The id is read from the host activity's intent, not from fragment arguments, and is
        // passed to the request as it is.
        customId=getActivity().getIntent().getStringExtra("custom_id");
        title= (RelativeLayout) view.findViewById(R.id.material_title);
        title.setVisibility(View.GONE);
        lvData=view.findViewById(R.id.lv_file);
        tvEmpty=view.findViewById(R.id.tv_empty);
        // ListView counts itself as empty while it has no adapter, so tvEmpty stays visible until
        // onNext installs an adapter with items.
        lvData.setEmptyView(tvEmpty);
        getDecorationMaterial();
    }
    private void getDecorationMaterial(){
        ((MyDecorationOfferActivity)getActivity()).baseWD.setWaitText("数据加载中");
        ((MyDecorationOfferActivity)getActivity()).baseWD.show();
        materialObserver = new DisposableObserver<ArrayList<DecorationMaterialSubject>>() {
            @Override
            public void onComplete() {
                // getActivity() returns null once the fragment is detached, so the dialog is only
                // reached while the host is still attached.
                if (getActivity() != null && ((MyDecorationOfferActivity)getActivity()).baseWD != null) {
                    ((MyDecorationOfferActivity)getActivity()).baseWD.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() == null) {
                    return;
                }
                if (((MyDecorationOfferActivity)getActivity()).baseWD != null) {
                    ((MyDecorationOfferActivity)getActivity()).baseWD.dismiss();
                }
                Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<DecorationMaterialSubject> decorationMaterialSubjects) {
                // Results that arrive after detachment are dropped, because the adapter needs the
                // activity as its context.
                if (getActivity() == null) {
                    return;
                }
                DecorationMaterialFAdapter adapter=new DecorationMaterialFAdapter(getActivity(),decorationMaterialSubjects);
                lvData.setAdapter(adapter);
            }
        };
        HttpMethods.getInstance().getMyDecorationMaterial(materialObserver,customId);
    }

    @Override
    public void onDestroyView() {
        // Disposing stops further callbacks, so onComplete will not run to dismiss the dialog; it
        // is dismissed here instead.
        if (materialObserver != null && !materialObserver.isDisposed()) {
            materialObserver.dispose();
            if (getActivity() != null && ((MyDecorationOfferActivity)getActivity()).baseWD != null) {
                ((MyDecorationOfferActivity)getActivity()).baseWD.dismiss();
            }
        }
        super.onDestroyView();
    }
}
