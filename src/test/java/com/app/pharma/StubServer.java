package com.app.pharma;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/** Starts stubs/server/server.py once per test run on a free loopback port, with a fresh state. */
public final class StubServer {
    public static final File STATE_DIR;
    public static final String URL;

    static {
        try {
            STATE_DIR = Files.createTempDirectory("stub").toFile();
            int port;
            try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
            Process process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "" + port,
                    "--state", new File(STATE_DIR, "state.json").getPath())
                    .redirectErrorStream(true).redirectOutput(new File(STATE_DIR, "server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            long deadline = System.currentTimeMillis() + 10_000;
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", port)) { break; } catch (Exception e) {
                    if (System.currentTimeMillis() > deadline || !process.isAlive()) throw new IllegalStateException("stub server did not start");
                    Thread.sleep(100);
                }
            }
            // Retrofit calls back on the main looper, as on a device, only when it sees Android's VM name.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try { Class.forName("retrofit2.Platform"); } finally { System.setProperty("java.vm.name", vm); }
            URL = "http://127.0.0.1:" + port + "/";
            System.setProperty("app.web.base.url", URL);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private StubServer() {}

    /** The last OTP the server sent to this number. */
    public static String otp(String mobile) throws Exception {
        return new String(Files.readAllBytes(new File(STATE_DIR, "otp/" + mobile + ".txt").toPath())).trim();
    }
}
