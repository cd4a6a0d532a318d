package app.speech.v2;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * 对外回调接口
 */
public class SpeechCallback implements SpeechSynthesizerListener {
    /**
     * 错误回调
     */
    @Override
    public void onError(String utteranceId, SpeechError error) {

    }

    /**
     * 播放结束回调
     */
    @Override
    public void onSpeechFinish(String utteranceId) {

    }

    /**
     * 播放进度回调接口
     */
    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {

    }

    /**
     * 播放开始回调
     */
    @Override
    public void onSpeechStart(String utteranceId) {

    }

    /**
     * 合成音频数据回调
     */
    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress, int length) {

    }

    /**
     * 合成结束回调方法
     */
    @Override
    public void onSynthesizeFinish(String utteranceId) {

    }

    /**
     * 合成正式开始
     */
    @Override
    public void onSynthesizeStart(String utteranceId) {

    }
}
