// Stand-in for the iFlytek speech SDK com.iflytek.cloud.SpeechConstant (SDK not served by Maven Central):
// parameter names of SpeechRecognizer.setParameter.
package com.iflytek.cloud;

public class SpeechConstant {
    /** With a null value: clears every parameter; otherwise "key=value,key=value". */
    public static final String PARAMS = "params";
    public static final String TEXT_ENCODING = "text_encoding";
    /** "local" or "cloud"; the stand-in answers in-process either way. */
    public static final String ENGINE_TYPE = "engine_type";
    /** "json" (the only form the stand-in gives). */
    public static final String RESULT_TYPE = "result_type";
    /** Name of a built grammar: the speech is matched against it; without it the speech is dictated. */
    public static final String LOCAL_GRAMMAR = "local_grammar";
    /** "-1": the audio comes through writeAudio instead of the microphone. */
    public static final String AUDIO_SOURCE = "audio_source";
    public static final String AUDIO_FORMAT = "audio_format";
    public static final String ASR_AUDIO_PATH = "asr_audio_path";
    /** Dictation punctuation: "0" none, otherwise a full stop is added. */
    public static final String ASR_PTT = "asr_ptt";
}
