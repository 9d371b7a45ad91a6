package com.dalteren.watermarkremoval;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in (stubs/server) once, in its own process on a free port, and points
 * the app's server setting at it; waits for the main looper.
 */
public final class TestServer {
    private static final StringBuffer LOG = new StringBuffer();
    private static Process process;
    private static int port;
    public static File data;
    public static String url;

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        if (data == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            data = Files.createTempDirectory("server-data").toFile();
        }
        LOG.setLength(0);
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "server.AppServer", String.valueOf(port), data.getPath()).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    LOG.append(line).append('\n');
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        for (int i = 0; i < 200 && LOG.indexOf("server on") < 0; i++) {
            Thread.sleep(50);
        }
        url = "http://localhost:" + port + "/";
        System.setProperty("watermark.server", url);
    }

    /**
     * Stops the server; start brings it back on the same port and data.
     */
    public static synchronized void stop() throws Exception {
        process.destroy();
        process.waitFor();
        process = null;
    }

    /**
     * The phone's current code, as the server keeps it (and prints it in its log) once sendSms has
     * answered.
     */
    public static String smsCode(String phone) throws Exception {
        for (int i = 0; ; i++) {
            try {
                String state = new String(Files.readAllBytes(new File(data, "state.json").toPath()), StandardCharsets.UTF_8);
                return JsonParser.parseString(state).getAsJsonObject().getAsJsonObject("codes").get(phone).getAsString();
            } catch (RuntimeException | java.io.IOException e) {
                if (i == 200) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    /**
     * Opens the screen that the activity has started, as the system would.
     */
    public static <T extends Activity> T follow(Activity activity, Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, started(activity, cls)).setup().get();
    }

    /**
     * Calls the server as the app does, with a form, and gives its answer.
     */
    public static String call(String api, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "api/" + api).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs the main looper until the activity has started cls, and gives that intent.
     */
    public static Intent started(Activity activity, Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
