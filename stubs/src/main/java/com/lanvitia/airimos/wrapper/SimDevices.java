/*
 * This stub loads its devices once, in the static initializer, from the /devices.json resource
 * with Gson. It then starts the LAPI HTTP responders and waits for that starter thread to end
 * before class initialization finishes. logins and streams are keyed by handles from one
 * AtomicInteger counter, so login and stream handles are distinct, and PlayerWrapper makes its
 * compound updates to them under the SimDevices.class lock. Playback time in Open follows the wall
 * clock, scaled by two to the power of speed minus 9, so speed 11 runs at 4x and speed 7 at a
 * quarter.
 */
package com.lanvitia.airimos.wrapper;

import com.elladex.base.utils.KLog;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the devices behind the native device SDK: the simulated devices of /devices.json
 * (stubs/data), their logins and open streams, and the LAPI HTTP answer
 * (GET /LAPI/V1.0/Channel/n/Media/VideoEncode) of the IPCs that listen on 127.0.0.1.
 */
final class SimDevices {

    static class Device {
        String address, user, password, serial, version;
        int port, type;
        boolean lan, netTest;
        List<Channel> channels;

        Channel channel(int index) {
            for (Channel c : channels) {
                if (c.index == index) {
                    return c;
                }
            }
            return null;
        }
    }

    static class Channel {
        int index;
        String name, version;
        boolean ptz;
        List<AlarmOut> alarmOuts;
        List<Stream> streams;
        List<Record> records;
        transient int ptzMotion, preset;
    }

    static class AlarmOut {
        String name;
        boolean on;
    }

    static class Stream {
        String fmt;
        int width, height;
    }

    /** A recording: day offset from today, begin and end as local "HH:mm" ("24:00" ends the day). */
    static class Record {
        int day;
        String begin, end;

        long[] span() {
            return new long[]{at(begin), at(end)};
        }

        private long at(String hm) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, day);
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm.substring(0, 2)));
            c.set(Calendar.MINUTE, Integer.parseInt(hm.substring(3, 5)));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTimeInMillis() / 1000;
        }
    }

    /** An open live or playback stream; playback positions are in seconds. */
    static class Open {
        final int lUserID, stream;
        final Channel channel;
        final boolean playback;
        final long end;
        double pos;
        long wall = System.currentTimeMillis();
        int speed = 9;
        boolean paused;

        Open(int lUserID, Channel channel, int stream, boolean playback, long begin, long end) {
            this.lUserID = lUserID;
            this.channel = channel;
            this.stream = stream;
            this.playback = playback;
            this.pos = begin;
            this.end = end;
        }

        long position() {
            if (!playback) {
                return System.currentTimeMillis() / 1000;
            }
            double p = paused ? pos : pos + (System.currentTimeMillis() - wall) / 1000.0 * Math.pow(2, speed - 9);
            return (long) Math.min(p, end);
        }

        void rebase() {
            pos = position();
            wall = System.currentTimeMillis();
        }
    }

    static final List<Device> DEVICES;
    static final Map<Integer, Device> logins = new ConcurrentHashMap<Integer, Device>();
    static final Map<Integer, Open> streams = new ConcurrentHashMap<Integer, Open>();
    static final ScheduledExecutorService timer = Executors.newScheduledThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "sim-devices");
            t.setDaemon(true);
            return t;
        }
    });
    private static final AtomicInteger nextHandle = new AtomicInteger(1);

    static {
        DEVICES = new Gson().fromJson(new InputStreamReader(SimDevices.class.getResourceAsStream("/devices.json")),
                Data.class).devices;
        // Started from a daemon thread, so that the servers' threads are daemons too.
        Thread t = new Lapi(DEVICES);
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static class Data {
        List<Device> devices;
    }

    private SimDevices() {
    }

    static int newHandle() {
        return nextHandle.getAndIncrement();
    }

    static Device find(String address, int port) {
        for (Device d : DEVICES) {
            if (d.address.equalsIgnoreCase(address) && d.port == port) {
                return d;
            }
        }
        return null;
    }

    /** The channel of a logged-in device, or null. */
    static Channel channel(int lUserID, int index) {
        Device d = logins.get(lUserID);
        return d == null ? null : d.channel(index);
    }

    /** Starts the LAPI responders of the IPCs on 127.0.0.1 (it touches no state of SimDevices). */
    private static class Lapi extends Thread {
        private final List<Device> devices;

        Lapi(List<Device> devices) {
            this.devices = devices;
        }

        @Override
        public void run() {
            for (Device d : devices) {
                if (d.type == 0 && "127.0.0.1".equals(d.address)) {
                    startLapi(d);
                }
            }
        }

        private static void startLapi(final Device d) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", d.port), 0);
                server.createContext("/LAPI/V1.0/Channel/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange ex) {
                        answerVideoEncode(d, ex);
                    }
                });
                server.start();
            } catch (Exception e) {
                KLog.e(true, "LAPI responder on port " + d.port + " not started: " + e);
            }
        }

        private static void answerVideoEncode(Device d, HttpExchange ex) {
            try {
                String path = ex.getRequestURI().getPath();
                Matcher m = Pattern.compile("/LAPI/V1.0/Channel/(\\d+)/Media/VideoEncode").matcher(path);
                Channel c = m.matches() ? d.channel(Integer.parseInt(m.group(1))) : null;
                byte[] body = new byte[0];
                if (c != null) {
                    List<Object> cfgs = new ArrayList<Object>();
                    for (int i = 0; i < c.streams.size(); i++) {
                        Stream s = c.streams.get(i);
                        cfgs.add(map("StreamID", i, "VideoStreamCfg", map("EncodeFmt", "H.265".equals(s.fmt) ? 13 : 9,
                                "Resolution", map("Width", s.width, "Height", s.height))));
                    }
                    body = new Gson().toJson(map("Response", map("ResponseURL", path, "ResponseCode", 0,
                            "Data", map("Num", cfgs.size(), "VideoEncoderCfg", cfgs)))).getBytes("UTF-8");
                    ex.getResponseHeaders().set("Content-Type", "application/json");
                }
                ex.sendResponseHeaders(c != null ? 200 : 404, body.length == 0 ? -1 : body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            } catch (Exception e) {
                KLog.e(true, "LAPI answer failed: " + e);
            } finally {
                ex.close();
            }
        }

        private static Map<String, Object> map(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (int i = 0; i < kv.length; i += 2) {
                m.put((String) kv[i], kv[i + 1]);
            }
            return m;
        }
    }
}
