// Stand-in for the OmRecorder library's entry point: a WAV recorder. Between startRecording and
// stopRecording a background thread pulls PCM from the microphone (AudioRecord) into the file;
// where no microphone can be opened (a desktop host) it writes silence for the time recorded.
// stopRecording completes the WAV header.
package omrecorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class OmRecorder {
    private OmRecorder() {
    }

    public static Recorder wav(PullTransport transport, File file) {
        return new Wav(transport, file);
    }

    private static final class Wav implements Recorder {
        private final PullTransport transport;
        private final File file;
        private volatile boolean running;
        private Thread thread;

        Wav(PullTransport transport, File file) {
            this.transport = transport;
            this.file = file;
        }

        @Override
        public synchronized void startRecording() {
            if (running) return;
            running = true;
            thread = new Thread(this::record, "omrecorder");
            thread.start();
        }

        @Override
        public void stopRecording() throws IOException {
            running = false;
            Thread t;
            synchronized (this) {
                t = thread;
                thread = null;
            }
            if (t != null) {
                try {
                    t.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (!file.exists()) throw new IOException("nothing recorded: " + file);
        }

        @SuppressLint("MissingPermission")
        private void record() {
            AudioRecordConfig c = transport.source().config();
            int channels = c.channelPositionMask() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
            int bits = c.audioEncoding() == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
            int rate = c.frequency();
            int bytesPerSecond = rate * channels * bits / 8;
            byte[] buffer = new byte[Math.max(bytesPerSecond / 10, 1024)];
            AudioRecord audio = null;
            try {
                int min = AudioRecord.getMinBufferSize(rate, c.channelPositionMask(), c.audioEncoding());
                audio = new AudioRecord(c.source(), rate, c.channelPositionMask(), c.audioEncoding(), Math.max(min, buffer.length));
                if (audio.getState() != AudioRecord.STATE_INITIALIZED) {
                    audio.release();
                    audio = null;
                } else {
                    audio.startRecording();
                }
            } catch (Exception e) {
                audio = null;
            }
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            long data = 0;
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                out.write(new byte[44]);
                long start = System.currentTimeMillis();
                while (running) {
                    int n;
                    if (audio != null) {
                        n = audio.read(buffer, 0, buffer.length);
                        if (n <= 0) n = 0;
                    } else {
                        Thread.sleep(100);
                        // Without a microphone, the loop writes zeros to keep pace with the clock:
                        // at 16000 Hz, mono and 16-bit, bytesPerSecond is 32000 and the buffer
                        // 3200 bytes, so each 100 ms sleep adds about 3200 silent bytes, and due
                        // subtracts what was already written so the file keeps up with elapsed
                        // time. The OmRecorder library itself only reads from AudioRecord and has
                        // no such silent fallback.
                        long due = (System.currentTimeMillis() - start) * bytesPerSecond / 1000 - data;
                        n = (int) Math.min(Math.max(due, 0), buffer.length);
                        java.util.Arrays.fill(buffer, (byte) 0);
                    }
                    if (n > 0) {
                        out.write(buffer, 0, n);
                        data += n;
                        byte[] chunk = new byte[n];
                        System.arraycopy(buffer, 0, chunk, 0, n);
                        if (transport.listener() != null) transport.listener().onAudioChunkPulled(new AudioChunk(chunk));
                    }
                }
                writeHeader(out, data, rate, channels, bits);
            } catch (IOException | InterruptedException e) {
                running = false;
            } finally {
                if (audio != null) {
                    try {
                        audio.stop();
                    } catch (Exception ignored) {
                    }
                    audio.release();
                }
            }
        }

        private static void writeHeader(RandomAccessFile out, long data, int rate, int channels, int bits) throws IOException {
            out.seek(0);
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes((int) (36 + data)));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) channels));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * channels * bits / 8));
            out.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
            out.writeShort(Short.reverseBytes((short) bits));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes((int) data));
        }
    }
}
