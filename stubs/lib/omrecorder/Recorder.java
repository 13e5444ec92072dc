// Stand-in for the OmRecorder library's Recorder.
package omrecorder;

import java.io.IOException;

public interface Recorder {
    void startRecording();

    void stopRecording() throws IOException;
}
