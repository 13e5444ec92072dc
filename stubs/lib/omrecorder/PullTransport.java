// Stand-in for the OmRecorder library's PullTransport: pulls PCM blocks from the source and hands
// each to the listener.
package omrecorder;

public interface PullTransport {
    PullableSource source();

    OnAudioChunkPulledListener listener();

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private final PullableSource source;
        private final OnAudioChunkPulledListener listener;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            this.source = source;
            this.listener = listener;
        }

        @Override public PullableSource source() { return source; }
        @Override public OnAudioChunkPulledListener listener() { return listener; }
    }
}
