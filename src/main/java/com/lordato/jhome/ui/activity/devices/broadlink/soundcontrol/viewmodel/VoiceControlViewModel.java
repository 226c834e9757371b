/*
 * Sets up an offline speech recognizer for spoken device commands and runs recognition sessions on
 * it. init creates the recognizer and builds a BNF command grammar from the family's rooms and
 * devices, and mInitListener builds it again once the engine reports success. recordingStart
 * listens to the microphone with the dictation resources, while getLocalAudio matches a supplied
 * audio buffer against the built grammar. Both share the single SpeechRecognizer, so each clears
 * the old parameters before setting its own. onCleared cancels and destroys the recognizer, so no
 * other method may be called after it.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.soundcontrol.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.elvitro.test.xunfeidemo.model.SpeechResult;
import com.elvitro.test.xunfeidemo.model.SpeechWords;
import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ResourceUtil;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.util.FileUtil;
import com.lordato.jhome.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.text.Charsets;

public class VoiceControlViewModel extends AndroidViewModel {
    private final String TAG= "VoiceControlViewModel";
    private Context cxt;
    // 语音识别对象
    private SpeechRecognizer mAsr;
    // 本地语法文件
    private String mLocalGrammar ;
    // 语法构建路径
    private String grmPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/Jhome";
    //语音识别词典
    private String discernPath;
    //语音识别语料库
    private String dictationPath;
    //识别引擎“本地"&"云端"
    private String mEngineType = "local";
    // 结果解析类型
    private String mResultType = "json";
    private int ret;
    // 语法类型
    private static final String GRAMMAR_TYPE_BNF = "bnf";
    //local device
    private List<LocalDeviceModel> localDevice = new ArrayList<>();

    public VoiceControlViewModel(@NonNull Application application) {
        super(application);

    }

    /**
     * Must run before recordingStart, getLocalAudio or onCleared, since mAsr stays null until this
     * line creates it.
     */
    public void init(Context cxt){
        mAsr = SpeechRecognizer.createRecognizer(cxt, mInitListener);
        mLocalGrammar = FileUtil.readAssetsFile(cxt, "command.bnf", Charsets.UTF_8);
        // Kept for mInitListener, which rebuilds the grammar with this context when the engine
        // reports ready.
        this.cxt = cxt;
        buildLocalGrammar(cxt);
    }


    /**
     *生成本地语法文件
     */
    private void buildLocalGrammar(Context cxt){
        // discernPath holds the grammar resource that getLocalAudio uses, and dictationPath holds
        // the two dictation resources that recordingStart uses.
        discernPath = getResource(cxt);
        dictationPath = getResourcePath(cxt);
        // 获取本地语法
        mLocalGrammar = getLocalGrammarFile();
        // 设置文本编码
        mAsr.setParameter("text_encoding", "utf-8");
        //"local" or "cloud"
        mAsr.setParameter("engine_type", mEngineType);
        // 设置语法构建路径
        mAsr.setParameter("grm_build_path", grmPath);
        // 设置本地识别资源
        mAsr.setParameter("asr_res_path", discernPath);
        // 构建语法
        mAsr.buildGrammar(GRAMMAR_TYPE_BNF, mLocalGrammar, grammarListener);
    }


    /**
     * 开始语音识别
     */
    public void recordingStart(RecognizerListener listener){
        // Clearing "params" drops values left by an earlier session, such as local_grammar or
        // audio_source -1 from getLocalAudio, so only the values set below apply.
        mAsr.setParameter("params",null);
        // 设置识别引擎
        mAsr.setParameter("engine_type", mEngineType);
        // 设置听写资源
        mAsr.setParameter("asr_res_path", dictationPath);
        // 设置结果返回格式
        mAsr.setParameter("result_type", mResultType);
        // 设置标点符号，"0"为不带标点
        mAsr.setParameter("asr_ptt", "0");
        //音频保存格式和路径
        mAsr.setParameter("audio_format", "wav");
        mAsr.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory().toString() + "/msc/XunFeiDemo/asr.wav");
        //开始识别
        mAsr.startListening(listener);
    }


    /**
     * Recognizes a complete clip against the "command" grammar. The whole buffer goes in one
     * writeAudio call and listening stops at once, so results reach the listener only after
     * stopListening. With null bytedata the session starts, but nothing is written or stopped.
     */
    public void getLocalAudio(RecognizerListener listener,byte[] bytedata) {
        mAsr.setParameter("params", null);
        // 设置识别引擎
        mAsr.setParameter("engine_type", mEngineType);
        // 设置本地识别资源
        mAsr.setParameter("asr_res_path", discernPath);
        // 设置语法构建路径
        mAsr.setParameter("grm_build_path", grmPath);
        // 设置结果返回格式
        mAsr.setParameter("result_type", mResultType);
        // 设置本地识别使用语法id
        mAsr.setParameter("local_grammar", "command");
        // 设置识别的门限值
        mAsr.setParameter("mixed_threshold", "30");
        // 音频源设为-1，音频通过writeAudio写入
        mAsr.setParameter("audio_source", "-1");
        // 设置音频保存格式和路径
        mAsr.setParameter("audio_format", "wav");
        mAsr.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory().toString() + "/msc/XunFeiDemo/asr.wav");
        // 开始识别，并设置监听器
        int ret = mAsr.startListening(listener);
        // A nonzero code means the session did not start, so the buffer is not written.
        if (ret != 0) {
            LogUtil.e(TAG, "识别失败,错误码：" + ret);
        }else if(bytedata != null){
            mAsr.writeAudio(bytedata, 0, bytedata.length);
            mAsr.stopListening();
        }
    }


    interface chioceView{
        void setData();
    }



    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Zero is the success code; a failure only logs, leaving the grammar as built by init.
            if (code != 0) {
                LogUtil.e(TAG, "初始化失败，错误码 : " + code);
            }else {
                // A successful start builds the grammar again, now with the context that init
                // stored.
                LogUtil.d(TAG,"初始化成功");
                // 初始化成功，构建语法
                buildLocalGrammar(cxt);
            }
        }
    };



    // 语法构建监听
    private GrammarListener grammarListener = new GrammarListener() {
        @Override
        public void onBuildFinish(String grammarId, SpeechError error) {
            // A null error marks success; either way the outcome is only logged.
            if (error == null) {
                LogUtil.d(TAG,"语法构建成功：" + grammarId);
            } else {
                LogUtil.e(TAG, "语法构建失败，错误码：" + error.getErrorCode());
            }
        }
    };

    /**
     * Turns the bundled asset "common.jet" into the path form the recognizer expects for
     * asr_res_path.
     */
    private String getResource(Context cxt) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(ResourceUtil.generateResourcePath(cxt, ResourceUtil.RESOURCE_TYPE.assets, "common.jet"));
        return buffer.toString();
    }

    /**
     * 获取语料库
     */
    private String getResourcePath(Context cxt) {
        // Several resources go to the recognizer as one string with ";" between them, so the
        // result holds the iat/common.jet path, then ";", then the iat/sms_16k.jet path.
        final StringBuffer buffer = new StringBuffer();
        buffer.append(ResourceUtil.generateResourcePath(cxt, ResourceUtil.RESOURCE_TYPE.assets, "iat/common.jet"));
        buffer.append(";");
        buffer.append(ResourceUtil.generateResourcePath(cxt, ResourceUtil.RESOURCE_TYPE.assets, "iat/sms_16k.jet"));
        return buffer.toString();
    }

    /**
     * 初始化本地语法
     */
    private String getLocalGrammarFile() {
        // Builds the grammar text from LocalFamilyManager data. Rooms become the <deviceRoom>
        // alternatives and device names become <commandDevice>. For example, a room "Hall" holding
        // devices "Lamp" and "Fan", plus a room "Study" with none, give "<deviceRoom>:Hall|Study;"
        // and "<commandDevice>:Lamp|Fan;".
        StringBuffer buffer = new StringBuffer();
        StringBuffer bufferRoomName = new StringBuffer();
        StringBuffer bufferDeviceName = new StringBuffer();
        List<LocalRoomInfo> roomInfo = LocalFamilyManager.getInstance().getRoomInfoList();
        Map<String, List<LocalDeviceModel>> deviceModels = LocalFamilyManager.getInstance().getAllLocalDeviceModels();
            for (int i = 0; i < roomInfo.size(); i++) {
                LocalRoomInfo localRoomInfo = roomInfo.get(i);
                // Every room but the last is followed by "|" and the last by ";", which closes the
                // rule: two rooms give "Hall|Study;".
                if(i <roomInfo.size() -1) {
                    bufferRoomName.append(localRoomInfo.getRoom_name()).append("|");
                }else {
                    bufferRoomName.append(localRoomInfo.getRoom_name()).append(";");
                }
                // Devices are looked up by room id, so devices stored under an id that is not in
                // roomInfo never enter the grammar.
                List<LocalDeviceModel> deviceModel = deviceModels.get(localRoomInfo.getRoom_id());
                if(deviceModel != null) {
                    // Collects the devices of each listed room into the field localDevice.
                    localDevice.addAll(deviceModel);
                    //设备
                    for (int j = 0; j < deviceModel.size(); j++) {
                            LocalDeviceModel model = deviceModel.get(j);
                            bufferDeviceName.append(model.getEq_name()).append("|");
                        }
                }
            }

        // The room slot depends on devices as well, because rooms only appear inside the device
        // rules. With no devices, the grammar accepts a bare command word alone.
        boolean hasDevice = bufferDeviceName.length() > 0;
        boolean hasRoom = hasDevice && bufferRoomName.length() > 0;
        buffer.append("#BNF+IAT 1.0 UTF-8;\r\n");
        buffer.append("!grammar command;\r\n");
        buffer.append("!slot <commandType>;\r\n");
        if (hasDevice) {
            buffer.append("!slot <commandDevice>;\r\n");
        }
        if (hasRoom) {
            buffer.append("!slot <deviceRoom>;\r\n");
        }
        buffer.append("!start <commandStart>;\r\n");
        String roomPart = hasRoom ? "[<deviceRoom>]" : "";
        if (hasDevice) {
            // Accepts a command, an optional room, then a device, or the same words in reverse
            // order, e.g. command then "Hall" then "Lamp", or "Lamp" then "Hall" then command.
            buffer.append("<commandStart>:<commandType>" + roomPart + "<commandDevice>|<commandDevice>" + roomPart + "<commandType>;\r\n");
        } else {
            buffer.append("<commandStart>:<commandType>;\r\n");
        }
        buffer.append("<commandType>:停止|打开|关闭|开|关;\r\n");
        if (hasRoom) {
            buffer.append("<deviceRoom>:").append(bufferRoomName).append("\r\n");
        }
        // 去掉末尾的 "|"
        int deviceNameEnd = bufferDeviceName.length() > 0 ? bufferDeviceName.length() - 1 : 0;
        // Drops the trailing "|": "Lamp|Fan|" has length 9, so substring(0, 8) gives "Lamp|Fan",
        // and ";" is added after it.
        if (hasDevice) {
            buffer.append("<commandDevice>:").append(bufferDeviceName.substring(0, deviceNameEnd)).append(";\r\n");
        }
        String grammar = null;
        try {
            // Re-encodes the text as UTF-8. If this throws, grammar stays null and null is
            // returned.
            grammar = new String(buffer.toString().getBytes(), "UTF-8");
        } catch (Exception e) {
        }
        return grammar;
    }


    /**
     * 解析识别结果
     */
    public String analysisInstruction(SpeechResult speechResult){

        String command = "没有此指令";

        ArrayList<SpeechWords> ws = speechResult.getWs();

        for (int i = 0; i < ws.size(); i++) {
            SpeechWords words = ws.get(i);
            // The slot names compared here are the ones declared in getLocalGrammarFile.
            switch (words.getSlot()){
                case "<commandType>":
                    break;
                case "<deviceRoom>":
                    break;
                case "<commandDevice>":
                    break;
            }
        }

        return command;
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // cancel ends any running session before destroy releases the recognizer.
        mAsr.cancel();
        mAsr.destroy();
    }
}
