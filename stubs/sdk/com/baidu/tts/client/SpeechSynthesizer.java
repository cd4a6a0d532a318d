// Stand-in for Baidu TTS's com.baidu.tts.client.SpeechSynthesizer (the offline engine and its licence are not in
// this build). It hands on to Android's own android.speech.tts.TextToSpeech: batchSpeak queues each bag as one
// utterance, the speed parameter (0..15, 5 normal) becomes the speech rate, and TextToSpeech's progress comes
// back through SpeechSynthesizerListener (progress = index of the character being spoken).
package com.baidu.tts.client;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_AUTH_SN = "auth_sn";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    /** Reported when the platform text-to-speech engine cannot start. */
    public static final int ERROR_ENGINE_INIT = -1;
    /** Reported when the platform engine fails on an utterance. */
    public static final int ERROR_SPEAK = -2;

    private static SpeechSynthesizer sInstance;

    private Context context;
    private SpeechSynthesizerListener listener;
    private TextToSpeech tts;
    private boolean ready;
    private final List<SpeechSynthesizeBag> pending = new ArrayList<>();
    private float speechRate = 1.0f;
    private int audioStreamType = AudioManager.STREAM_MUSIC;

    public static synchronized SpeechSynthesizer getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Ignored here, and it always returns 0, whereas the Baidu SDK keeps the app id for its
     * authorization; setApiKey below drops its keys the same way.
     */
    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAudioStreamType(int streamType) {
        audioStreamType = streamType;
        return 0;
    }

    /**
     * Only the speed key has an effect in this stub. The speaker and model-file keys, which the
     * Baidu SDK uses to choose a voice and to load offline models, are accepted with 0 and
     * dropped.
     */
    public synchronized int setParam(String key, String value) {
        if (PARAM_SPEED.equals(key)) {
            try {
                speechRate = Math.max(0.1f, Integer.parseInt(value) / 5.0f);
            } catch (NumberFormatException e) {
                return -1;
            }
            if (tts != null) {
                tts.setSpeechRate(speechRate);
            }
        }
        return 0;
    }

    /**
     * The mode argument is ignored: the platform engine is used whatever is passed, whereas the
     * Baidu SDK chooses online, offline or mixed synthesis by it.
     */
    public synchronized int initTts(TtsMode mode) {
        if (context == null) {
            return ERROR_ENGINE_INIT;
        }
        if (tts != null) {
            return 0;
        }
        ready = false;
        tts = new TextToSpeech(context, status -> onEngineInit(status == TextToSpeech.SUCCESS));
        if (ready) {
            // The engine answered before the constructor returned.
            tts.setSpeechRate(speechRate);
        }
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                SpeechSynthesizerListener l = listener;
                if (l != null) {
                    l.onSynthesizeStart(utteranceId);
                    l.onSpeechStart(utteranceId);
                }
            }

            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
                SpeechSynthesizerListener l = listener;
                if (l != null) {
                    l.onSpeechProgressChanged(utteranceId, start);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                SpeechSynthesizerListener l = listener;
                if (l != null) {
                    l.onSynthesizeFinish(utteranceId);
                    l.onSpeechFinish(utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                onError(utteranceId, TextToSpeech.ERROR);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                SpeechSynthesizerListener l = listener;
                if (l != null) {
                    l.onError(utteranceId, new SpeechError(ERROR_SPEAK, "TextToSpeech error " + errorCode));
                }
            }
        });
        return 0;
    }

    private void onEngineInit(boolean success) {
        List<SpeechSynthesizeBag> queued;
        synchronized (this) {
            ready = success;
            queued = new ArrayList<>(pending);
            pending.clear();
            if (success && tts != null) {
                tts.setSpeechRate(speechRate);
                tts.setAudioAttributes(new AudioAttributes.Builder()
                        .setLegacyStreamType(audioStreamType).build());
                for (SpeechSynthesizeBag bag : queued) {
                    speakBag(bag);
                }
            }
        }
        if (!success) {
            SpeechSynthesizerListener l = listener;
            if (l != null) {
                for (SpeechSynthesizeBag bag : queued) {
                    l.onError(bag.getUtteranceId(), new SpeechError(ERROR_ENGINE_INIT, "TextToSpeech init failed"));
                }
            }
        }
    }

    private void speakBag(SpeechSynthesizeBag bag) {
        tts.speak(bag.getText(), TextToSpeech.QUEUE_ADD, new Bundle(), bag.getUtteranceId());
    }

    /**
     * Queues the bags in order; 0 when accepted.
     */
    public synchronized int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (tts == null) {
            return ERROR_ENGINE_INIT;
        }
        if (!ready) {
            pending.addAll(bags);
            return 0;
        }
        for (SpeechSynthesizeBag bag : bags) {
            speakBag(bag);
        }
        return 0;
    }

    /**
     * The platform engine cannot pause: speech stops, as with stop().
     */
    public int pause() {
        return stop();
    }

    public synchronized int stop() {
        pending.clear();
        if (tts != null) {
            tts.stop();
        }
        return 0;
    }

    public synchronized int release() {
        pending.clear();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
        return 0;
    }
}
