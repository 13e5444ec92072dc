// Stand-in for the OmRecorder library's PullableSource: the audio source a recording pulls from.
package omrecorder;

public interface PullableSource {
    AudioRecordConfig config();

    class Default implements PullableSource {
        private final AudioRecordConfig config;

        public Default(AudioRecordConfig config) {
            this.config = config;
        }

        @Override
        public AudioRecordConfig config() {
            return config;
        }
    }
}
