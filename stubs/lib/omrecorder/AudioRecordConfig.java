// Stand-in for the OmRecorder library's AudioRecordConfig (not served): the recording format.
package omrecorder;

import android.media.AudioFormat;

/**
 * Lacks the library's bitsPerSample, which its Default derives from the audio encoding.
 */
public interface AudioRecordConfig {
    int source();

    int audioEncoding();

    int channelPositionMask();

    int frequency();

    class Default implements AudioRecordConfig {
        private final int source;
        private final int audioEncoding;
        private final int channelPositionMask;
        private final int frequency;

        public Default(int source, int audioEncoding, int channelPositionMask, int frequency) {
            this.source = source;
            this.audioEncoding = audioEncoding;
            this.channelPositionMask = channelPositionMask;
            this.frequency = frequency;
        }

        @Override public int source() { return source; }
        @Override public int audioEncoding() { return audioEncoding; }
        @Override public int channelPositionMask() { return channelPositionMask; }
        @Override public int frequency() { return frequency; }
    }
}
