package host;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.billing.Preferences;
import app.billing.SessionPreferences;
import voucher.db.VoucherDbHelper;

/**
 * The host's part of a run: starts the stand-in backend of stubs/server on a free loopback port,
 * keeps its log (where it "sends" its SMS), and points the app's own server settings at it.
 */
public final class Backend implements AutoCloseable {
    public final int port;
    private final Process process;
    private final List<String> log = new CopyOnWriteArrayList<>();

    public Backend() throws Exception {
        Process started = null;
        int tried = 0;
        while (started == null) {
            // a free port can be taken by another process before the backend binds it: try another
            started = start(freePort());
            if (started == null && ++tried == 5) {
                throw new IllegalStateException("backend did not start: " + log);
            }
        }
        process = started;
        port = boundPort;
    }

    private int boundPort;

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private Process start(int port) throws Exception {
        log.clear();
        File root = new File("../stubs/server").exists() ? new File("..") : new File(".");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "stubs/server/BackendServer.java", String.valueOf(port))
                .directory(root).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    log.add(line);
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        long end = System.currentTimeMillis() + 60000;
        while (log.stream().noneMatch(l -> l.contains("listening"))) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                process.destroy();
                return null;
            }
            Thread.sleep(50);
        }
        boundPort = port;
        return process;
    }

    /** The last code the backend sent by SMS to a number ending in the given digits. */
    public String lastCodeSentTo(String mobile) {
        Pattern pattern = Pattern.compile("SMS to 0*" + mobile.replaceFirst("^0+", "") + ": .*?(\\d{6})");
        String code = null;
        for (String line : log) {
            Matcher m = pattern.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** What the backend has logged so far. */
    public List<String> log() {
        return log;
    }

    /** Writes host 127.0.0.1 and this port, without https, as the voucher and EVD server settings. */
    public void pointAppAt(Context context) {
        VoucherDbHelper db = VoucherDbHelper.getInstance(context);
        Preferences voucher = new Preferences();
        voucher.setServerIp("127.0.0.1");
        voucher.setPort(String.valueOf(port));
        voucher.setBackupServerIp("127.0.0.1");
        voucher.setBackupPort(String.valueOf(port));
        db.saveVoucherSetting(voucher, db.getVoucherSetting() == null);
        Preferences.loadFromDatabase(context);
        SessionPreferences evd = new SessionPreferences();
        evd.setServerIp("127.0.0.1");
        evd.setPort(String.valueOf(port));
        evd.setBackupServerIp("127.0.0.1");
        evd.setBackupPort(String.valueOf(port));
        db.saveEvdSetting(evd, db.getEvdSetting() == null);
        SessionPreferences.loadFromDatabase(context);
    }

    @Override
    public void close() {
        process.destroy();
    }
}
