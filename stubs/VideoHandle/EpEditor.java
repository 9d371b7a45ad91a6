/*
 * Stand-in for the video editing library (VideoHandle is not served): execCmd runs the command,
 * split on spaces as the library does, with this machine's ffmpeg and reports to the listener on
 * the main looper.
 */
package VideoHandle;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpEditor {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");

    /**
     * duration is the input's length in microseconds, against which progress is given (0 to 1).
     */
    public static void execCmd(final String cmd, final long duration, final OnEditorListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin"));
                    for (String part : cmd.trim().split(" +")) {
                        command.add(part);
                    }
                    // Runs the ffmpeg on this machine's PATH as a separate process, whereas the
                    // library runs ffmpeg inside the app through its native code.
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Matcher m = TIME.matcher(line);
                        if (m.find() && duration > 0) {
                            double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
                            final float progress = (float) Math.min(1, seconds * 1000000 / duration);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                    ok = process.waitFor() == 0;
                } catch (Exception e) {
                    ok = false;
                }
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
