/*
 * Shows the current user's projects as a paged list and opens a detail screen for a tapped row.
 * Plain paging goes through getProjectList, and filtered queries go through getSearchProjectList,
 * which sends the search text, year/month and state code held in fields. Both share page, data,
 * intPageCount and loadingMore, and each response appends to data, which the adapter displays. A
 * "click to load" footer is attached after the first non-empty response; clicking it advances page
 * and calls whichever request requestType selects. Every filter action resets page to 1 and clears
 * data before searching.
 */
package com.lordato.jhome.ui.fragment.cloudsteward;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.steward.ProjectListSubject;
import com.lordato.jhome.api.model.decoration.CustomerInfoModel;
import com.lordato.jhome.api.model.steward.ProjectStateModel;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.ProjectInfoActivity;
import com.lordato.jhome.ui.adapter.cloudsteward.ProjectListAdapter;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 项目所有列表信息的fragment
 */
public class ProjectListFragment extends Fragment implements View.OnClickListener {
    private String TAG = "ProjectListFragment";

    private ListView lvProject;
    private TextView tvProjectState;
    private TextView tvProjectTime;
    private TextView loadMoreTextView;
    private Button btnTrueSearch;
    private EditText etData;
    private ProgressBar progressBar;
    /**
     * One-based page index sent with each request; the footer increments it before requesting, and
     * error handlers step it back.
     */
    private int page = 1;
    /**
     * Set to 1 by the search button, the date confirm and the state dialog; nothing shown here
     * sets it back to 0, so after any filter the footer pages through search results.
     */
    private int requestType = 0;                                    //0是分页加载  1 是搜索
    /**
     * Backing list owned by the adapter; item clicks index straight into it, filters clear it, and
     * every successful response appends to it.
     */
    private ArrayList<CustomerInfoModel> data = new ArrayList<>();
    private ProjectListAdapter adapter;
    private WaitDialog mWaitDialog;
    private Calendar calendar;
    /**
     * Sent as the state filter in searches; replaced by the chosen state's code in popWin.
     */
    private String sCode = "0";                                    //state 的code  默认为0
    /**
     * Total page count from the last response, compared against page before each footer load.
     */
    private int intPageCount = 0;
    /**
     * Blocks footer clicks while a request is in flight; both onNext and onError reset it to
     * false.
     */
    private boolean loadingMore = false;
    private ImageButton clearSearch;
    private NormalListDialog actionSheetDialog;
    /**
     * Display names kept index-aligned with projectStateM, so a dialog position maps back to its
     * model.
     */
    private String[] projectState;
    private ArrayList<ProjectStateModel> projectStateM;
    private String searchName;
    /**
     * Stay 0 until a date is confirmed, and go back to 0 after reset; searches send them
     * unchanged.
     */
    private int years;
    private int month;
    private InputMethodManager inputMethodManager;
    private RelativeLayout container;
    private RelativeLayout.LayoutParams lp, lp1;
    private DatePickerDialog dialogDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root skips the container's layout parameters; the fragment manager
        // attaches the view afterwards.
        View view = inflater.inflate(R.layout.fragment_project_list, null);
        initView(view);
        return view;
    }

    /**
     * The adapter is bound to data before the first fetch, so every response only needs to append
     * and notify. The wait dialog is shown before getProjectList runs and is dismissed by its
     * callbacks.
     */
    private void initView(View view) {
        calendar = Calendar.getInstance();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mWaitDialog = new WaitDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        showWait();
        lvProject = (ListView) view.findViewById(R.id.lv_project);
        tvProjectState = (TextView) view.findViewById(R.id.project_state);
        tvProjectTime = (TextView) view.findViewById(R.id.start_time);
        btnTrueSearch = (Button) view.findViewById(R.id.btn_true_search);
        clearSearch = (ImageButton) view.findViewById(R.id.search_clear);
        etData = (EditText) view.findViewById(R.id.query);
        tvProjectState.setOnClickListener(this);
        tvProjectTime.setOnClickListener(this);
        btnTrueSearch.setOnClickListener(this);
        adapter = new ProjectListAdapter(data, getActivity());
        lvProject.setAdapter(adapter);
        etData.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box holds text.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etData.getText().clear();
                // A refetch happens only when a search term was active; otherwise the button just
                // empties the box. The date and state filters are kept, and loadingMore blocks
                // footer clicks until the response arrives.
                if (searchName != null) {
                    searchName = null;
                    page = 1;
                    data.clear();
                    adapter.notifyDataSetChanged();
                    loadingMore = true;
                    getSearchProjectList();
                }
                hideSoftKeyboard();
            }
        });
        // The first load is unfiltered, using the initial page of 1.
        getProjectList();
        lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), ProjectInfoActivity.class);
                // Each extra comes from the row at the tapped position in data.
                intent.putExtra("projectAddress", data.get(position).getCustom_address());
                intent.putExtra("custom_id", String.valueOf(data.get(position).getCustom_id()));
                intent.putExtra("customer_name", data.get(position).getCustom_name());
                intent.putExtra("customer_phone", data.get(position).getCustom_phone());
                intent.putExtra("custom_building", data.get(position).getCustom_building());
                intent.putExtra("progerss", data.get(position).getStage_done());
                startActivity(intent);
            }
        });
    }

    /**
     * A modal, non-cancelable dialog; only the request callbacks dismiss it.
     */
    private void showWait() {
        mWaitDialog.setWaitText("正在加载数据,请稍等");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.show();
    }

    /**
     * Nothing is done when the window's soft input mode is already the hidden state or no view has
     * focus, since hiding needs the focused view's window token.
     */
    void hideSoftKeyboard() {

        if (getActivity().getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds the footer in code: a centred label with a small spinner to its left. It is attached
     * only when data is non-empty; callers invoke it whenever the list has no footer, so an empty
     * first response leaves none and the next response tries again.
     */
    public void setClickLoadMore() {
        container = new RelativeLayout(getActivity());
        container.setPadding(20, 20, 20, 20);
        container.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        loadMoreTextView = new TextView(getActivity());
        loadMoreTextView.setTextColor(Color.parseColor("#333333"));
        loadMoreTextView.setTextSize(14);
        loadMoreTextView.setText("点击加载");
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The id 1 is the anchor that lp1's LEFT_OF rule refers to.
        loadMoreTextView.setId(1);
        loadMoreTextView.setLayoutParams(lp);
        container.addView(loadMoreTextView);

        progressBar = new ProgressBar(getActivity());
        lp1 = new RelativeLayout.LayoutParams(35, 35);
        lp1.addRule(RelativeLayout.LEFT_OF, 1);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar.setLayoutParams(lp1);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.progress_color_1);
        progressBar.setIndeterminateDrawable(drawable);
        container.addView(progressBar);
        progressBar.setVisibility(View.GONE);
        if (lvProject != null) {
            if (data.size() > 0)
                lvProject.addFooterView(container);
        }

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while an earlier page is still loading, so page is not advanced
                // twice.
                if (loadingMore)
                    return;
                handler.sendEmptyMessage(1);
                // Incremented before the check. For example, with intPageCount 3 and page 3, page
                // becomes 4, the toast appears, and message 2 resets the label without sending a
                // request.
                page++;
                if (page > intPageCount) {
                    Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(2);
                } else {
                    loadingMore = true;
                    // Chooses the same request kind that filled the list, so later pages keep the
                    // active filters.
                    if (requestType == 0) {
                        getProjectList();
                    } else if (requestType == 1) {
                        getSearchProjectList();
                    }
                }
            }
        });
    }

    /**
     * Puts the footer back to its idle state after a page arrives.
     */
    public void setFinishLoadMoreText() {
        loadMoreTextView.setText("点击加载");
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Message 1 switches the footer to its loading state and message 2 back to idle; both are sent
     * from the footer click.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadMoreTextView.setText("加载中...");
                progressBar.setVisibility(View.VISIBLE);
            } else if (msg.what == 2) {
                loadMoreTextView.setText("点击加载");
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Requests one unfiltered page for the user's phone. onNext appends the rows, records the page
     * total and creates or resets the footer. onError reports the message and rolls page back only
     * while it is above 1.
     */
    private void getProjectList() {
        HttpMethods.getInstance().projectList(new DisposableObserver<ProjectListSubject>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                LogUtil.e(TAG, "onError+" + e.getMessage());
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                if (page > 1)
                    page--;
                loadingMore = false;
            }

            @Override
            public void onNext(ProjectListSubject projectListSubject) {
                loadingMore = false;
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                data.addAll(projectListSubject.getData());
                LogUtil.e(TAG, "" + data.size());
                adapter.notifyDataSetChanged();
                // The page total arrives as a string; a non-numeric value makes Integer.valueOf
                // throw inside onNext.
                intPageCount = Integer.valueOf(projectListSubject.getIntPageCount());
                // An existing footer is reset to idle; the second check then creates the footer if
                // none is attached yet.
                if (lvProject.getFooterViewsCount() > 0) {
                    setFinishLoadMoreText();
                }
                if (lvProject.getFooterViewsCount() == 0) {
                    setClickLoadMore();
                }
            }
        }, UserInfoUtil.getUserPhone(), page);
    }

    /**
     * Loads the state list once. On success the names are cached in projectState, so later taps
     * open the dialog directly. On error nothing is cached, and the next tap fetches again.
     */
    private void getProjectState(){
        HttpMethods.getInstance().projectState(new DisposableObserver<ArrayList<ProjectStateModel>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<ProjectStateModel> projectStateModel) {
                projectStateM = projectStateModel;
                // Fills an array of names parallel to projectStateM, as NormalListDialog takes
                // plain strings.
                projectState = new String[projectStateM.size()];
                for (int i = 0; i < projectStateM.size(); i++) {
                    projectState[i] = projectStateM.get(i).getsName();
                }
                popWin();
            }
        }, UserInfoUtil.getUserId(), UserInfoUtil.getUserPhone());
    }

    @Override
    public void onClick(View view) {
        // Search needs non-blank trimmed text; input of only spaces shows the toast instead.
        switch (view.getId()) {
            case R.id.btn_true_search:
                if (!TextUtils.isEmpty(etData.getText().toString().trim())) {
                    page = 1;
                    requestType = 1;
                    data.clear();
                    adapter.notifyDataSetChanged();
                    // The trimmed term is kept for paging and for the clear button. It is sent
                    // together with the current date and state filters, so all three combine.
                    searchName = etData.getText().toString().trim();
                    showWait();
                    getSearchProjectList();
                    hideSoftKeyboard();
                } else {
                    Toast.makeText(getActivity(), "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.project_state:
                // Reuses cached state names when present; otherwise getProjectState fetches them
                // and opens the dialog itself.
                if (projectState != null){
                    popWin();
                }else {
                    getProjectState();
                }
                break;
            case R.id.start_time:
                getDate();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a year-month picker with a custom header of cancel, reset and confirm actions. Reset
     * zeroes years and month and restores the label without refetching, so the cleared date
     * applies from the next search request.
     */
    private void getDate() {
        final DatePicker picker = new DatePicker(getActivity(), DatePicker.YEAR_MONTH);
        picker.setUseWeight(true);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.timer_header, null);
        TextView timerCancel = (TextView) headerView.findViewById(R.id.timer_cancel);
        TextView timerReset = (TextView) headerView.findViewById(R.id.timer_reset);
        TextView timerQueDing = (TextView) headerView.findViewById(R.id.timer_queding);

        timerCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
            }
        });
        timerReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                years = 0;
                month = 0;
                tvProjectTime.setText("开工时间");
                picker.dismiss();
            }
        });
        timerQueDing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                requestType = 1;
                // The picker returns strings that are parsed to ints, so year 2020 and month 5
                // label the field as 2020-5.
                years = Integer.valueOf(picker.getSelectedYear());
                month = Integer.valueOf(picker.getSelectedMonth());
                data.clear();
                adapter.notifyDataSetChanged();
                tvProjectTime.setText(years + "-" + month);
                showWait();
                getSearchProjectList();
                picker.dismiss();
            }
        });
        picker.setHeaderView(headerView);
        // Selection is limited to dates from 1990 through 2050.
        picker.setRangeStart(1990, 1, 1);
        picker.setRangeEnd(2050, 12, 30);
        picker.show();
    }

    /**
     * A new dialog is built on each call from the cached names. The tapped position indexes
     * projectStateM for the code, then paging resets and a filtered search starts.
     */
    private void popWin() {
        actionSheetDialog = new NormalListDialog(getActivity(), projectState);
        actionSheetDialog.title("请选择类别")
                .heightScale(0.5f);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProjectStateModel typesModel = projectStateM.get(position);
                sCode = typesModel.getsCode();
                tvProjectState.setText("" + typesModel.getsName());
                page = 1;
                requestType = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                showWait();
                getSearchProjectList();
                actionSheetDialog.dismiss();
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Sends the phone, searchName (null when no term is active), years, month, page and sCode.
     * onNext appends rows just as getProjectList does. onError steps page back one and clears
     * loadingMore, so the footer can request again.
     */
    private void getSearchProjectList() {
        LogUtil.e(TAG, UserInfoUtil.getUserPhone() + " " + searchName + " " + years + " " + month + " " + page + " " + sCode);
        HttpMethods.getInstance().projectSearchList(new DisposableObserver<ProjectListSubject>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                page--;
                loadingMore = false;
            }

            @Override
            public void onNext(ProjectListSubject projectListSubject) {
                LogUtil.e("onNext  Search" + data.size());
                loadingMore = false;
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                data.addAll(projectListSubject.getData());
                adapter.notifyDataSetChanged();
                LogUtil.e("onNext" + data.size());
                intPageCount = Integer.valueOf(projectListSubject.getIntPageCount());
                // The footer is created first if missing; the next check then finds it attached
                // and sets it to idle, which matches its initial state.
                if (lvProject.getFooterViewsCount() == 0) {
                    setClickLoadMore();
                }
                if (lvProject.getFooterViewsCount() > 0) {
                    setFinishLoadMoreText();
                }
            }
        }, UserInfoUtil.getUserPhone(), searchName, years, month, page, sCode);
    }
}
