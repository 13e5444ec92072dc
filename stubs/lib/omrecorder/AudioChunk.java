// Stand-in for the OmRecorder library's AudioChunk: one block of PCM bytes pulled from the source.
package omrecorder;

public final class AudioChunk {
    private final byte[] bytes;

    AudioChunk(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toBytes() {
        return bytes;
    }
}
