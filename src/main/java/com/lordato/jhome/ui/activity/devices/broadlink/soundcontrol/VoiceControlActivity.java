/*
 * Records a spoken command, shows its transcript and a status row in a chat-style list, then sends
 * the captured audio to a second recognition pass through the view model. The record button calls
 * viewModel.recordingStart with mRecoginzerListener. That listener collects raw audio bytes in
 * buffer and transcript words in stringBuffer across partial results. On the final result it
 * appends a text row and a placeholder row, then passes the buffered audio to
 * viewModel.getLocalAudio with mCommandRecognizerListener, which rewrites the last row's text
 * according to the returned score. Rows live in instructionRecord, the list the adapter displays.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.soundcontrol;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.primitives.Bytes;
import com.google.gson.Gson;
import com.elvitro.test.xunfeidemo.model.SpeechResult;
import com.elvitro.test.xunfeidemo.model.SpeechWord;
import com.elvitro.test.xunfeidemo.model.SpeechWords;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.soundcontrol.adapter.VoiceControlAdapter;
import com.lordato.jhome.ui.activity.devices.broadlink.soundcontrol.viewmodel.VoiceControlViewModel;
import com.lordato.jhome.ui.components.SoundWaveView;
import com.lordato.jhome.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceControlActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "VoiceControlActivity";
    private VoiceControlViewModel viewModel;
    private ImageView mVoiceControlHelp;
    private ImageView mExit;
    private ImageView mRecordingStart;
    private SoundWaveView mSoundWave;
    private RecyclerView mControlContext;
    private ConstraintLayout clControlTip;
    private TextView mEmptyTip;
    /**
     * Backing list shared with mAdapter. Each row is a map with a "type" key ("0" for the spoken
     * text, "1" for a status line) and a "value" key holding the text shown.
     */
    private List<Map<String, String>> instructionRecord = new ArrayList<>();
    private VoiceControlAdapter mAdapter = new VoiceControlAdapter(instructionRecord);
    /**
     * Set true when speech begins and back to false when the second pass reports either a result
     * or an error.
     */
    private boolean isBeingControl = false;
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    /**
     * Insertion order is kept, so concatenating the values in printResult follows the order in
     * which segments first arrived.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();

    private Toast mToast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_control);
        // The permission request is asynchronous, so the rest of onCreate runs before the user
        // answers it.
        requestPermissios();
        viewModel = ViewModelProviders.of(this).get(VoiceControlViewModel.class);

        // mInitListener reports a failed engine initialisation through a toast that includes the
        // error code.
        mIatDialog = new RecognizerDialog(this, mInitListener);
        // One toast is created and reused by showTip, so a new message replaces the text of the
        // current toast instead of queuing another.
        mToast = Toast.makeText(VoiceControlActivity.this, "", Toast.LENGTH_SHORT);

        initView();
    }

    private void initView() {
        mVoiceControlHelp = findViewById(R.id.iv_soundcontrol_help);
        mExit = findViewById(R.id.iv_exit);
        mRecordingStart = findViewById(R.id.iv_recording_start);
        mSoundWave = findViewById(R.id.sound_wave_view);
        mControlContext = findViewById(R.id.rlv_control_content);
        clControlTip = findViewById(R.id.voice_contorl_tip);
        mEmptyTip = findViewById(R.id.tv_voice_tip);
        mVoiceControlHelp.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mRecordingStart.setOnClickListener(this);

        // The view model is initialised here, after the views and click listeners are set up;
        // recordingStart is only reachable through a later click.
        viewModel.init(this);

        mControlContext.setLayoutManager(new LinearLayoutManager(VoiceControlActivity.this));
        mAdapter.bindToRecyclerView(mControlContext);

        // A view can have only one parent, so the tip is detached from the layout before the
        // adapter adopts it as the empty view, shown while instructionRecord has no rows.
        ConstraintLayout parent = (ConstraintLayout) mEmptyTip.getParent();
        parent.removeView(mEmptyTip);
        mAdapter.setEmptyView(mEmptyTip);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.iv_recording_start:
                viewModel.recordingStart(mRecoginzerListener);
                break;
            case R.id.iv_soundcontrol_help:
                // isShown is also false when an ancestor is hidden, in which case this branch
                // makes the panel visible.
                if (clControlTip.isShown()) {
                    clControlTip.setVisibility(View.GONE);
                } else {
                    clControlTip.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Raw audio for the current utterance, held as boxed Byte values. It is created in
     * onBeginOfSpeech and grows with each onVolumeChanged chunk.
     */
    private List buffer;
    private final RecognizerListener mRecoginzerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            // Bytes.asList wraps the chunk and addAll copies its elements into buffer, so the
            // bytes stay in the list even if the engine later reuses the array.
            buffer.addAll(Bytes.asList(bytes));
            mSoundWave.setSoundVolume(volume);
        }

        @Override
        public void onBeginOfSpeech() {
            // A fresh buffer and a cleared transcript for each utterance mean the second pass and
            // the new text row only cover the current speech.
            buffer = new ArrayList();
            stringBuffer.setLength(0);
            mSoundWave.setVisibility(View.VISIBLE);
            isBeingControl = true;
        }

        @Override
        public void onEndOfSpeech() {
            mSoundWave.setVisibility(View.GONE);
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            Gson gson = new Gson();
            // Every candidate word of every word group is appended in order. For example, groups
            // [["turn"], ["on"]] produce "turnon", with no separator added.
            SpeechResult speechResult = gson.fromJson(recognizerResult.getResultString(), SpeechResult.class);
            StringBuffer sb = new StringBuffer();
            for (SpeechWords speechWords : speechResult.getWs()) {
                for (SpeechWord speechWord : speechWords.getCw()) {
                    stringBuffer.append(speechWord.getW());
                }
            }
            // Partial results only add to stringBuffer; rows are added once, on the last result.
            if (!isLast) {
                return;
            }
            Map<String, String> item = new HashMap();
            item.put("type", "0");
            item.put("value", stringBuffer.toString());
            Map<String, String> loadingItem = new HashMap<>();
            loadingItem.put("type", "1");
            loadingItem.put("value", "分析指令中...");
            // Order matters: the text row goes first and the status placeholder last.
            // mCommandRecognizerListener edits whatever row is last, so adding anything after the
            // placeholder would make it rewrite the wrong row.
            mAdapter.addData(item);
            mAdapter.addData(loadingItem);
            // Scrolls to index size - 1, the placeholder row just added.
            mControlContext.scrollToPosition(mAdapter.getData().size() - 1);
            // Sends the whole buffer from onBeginOfSpeech onward to the second pass. Its result
            // arrives in mCommandRecognizerListener.
            viewModel.getLocalAudio(mCommandRecognizerListener, Bytes.toArray(buffer));
        }

        @Override
        public void onError(SpeechError speechError) {
            LogUtil.e(TAG, "OnError:" + speechError.toString());
            showTip(speechError.toString());
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

        }
    };

    private RecognizerListener mCommandRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // The flag is cleared before the score check, so both outcomes end the command.
            isBeingControl = false;
            Gson gson = new Gson();
            SpeechResult speechResult = gson.fromJson(recognizerResult.getResultString(), SpeechResult.class);
            // The threshold is strict: a score of 51 takes the "sending" branch, while 50 or less
            // shows the not-found text.
            if (speechResult.getSc() > 50) {
                // getItem returns the map stored in the list, so put edits the row in place and
                // notifyDataSetChanged redraws it.
                mAdapter.getItem(mAdapter.getData().size() - 1).put("value", "正在发送指令...");
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.getItem(mAdapter.getData().size() - 1).put("value", "没有此指令");
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            LogUtil.e(TAG, "OnError:" + speechError.getErrorCode());
            isBeingControl = false;
            // An error in the second pass shows the same not-found text as a low score.
            mAdapter.getItem(mAdapter.getData().size() - 1).put("value", "没有此指令");
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

        }
    };

    int ret = 0;

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Any code other than ErrorCode.SUCCESS counts as a failure and shows a toast.
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(VoiceControlActivity.this, "初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            Toast.makeText(VoiceControlActivity.this, error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
        }

    };

    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn=null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Keyed by sn, so a segment arriving again with the same sn replaces the earlier text. If
        // parsing throws, sn stays null, which a HashMap accepts as a key.
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
    }

    /**
     * Transcript of the current utterance, built across partial results and cleared in
     * onBeginOfSpeech.
     */
    StringBuffer stringBuffer = new StringBuffer();

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void requestPermissios() {
        try {
            // Runtime permissions only exist from API 23. The storage and microphone grants are
            // checked; if both are already held, nothing else in the list is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissison = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // A request is made when either the storage grant or the microphone grant is
                // missing.
                if (permissison != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    // All seven permissions are asked for in one request, including those already
                    // granted.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.LOCATION_HARDWARE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_SETTINGS,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_CONTACTS}, 0x0010);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String resultType = "json";

    private boolean cyclic = false;

    /**
     * Reuses the single toast from onCreate, replacing its text before showing it.
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }
}
