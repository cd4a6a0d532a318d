// Stand-in for Baidu TTS's com.baidu.tts.client.TtsMode.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
