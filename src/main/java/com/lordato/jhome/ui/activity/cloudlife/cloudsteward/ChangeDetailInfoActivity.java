/*
 * Lists the detail entries of one change, identified by the `changeId` and `changeName` extras,
 * and lets the user open or add entries. On start it fetches the entries through
 * `HttpMethods.getChangeChildList`, passing a type flag derived from the change name. It copies
 * the result into `listDetail`, which backs both the adapter and the row click handler. Tapping a
 * row opens `ChangeDetialInfoSingleActivity` with that entry as a parcelable. The add button opens
 * `ChangeDetailInfoCommitActivity` for a result, and an OK result triggers a fresh fetch.
 * `listObserver` holds the single in-flight request; it is disposed before each new fetch and on
 * destroy.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.ChangeDetailInfoSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class ChangeDetailInfoActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivBack,ivCommit;
    private TextView tvTitle;
    private ListView lvList;
    private ArrayList<ChangeDetailInfoSubject> listDetail;
    private WaitDialog mWaitDialog;
    private String changeId,changeName;
    private ChangeDetailInfoAdapter adapter;
    private DisposableObserver<ArrayList<ChangeDetailInfoSubject>> listObserver;
    /**
     * Type flag sent with the fetch: 0 for the first recognised change name, 1 for the second. Any
     * other name, including a missing one, keeps the default 0.
     */
    private int isGCBGNum=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_change);
        initView();
    }

    private void initView() {
        mWaitDialog = new WaitDialog(ChangeDetailInfoActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("加载数据中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        listDetail = new ArrayList<>();
        changeId = getIntent().getStringExtra("changeId");
        changeName = getIntent().getStringExtra("changeName");
        // The constant-first `equals` calls cannot throw when the extra is absent. A null
        // `changeName` still reaches the title as the text "null" followed by the suffix.
        if("工程变更".equals(changeName)){
            isGCBGNum=0;
        }else if("主材变更".equals(changeName)){
            isGCBGNum=1;
        }
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle = (TextView)findViewById(R.id.title);
        tvTitle.setText(changeName + "列表");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        lvList = (ListView) findViewById(R.id.lv_list);
        adapter = new ChangeDetailInfoAdapter();
        lvList.setAdapter(adapter);
        ivCommit = (ImageView) findViewById(R.id.message);
        // The add button is made visible only when the user's manager value differs from
        // `CUSTOMER`. Otherwise it keeps whatever visibility the layout gives it, while still
        // getting its icon and listener.
        if (UserInfoUtil.getManager() != FinalStaticUtil.CUSTOMER) {
            ivCommit.setVisibility(View.VISIBLE);
        }
        ivCommit.setImageResource(R.mipmap.add);
        ivCommit.setOnClickListener(this);


        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position `i` indexes `listDetail` directly. This is valid because the adapter
                // draws its rows from the same list in the same order.
                ChangeDetailInfoSubject infoModel = listDetail.get(i);
                Intent intent = new Intent(ChangeDetailInfoActivity.this, ChangeDetialInfoSingleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("infoModel", infoModel);
                bundle.putString("changeName",changeName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // The first fetch runs only after the adapter is attached, so the `notifyDataSetChanged`
        // in `onNext` refreshes a list that is already bound.
        getChangeChildList();
    }

    private void getChangeChildList(){
        mWaitDialog.show();
        // Disposing the previous observer stops a slow earlier response from overwriting a newer
        // one, for example when a reload follows a commit.
        if (listObserver != null) {
            listObserver.dispose();
        }
        listObserver = new DisposableObserver<ArrayList<ChangeDetailInfoSubject>>() {
            @Override
            public void onComplete() {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(ChangeDetailInfoActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<ChangeDetailInfoSubject> subject) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // A null or empty response leaves the current rows in place. Only a non-empty list
                // replaces them.
                if(subject!=null&&subject.size()>0) {
                    listDetail.clear();
                    listDetail.addAll(subject);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        HttpMethods.getInstance().getChangeChildList(listObserver,changeId,isGCBGNum);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.message:
                Intent intent = new Intent(ChangeDetailInfoActivity.this,ChangeDetailInfoCommitActivity.class);
                intent.putExtra("changeId",changeId);
                intent.putExtra("changeName",changeName);
                // Request code 1 is the value `onActivityResult` checks before reloading.
                startActivityForResult(intent,1);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Disposing here keeps a late response from touching the dialog or adapter after the
        // activity is gone.
        if (listObserver != null) {
            listObserver.dispose();
        }
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The commit screen sets `RESULT_OK` only after a non-null server reply. A cancelled or
        // failed commit therefore does not refetch.
        if(resultCode==RESULT_OK){
            if(requestCode==1){
                getChangeChildList();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class ChangeDetailInfoAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return listDetail.size();
        }

        @Override
        public Object getItem(int i) {
            return listDetail.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position, so ids shift whenever the list is reloaded.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view. Its two TextViews are
            // cached in a `ViewHolder` stored as the tag, so recycled rows skip `findViewById`.
            if(view==null){
                view = LayoutInflater.from(ChangeDetailInfoActivity.this).inflate(R.layout.item_check_chage,null);
                viewHolder = new ViewHolder();
                viewHolder.tvItemName = (TextView)view.findViewById(R.id.item_name);
                viewHolder.tvItemText = (TextView)view.findViewById(R.id.tv_content);

                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)view.getTag();
            }
            ChangeDetailInfoSubject infoModel = listDetail.get(i);
            // The label is the same on every row; only the content text comes from the entry.
            viewHolder.tvItemName.setText("变更内容");
            viewHolder.tvItemText.setText(infoModel.getBgContent());
            return view;
        }

        class ViewHolder{
            TextView tvItemName;
            TextView tvItemText;

        }
    }
}
