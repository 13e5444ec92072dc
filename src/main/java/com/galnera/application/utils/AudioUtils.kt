/*
 * Builds the microphone source that the recorder pulls raw audio from: 16-bit mono PCM at 44100
 * samples per second.
 */
package com.galnera.application.utils

import android.media.AudioFormat
import android.media.MediaRecorder
import omrecorder.AudioRecordConfig
import omrecorder.PullableSource

/**
 * 录音源：麦克风，16 位单声道 44.1 kHz
 */
object AudioUtils {
    /**
     * Each call builds a new source.
     */
    @JvmStatic
    fun getMic(): PullableSource = PullableSource.Default(
        AudioRecordConfig.Default(
            MediaRecorder.AudioSource.MIC,
            AudioFormat.ENCODING_PCM_16BIT,
            AudioFormat.CHANNEL_IN_MONO,
            44100
        )
    )
}
