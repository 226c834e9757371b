// Stand-in for the iFlytek speech SDK com.iflytek.cloud.SpeechRecognizer (a speech cloud; SDK not served by
// Maven Central). What the "microphone" hears is a phrase: the next one in HEARD_PHRASES (a test fills it),
// else the system property "iflytek.phrase"; the phrase's UTF-8 bytes are the audio handed to
// onVolumeChanged. With audio_source -1 the audio is what writeAudio received (read back as UTF-8).
// With local_grammar set the phrase is matched against that built grammar (buildGrammar) and each slot
// becomes a word of the result; without it the phrase is dictated, one word per whitespace-separated part.
// Results are JSON in the form the SDK gives; callbacks come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SpeechRecognizer {
    /** Phrases the microphone will hear, one per listening session. */
    public static final Queue<String> HEARD_PHRASES = new ConcurrentLinkedQueue<>();
    /** System property with the phrase heard when HEARD_PHRASES is empty. */
    public static final String PHRASE_PROPERTY = "iflytek.phrase";
    /** Word id the SDK gives words that carry no !id in the grammar. */
    private static final int DEFAULT_WORD_ID = 65535;
    /** Grammars built so far, by name (like the grammar files in the build path). */
    private static final Map<String, BnfGrammar> GRAMMARS = new ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private final int initCode;
    private Session session;

    private SpeechRecognizer() {
        initCode = SpeechUtility.getUtility() != null ? ErrorCode.SUCCESS : ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(recognizer.initCode);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key)) {
            parameters.clear();
            if (value != null) {
                for (String pair : value.split(",")) {
                    String[] keyValue = pair.split("=", 2);
                    if (keyValue.length == 2) {
                        parameters.put(keyValue[0].trim(), keyValue[1].trim());
                    }
                }
            }
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Builds a "bnf" grammar; the outcome comes to the listener (grammar id = its !grammar name). */
    public int buildGrammar(String grammarType, String grammarContent, final GrammarListener listener) {
        if (initCode != ErrorCode.SUCCESS) {
            return initCode;
        }
        if (!"bnf".equalsIgnoreCase(grammarType)) {
            return ErrorCode.ERROR_INVALID_PARAM;
        }
        String grammarId = null;
        SpeechError error = null;
        try {
            BnfGrammar grammar = BnfGrammar.parse(grammarContent);
            GRAMMARS.put(grammar.name, grammar);
            grammarId = grammar.name;
        } catch (IllegalArgumentException e) {
            error = new SpeechError(ErrorCode.ERROR_INVALID_GRAMMAR, "语法错误: " + e.getMessage());
        }
        final String id = grammarId;
        final SpeechError buildError = error;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBuildFinish(id, buildError);
                }
            });
        }
        return ErrorCode.SUCCESS;
    }

    public int startListening(RecognizerListener listener) {
        if (initCode != ErrorCode.SUCCESS) {
            return initCode;
        }
        if (session != null) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        BnfGrammar grammar = null;
        String grammarName = parameters.get(SpeechConstant.LOCAL_GRAMMAR);
        if (grammarName != null) {
            grammar = GRAMMARS.get(grammarName);
            if (grammar == null) {
                return ErrorCode.ERROR_INVALID_GRAMMAR;
            }
        }
        final Session current = new Session(listener, grammar, "-1".equals(parameters.get(SpeechConstant.AUDIO_SOURCE)),
                !"0".equals(parameters.get(SpeechConstant.ASR_PTT)));
        session = current;
        if (!current.writtenAudio) {
            String phrase = HEARD_PHRASES.poll();
            final String heard = phrase != null ? phrase : System.getProperty(PHRASE_PROPERTY);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    current.hear(heard);
                }
            });
        }
        return ErrorCode.SUCCESS;
    }

    /** Audio of a session started with audio_source -1. */
    public int writeAudio(byte[] buffer, int offset, int length) {
        if (session == null || !session.writtenAudio || session.stopped) {
            return ErrorCode.ERROR_INVALID_PARAM;
        }
        session.audio.write(buffer, offset, length);
        return ErrorCode.SUCCESS;
    }

    /** Ends the audio; the result follows. */
    public void stopListening() {
        final Session current = session;
        if (current == null || !current.writtenAudio || current.stopped) {
            return;
        }
        current.stopped = true;
        final String heard = new String(current.audio.toByteArray(), StandardCharsets.UTF_8);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                current.hear(heard);
            }
        });
    }

    /** Ends the session without a result. */
    public void cancel() {
        if (session != null) {
            session.cancelled = true;
            session = null;
        }
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private final class Session {
        final RecognizerListener listener;
        final BnfGrammar grammar;
        final boolean writtenAudio;
        final boolean punctuation;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        boolean stopped;
        boolean cancelled;

        Session(RecognizerListener listener, BnfGrammar grammar, boolean writtenAudio, boolean punctuation) {
            this.listener = listener;
            this.grammar = grammar;
            this.writtenAudio = writtenAudio;
            this.punctuation = punctuation;
        }

        void hear(String phrase) {
            if (cancelled) {
                return;
            }
            if (phrase == null || phrase.trim().isEmpty()) {
                end();
                listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
                return;
            }
            byte[] data = phrase.getBytes(StandardCharsets.UTF_8);
            listener.onBeginOfSpeech();
            if (cancelled) {
                return;
            }
            listener.onVolumeChanged(Math.min(30, data.length), data);
            if (cancelled) {
                return;
            }
            listener.onEndOfSpeech();
            if (cancelled) {
                return;
            }
            List<BnfGrammar.Word> words;
            if (grammar != null) {
                words = grammar.match(phrase);
                if (words == null) {
                    end();
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_MATCH, "无匹配结果"));
                    return;
                }
            } else {
                words = new ArrayList<>();
                int offset = 0;
                for (String part : phrase.trim().split("\\s+")) {
                    words.add(new BnfGrammar.Word("", part, offset));
                    offset += part.length();
                }
                if (punctuation) {
                    words.add(new BnfGrammar.Word("", "。", offset));
                }
            }
            String result = toJson(words, grammar != null ? 100 : 0);
            end();
            listener.onResult(new RecognizerResult(result), true);
        }

        private void end() {
            if (session == this) {
                session = null;
            }
        }
    }

    /** One result: words with their slot, begin frame (20 frames a character) and score. */
    private static String toJson(List<BnfGrammar.Word> words, int score) {
        try {
            JSONArray ws = new JSONArray();
            int end = 0;
            for (BnfGrammar.Word word : words) {
                JSONObject candidate = new JSONObject()
                        .put("id", DEFAULT_WORD_ID)
                        .put("w", word.text)
                        .put("gm", 0)
                        .put("sc", score);
                ws.put(new JSONObject()
                        .put("bg", word.offset * 20)
                        .put("slot", word.slot)
                        .put("cw", new JSONArray().put(candidate)));
                end = (word.offset + word.text.length()) * 20;
            }
            return new JSONObject()
                    .put("sn", 1)
                    .put("ls", true)
                    .put("bg", 0)
                    .put("ed", end)
                    .put("ws", ws)
                    .put("sc", score)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
