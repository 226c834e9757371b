/*
 * Lets the user speak short device commands, which a local iFlytek recognizer matches against a
 * BNF grammar built at startup from the family's room and device names. onCreate wires the views,
 * then initVoice builds the grammar text with getGrammarFile and hands it to the recognizer.
 * Tapping the record button, once the microphone permission is granted, sets the listening
 * parameters a single time and starts recognition. A recognized three-word result is shown as a
 * command row plus a pending status row in the adapter, and the words go to DeviceControl. The
 * public showResult lets other code append reply rows.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.soundcontrol;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.primitives.Bytes;
import com.google.gson.Gson;
import com.elvitro.test.xunfeidemo.model.SpeechResult;
import com.elvitro.test.xunfeidemo.model.SpeechWord;
import com.elvitro.test.xunfeidemo.model.SpeechWords;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.util.ResourceUtil;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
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

/**
 * <p>
 * 语音控制
 *
 */

public class VoiceActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Backing list shared with mAdapter. Each row is a map whose "type" is "0" for a spoken
     * command or "1" for a status or reply line, and whose "value" is the shown text.
     */
    private List<Map<String,String>> instructionRecord = new ArrayList<>();
    private VoiceControlAdapter mAdapter = new VoiceControlAdapter(instructionRecord);
    /**
     * Set to true when speech begins and back to false in mCommandRecognizerListener's result.
     */
    private boolean isBeingControl = false;
    private HashMap<String, String> mAsrResults = new LinkedHashMap<>();
    private Toast mToast;
    int ret = 0;// 函数调用返回值
    private Button button2;
    private Button button3;
    private String resultType = "json";
    private boolean cyclic = false;//音频流识别是否循环调用
    private String mEngineType = "local";//引擎类型
    private String grmPath;
    /**
     * Static handle to the live activity. It is set in onCreate and cleared in onDestroy only
     * while it still points to this object, so destroying an older activity cannot wipe a newer
     * one's handle.
     */
    public static VoiceActivity instance;
    private VoiceControlViewModel viewModel;
    private String TAG = "VoiceActivity";
    private ImageView mVoiceControlHelp;//帮助
    private ImageView mExit;//返回
    private ImageView mRecordingStart;//开始录音
    private SoundWaveView mSoundWave;//声波图
    private RecyclerView mControlContext;//语音控制填充内容
    private ConstraintLayout clControlTip;//语音控制提示
    private TextView mEmptyTip;
    private Button button1;
    private List<LocalDeviceModel> localDevice = new ArrayList<>();//设备列表
    private String mLocalGrammar;
    private final String mGrammarTypeBnf = "bnf";
    /**
     * Raw audio bytes gathered from volume callbacks; a fresh list is created at each
     * onBeginOfSpeech.
     */
    private List buffer;
    private SpeechRecognizer mAsr;
    private RecognizerDialog mAsrDialog;
    private final String GRAMMAR_TYPE_BNF = "bnf";
    /**
     * Guards the one-time parameter setup in onClick, so later taps only restart listening.
     */
    private boolean hasSetParam = false;
    /**
     * The latest command and status rows. They are replaced with new maps before each add, so rows
     * already held by the adapter are never changed through these fields.
     */
    private Map<String, String> commandItem = new HashMap<>();
    private Map<String, String> statusItem = new HashMap<>();
    private String dictationPath;
    private String discernPath;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_control);
        instance = this;
        initView();
        // Builds the grammar and creates the recognizer; the views are not touched here, and the
        // grammar build finishes asynchronously in grammarListener.
        initVoice();
    }

    @Override
    protected void onDestroy() {
        // Cancels any running session before the engine is released.
        if (mAsr != null) {
            mAsr.cancel();
            mAsr.destroy();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * find to ID
     */
    private void initView() {
        mVoiceControlHelp = (ImageView) findViewById(R.id.iv_soundcontrol_help);
        mExit = (ImageView) findViewById(R.id.iv_exit);
        mRecordingStart = (ImageView) findViewById(R.id.iv_recording_start);
        mSoundWave = (SoundWaveView) findViewById(R.id.sound_wave_view);
        mControlContext = (RecyclerView) findViewById(R.id.rlv_control_content);
        clControlTip = (ConstraintLayout) findViewById(R.id.voice_contorl_tip);
        mEmptyTip = findViewById(R.id.tv_voice_tip);

        mVoiceControlHelp.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mRecordingStart.setOnClickListener(this);
        mControlContext.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(mControlContext);
        //当适配器数据为空时，设置默认界面
        ConstraintLayout parent = (ConstraintLayout) mEmptyTip.getParent();
        parent.removeView(mEmptyTip);
        mAdapter.setEmptyView(mEmptyTip);

        button1 = (Button) findViewById(R.id.button1);
        // The hidden button's handler in onClick replays a fixed command without speech.
        button1.setVisibility(View.GONE);
        button1.setOnClickListener(this);
    }

    /**
     * 语音控制声明初始化设置
     */
    private void initVoice() {
        // The grammar text must exist before buildGrammar is called below.
        mLocalGrammar = getGrammarFile();//生成语法文件内容
        mAsr = SpeechRecognizer.createRecognizer(this, mInitListener); //初始化识别无UI识别对象，使用SpeechRecognizer对象，可根据回调消息自定义界面；
        // Grammar build directory on external storage; onClick sets the same path again for
        // listening.
        grmPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/msc/Jhome";
        String mContent = new String(mLocalGrammar);
        mAsr.setParameter(SpeechConstant.PARAMS, null);
        mAsr.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, "local");//指定引擎类型
        mAsr.setParameter(ResourceUtil.GRM_BUILD_PATH, grmPath);//设置生成的本地语法文件所在路径。
        mAsr.setParameter(ResourceUtil.ASR_RES_PATH, getResourcePath(this));//设置语音控制的资源路径
        // ret only holds the immediate return code; the build outcome arrives in
        // grammarListener.onBuildFinish, which just logs it.
        ret = mAsr.buildGrammar(GRAMMAR_TYPE_BNF, mContent, grammarListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_exit://返回
                finish();
                break;
            case R.id.iv_recording_start://说话，可实现多次不同出发点监听
                // Without RECORD_AUDIO this tap only requests the permission (request code 0);
                // listening starts on a later tap once it is granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO },0);
                }else {
                    Toast.makeText(this, "请开始控制！", Toast.LENGTH_SHORT).show();
                    // Done once per activity. The LOCAL_GRAMMAR value "command" matches the
                    // "!grammar command" line written in getGrammarFile.
                    if (!hasSetParam) {
            /*
             * 开启语音控制参数设置
             */
                        String grmPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                "/msc/Jhome";
                        mAsr.setParameter(SpeechConstant.PARAMS, null);
                        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, "local");//使用本地识别引擎
                        mAsr.setParameter(ResourceUtil.ASR_RES_PATH, getResourcePath(this));
                        mAsr.setParameter(ResourceUtil.GRM_BUILD_PATH, grmPath);//本地语法文件生成路径
                        mAsr.setParameter(SpeechConstant.RESULT_TYPE, "json");//返回结果格式，支持：xml,json
                        mAsr.setParameter(SpeechConstant.LOCAL_GRAMMAR, "command");//值是在bnf语法中的grammarname，id名称，如default
                        mAsr.setParameter("mixed_threshold", "30");//识别结果置信度门限
                        hasSetParam = true;
                    }
                    // Results and errors come back through mRecognizerListener.
                    mAsr.startListening(mRecognizerListener);//开始识别
                }
                break;
            case R.id.iv_soundcontrol_help://语音控制帮助提示
                // Toggles the help panel between shown and gone.
                if (clControlTip.isShown()){
                    clControlTip.setVisibility(View.GONE);
                }else {
                    clControlTip.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.button1:

                // Mirrors onResult with a fixed verb, room and device. It adds the command row
                // "打开次卧灯。" and a pending status row, then sends the same three-word array to
                // DeviceControl.
                String[] words={"打开","次卧","灯"};
                commandItem = new HashMap<>();
                statusItem = new HashMap<>();
                commandItem.put("type", "0");
                commandItem.put("value", words[0] + words[1] + words[2] + "。");
                mAdapter.addData(commandItem);
                statusItem.put("type", "1");
                statusItem.put("value", "指令发送中...");
                mAdapter.addData(statusItem);
                // Scrolls so the newest row stays in view.
                mControlContext.scrollToPosition(mAdapter.getData().size() - 1);//滚动到最后一条
                DeviceControl.getInstance().controldevice(words,VoiceActivity.this);


                break;

            default:
                break;

        }

    }
    /**
     * Appends a type "1" reply row. Posting through runOnUiThread lets callers on background
     * threads use it, since adapter and RecyclerView changes must run on the main thread.
     */
    public void  showResult(final String msg){
        final Map<String, String> replyItem = new HashMap<>();
        replyItem.put("type", "1");
        replyItem.put("value", msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addData(replyItem);
                mControlContext.scrollToPosition(mAdapter.getData().size() - 1);
            }
        });
    }
    /**
     * Builds an assets path to common.jet at the assets root, whereas the recognizer is configured
     * through getResourcePath with asr/common.jet.
     */
    private String getResource(Context context){
        StringBuffer resource = new StringBuffer();

        resource.append(ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "common.jet"));
        return resource.toString();
    }
    /**
     * 获取识别资源路径
     */
    private String getResourcePath(Context context) {
        // The returned path is what ASR_RES_PATH receives in initVoice and onClick.
        StringBuffer resource = new StringBuffer();

        //识别通用资源
        resource.append(ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "asr/common.jet"));
        return resource.toString();
    }
    /**
     * Builds the BNF text. Room names are joined by "|" into <deviceRoom>, with "全部|所有;" after the
     * last room, and every device name of every room is joined into <commandDevice>. Example: room
     * A with devices 灯 and 空调, then room B with none, gives "<deviceRoom>:A|B|全部|所有;" and
     * "<commandDevice>:灯|空调;".
     */
    private String getGrammarFile() {
        StringBuffer grammarBuffer = new StringBuffer();
        StringBuffer roomName = new StringBuffer();
        StringBuffer deviceName = new StringBuffer();
        List<LocalRoomInfo> roomInfo = LocalFamilyManager.getInstance().getRoomInfoList();
        Map<String, List<LocalDeviceModel>> deviceModels = LocalFamilyManager.getInstance().getAllLocalDeviceModels();
        // With no rooms, roomName stays empty, so the <deviceRoom> line has no alternatives and no
        // closing ";".
        for (int i = 0; i < roomInfo.size(); i++) {
            LocalRoomInfo localRoomInfo = roomInfo.get(i);
            if (i < roomInfo.size() - 1) {
                roomName.append(localRoomInfo.getRoom_name()).append("|");
            } else {
                roomName.append(localRoomInfo.getRoom_name()).append("|全部|所有;");
            }
            // Devices are looked up by room id; a room with no entry adds no device names.
            List<LocalDeviceModel> deviceModel = deviceModels.get(localRoomInfo.getRoom_id());
            if (deviceModel != null) {
                localDevice.clear();
                localDevice.addAll(deviceModel);
                for (int j = 0; j < deviceModel.size(); j++) {
                    LocalDeviceModel model = deviceModel.get(j);
                    deviceName.append(model.getEq_name()).append("|");
                }
            }
        }

        grammarBuffer.append("#BNF+IAT 1.0 UTF-8;\r\n");
        grammarBuffer.append("!grammar command;\r\n");
        grammarBuffer.append("!slot <commandType>;\r\n");
        grammarBuffer.append("!slot <commandDevice>;\r\n");
        grammarBuffer.append("!slot <deviceRoom>;\r\n");
        grammarBuffer.append("!start <commandStart>;\r\n");
        // Accepts verb, optional room, device, or the reverse order device, optional room, verb.
        grammarBuffer.append("<commandStart>:<commandType>[<deviceRoom>]<commandDevice>|<commandDevice>[<deviceRoom>]<commandType>;\r\n");
        grammarBuffer.append("<commandType>:打开|关闭|开|关|升高|降低|调高|调低|增大|减小;\r\n");
        grammarBuffer.append("<deviceRoom>:").append(roomName).append("\r\n");
        // With no devices at all, the <commandDevice> line is left out.
        if (!"".equals(deviceName.toString())) {
            // substring drops the trailing "|" left by the device loop.
            grammarBuffer.append("<commandDevice>:").append(deviceName.substring(0, deviceName.length() - 1)).append(";\r\n");
        }
        String grammar = null;
        try {
            // Encodes with the platform charset, which is UTF-8 on Android, and decodes as UTF-8.
            // If an exception is thrown, grammar stays null and null is returned.
            grammar = new String(grammarBuffer.toString().getBytes(), "UTF-8");
        } catch (Exception e) {

        }
        return grammar;
    }


    /**
     * Called when the recognizer engine finishes initializing; it only logs the outcome.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code == ErrorCode.SUCCESS) {
                LogUtil.d(TAG, "初始化监听器成功");
            } else {
                LogUtil.e(TAG, "初始化监听器失败，错误码 : " + code);
            }
        }

    };
    /**
     * Reports the result of buildGrammar from initVoice; success or failure is only logged.
     */
    private GrammarListener grammarListener = new GrammarListener() {
        @Override
        public void onBuildFinish(String grammarId, SpeechError error) {
            if (error == null) {
                LogUtil.d(TAG, "语法构建成功：" + grammarId);
            } else {
                LogUtil.e(TAG,"语法构建失败，错误码：" + error.getErrorCode());
            }
        }
    };
    /**
     * 识别回调
     */
    private final RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            // Appends each chunk's bytes to the list created in onBeginOfSpeech and feeds the
            // volume to the wave view.
            buffer.addAll(Bytes.asList(bytes));//将缓冲区byte数组转为Byte集合，并添加到buffer中
            mSoundWave.setSoundVolume(volume);
        }

        @Override
        public void onBeginOfSpeech() {
            buffer = new ArrayList();
            mSoundWave.setVisibility(View.VISIBLE);
            isBeingControl = true;
        }

        @Override
        public void onEndOfSpeech() {
            mSoundWave.setVisibility(View.GONE);
        }

        @Override
        public void onResult(final RecognizerResult results, boolean isLast) {
            /**
             * 解析json数据
             */
            SpeechResult mSpeechResult = new Gson().fromJson(results.getResultString(), SpeechResult.class );
            // Only a result with exactly three word slots is handled; any other count just shows a
            // toast.
            if (mSpeechResult.getWs().size() == 3 ){
                String [] commond = new String[mSpeechResult.getWs().size()];
                StringBuffer wordLists = new StringBuffer();
                for (int i = 0;i < mSpeechResult.getWs().size();i++){
                    if (mSpeechResult.getWs().get(i).getCw().size() > 0){
                        // Takes the first candidate of each slot. An empty candidate list yields
                        // "", so commond always keeps three entries for DeviceControl.
                        SpeechWord speechWord = mSpeechResult.getWs().get(i).getCw().get(0);//SpeechWord是集合
                        wordLists.append(speechWord.getW());
                        commond[i] = speechWord.getW();

                    }else {
                        wordLists.append("");
                        commond[i] = "";
                    }
                }
                Log.d(TAG,wordLists.toString());
                commandItem = new HashMap<>();
                statusItem = new HashMap<>();
                commandItem.put("type","0");
                // The command row shows the joined words followed by "。", e.g. "打开次卧灯。".
                commandItem.put("value",wordLists.toString()+ "。");
                mAdapter.addData(commandItem);
                statusItem.put("type","1");
                statusItem.put("value","指令发送中...");
                mAdapter.addData(statusItem);
                mControlContext.scrollToPosition(mAdapter.getData().size() - 1);//滚动到最后一条
                // Sends the words in slot order together with this activity.
                DeviceControl.getInstance().controldevice(commond,VoiceActivity.this);
            }else {
                showTip("没有匹配的结果");
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

        }

        @Override
        public void onError(SpeechError speechError) {
            LogUtil.e(TAG,"OnError:" + speechError.getErrorDescription());
            // The engine's error description is both logged and shown as a toast.
            showTip(speechError.getErrorDescription());

        }
    };
    /**
     * Its onResult rewrites the value of the adapter's last row in place according to the score
     * sc, then redraws the list. For example, sc 60 gives "正在发送指令...", while sc 50 or lower gives
     * "没有此指令".
     */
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
            isBeingControl = false;
            SpeechResult mSpeechResult = new Gson().fromJson(recognizerResult.getResultString(), SpeechResult.class);
            if (mSpeechResult.getSc() > 50){
                // The map returned by getItem is changed directly, so notifyDataSetChanged is
                // needed for the row to redraw.
                mAdapter.getItem(mAdapter.getData().size() - 1).put("value", "正在发送指令...");
                mAdapter.notifyDataSetChanged();
            }else {
                mAdapter.getItem(mAdapter.getData().size() - 1).put("value", "没有此指令");
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(SpeechError speechError) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

        }
    };
    /**
     * Local音频语义Demo
     */
    public void getLocalAudio(RecognizerListener listener,byte[] Bytedata){

        // Recognizes a given byte array instead of the microphone. Parameters are reset on each
        // call, and AUDIO_SOURCE "-1" makes the engine take audio from writeAudio; the session
        // audio is saved as a wav file under /msc/XunFeiDemo.
        mAsr.setParameter(SpeechConstant.PARAMS, null);
        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);//使用本地识别引擎
        mAsr.setParameter(ResourceUtil.ASR_RES_PATH, discernPath);
        mAsr.setParameter(ResourceUtil.GRM_BUILD_PATH, grmPath);//本地语法文件生成路径
        mAsr.setParameter(SpeechConstant.RESULT_TYPE, resultType);//返回结果格式，支持：xml,json
        mAsr.setParameter(SpeechConstant.LOCAL_GRAMMAR, "command");//值是在bnf语法中的grammarname，id名称，如default
        mAsr.setParameter("mixed_threshold", "30");//

        //音频源设为-1，通过writeAudio写入音频
        mAsr.setParameter(SpeechConstant.AUDIO_SOURCE, "-1");
        //音频格式
        mAsr.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mAsr.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/XunFeiDemo/asr.wav");//识别音频保存路径
        // Audio is written only after startListening succeeds; with null data the session starts
        // but nothing is written.
        int ret = mAsr.startListening(listener);
        if(ret != ErrorCode.SUCCESS){
            LogUtil.e(TAG,"识别失败,错误码：" + ret);
        }else{//字节流识别
            if (Bytedata != null){
                mAsr.writeAudio(Bytedata,0,Bytedata.length);//data是根据实际需求拿到的音频数据
            }
        }

    }

    /**
     * 提示信息
     */
    private void showTip(String message) {
        // A short toast, used for recognizer errors and unmatched results.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}
