/*
 * In this stub every call works on the static state of SimDevices. loginEx puts a handle into
 * SimDevices.logins, and the stream calls put SimDevices.Open entries into SimDevices.streams,
 * keyed by handles from the same counter; most checks run under the SimDevices.class lock. Each
 * failure goes through fail, which stores the code for GetLastErrorEx and passes it to the
 * last-error listener before returning it. A stream opens only for a logged-in device, and the
 * decode-success listener is told 50 ms later on the SimDevices timer, though nothing is decoded.
 * Recording, audio and the network test do no media work: they write a text file, a generated tone
 * or zero-filled packets.
 */
package com.lanvitia.airimos.wrapper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.fenrora.airplayer.bean.AlarmOutBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.lanvitia.airimos.bean.RecordBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native player (decoder and renderer) and the device SDK behind it. It works on
 * the simulated devices of SimDevices: logins, channels, live and playback streams (no frames are
 * decoded; the decode-success callback fires once a stream opens), record search, playback
 * position and speed, PTZ, alarm outputs, audio, recording, snapshots, LAN discovery, the network
 * test and firmware. Error codes: 0 ok, 1 wrong user or password, 2 unreachable, 3 no such
 * channel, 4 no recording, 5 not supported, 6 upgrade failed, 8 no network test, 153 not logged in.
 */
public class PlayerWrapper {

    public interface OnNotifyDecodeVideoDataSuccessListener {
        void nativeNotifyDecodeVideoDataSuccess();
    }

    public interface OnNotifyLastErrorListener {
        void nativeNotifyLastError(int errorCode);

        List<RecordBean> getVideoInfoList(String nas, boolean ishd);
    }

    public interface OnNotifyListener {
        void onNotify(DeviceInfoBean deviceInfoBean);

        void nativeNotifyVideoChlDetailInfo(String devID, int nChn, int nAudioVolume, VideoChlDetailInfoBean info);

        void nativeNotifyExceptionCallBack(int lUserID, int lHandle, int dwType);

        void nativeNotifyDecodeAudioData(byte[] data, int offset, int size, int pts);
    }

    /** Start commands of PTZ motions; each one's stop command is one less. */
    private static final List<Integer> PTZ_STARTS = Arrays.asList(0x202, 0x204, 0x302, 0x304, 0x402, 0x404,
            0x502, 0x504, 0x702, 0x704, 0x802, 0x804);
    private static final int PTZ_PRESET_GOTO = 0x0E03;

    private volatile OnNotifyDecodeVideoDataSuccessListener decodeListener;
    private volatile OnNotifyLastErrorListener lastErrorListener;
    private volatile OnNotifyListener notifyListener;
    private volatile Thread audio;
    private int lastError;
    private SimDevices.Open recording;
    private String recordPath;
    private long recordFrom;

    public static int chlLotId(int lUserID, int chlIndex) {
        return lUserID << 8 | chlIndex;
    }

    private int fail(int code) {
        lastError = code;
        OnNotifyLastErrorListener l = lastErrorListener;
        if (l != null) {
            l.nativeNotifyLastError(code);
        }
        return code;
    }

    public int GetLastErrorEx() {
        return lastError;
    }

    public int initializeEx() {
        return 1;
    }

    // No frames are decoded, so the renderer has nothing to set up or draw.
    public void initializeRendererEx() {
    }

    public void setRendererViewportEx(int width, int height) {
    }

    public void rendererRenderEx() {
    }

    public void ScaleEx(float scale, float cx, float cy) {
    }

    /**
     * status 0 live, 1 playback; mode 1 pauses, 0 resumes. Live drawing has no frames to hold, a
     * playback stream holds or goes on from its position.
     */
    public void setAirPlayerToplayEx(ChannelInfoBean channel, int status, int mode) {
        synchronized (SimDevices.class) {
            SimDevices.Open o = SimDevices.streams.get(channel.getPlayBackUlStreamHandle());
            if (status == 1 && o != null && o.playback) {
                o.rebase();
                o.paused = mode == 1;
            }
        }
    }

    /** Ends this player's recording and audio; the SDK streams stay open for their channels. */
    public int destroyEx() {
        stopRecordEx();
        audio = null;
        return 0;
    }

    /* ------------------------------ device level ------------------------------ */

    /** Logs the device in with its LoginInfoBean; fills in the handle, type, serial and version. */
    public int loginEx(DeviceInfoBean device) {
        LoginInfoBean li = device.getLoginInfoBean();
        synchronized (SimDevices.class) {
            SimDevices.Device d = SimDevices.find(String.valueOf(li.getIp()), li.getPort());
            if (d == null) {
                return fail(2);
            }
            if (!d.user.equals(li.getUserName()) || !d.password.equals(li.getPassWord())) {
                return fail(1);
            }
            int h = SimDevices.newHandle();
            SimDevices.logins.put(h, d);
            device.setlUserID(h);
            device.setByDVRType(d.type);
            device.setSn(d.serial);
            device.setVersion(d.version);
            return 0;
        }
    }

    public int logoutEx(int lUserID) {
        if (SimDevices.logins.remove(lUserID) == null) {
            return fail(153);
        }
        for (Integer h : SimDevices.streams.keySet()) {
            if (SimDevices.streams.get(h).lUserID == lUserID) {
                SimDevices.streams.remove(h);
            }
        }
        return 0;
    }

    public int getChannelListEx(int lUserID, List<VideoChlDetailInfoBean> out) {
        SimDevices.Device d = SimDevices.logins.get(lUserID);
        if (d == null) {
            return fail(153);
        }
        for (SimDevices.Channel c : d.channels) {
            out.add(new VideoChlDetailInfoBean(c.index, c.name));
        }
        return 0;
    }

    /** LAN discovery: the devices of the file that answer on the LAN. */
    public int searchLanDevicesEx(List<DeviceInfoBean> out) {
        for (SimDevices.Device d : SimDevices.DEVICES) {
            if (d.lan) {
                DeviceInfoBean b = new DeviceInfoBean();
                b.setLoginInfoBean(new LoginInfoBean(d.address, d.port, null, null));
                b.setByDVRType(d.type);
                b.setSn(d.serial);
                out.add(b);
            }
        }
        return 0;
    }

    /** The firmware of the device (chlIndex -1) or of the IPC behind an NVR channel; null on error. */
    public String getDeviceVersionEx(int lUserID, int chlIndex) {
        synchronized (SimDevices.class) {
            SimDevices.Device d = SimDevices.logins.get(lUserID);
            if (d == null) {
                fail(153);
                return null;
            }
            SimDevices.Channel c = d.channel(chlIndex);
            if (chlIndex != -1 && c == null) {
                fail(3);
                return null;
            }
            return c != null && c.version != null ? c.version : d.version;
        }
    }

    /** Installs version; it must be firmware of the same model (the part before '-'). */
    public int upgradeDeviceEx(int lUserID, int chlIndex, String version) {
        synchronized (SimDevices.class) {
            String current = getDeviceVersionEx(lUserID, chlIndex);
            if (current == null) {
                return lastError;
            }
            if (version == null || !model(version).equals(model(current))) {
                return fail(6);
            }
            SimDevices.Device d = SimDevices.logins.get(lUserID);
            SimDevices.Channel c = d.channel(chlIndex);
            if (c != null && c.version != null) {
                c.version = version;
            } else {
                d.version = version;
            }
            return 0;
        }
    }

    private static String model(String version) {
        int i = version.indexOf('-');
        return i < 0 ? version : version.substring(0, i);
    }

    public int setAlarmOutEx(int lUserID, int chlIndex, int alarmOutIndex, boolean on) {
        synchronized (SimDevices.class) {
            if (!SimDevices.logins.containsKey(lUserID)) {
                return fail(153);
            }
            SimDevices.Channel c = SimDevices.channel(lUserID, chlIndex);
            if (c == null || alarmOutIndex < 0 || alarmOutIndex >= c.alarmOuts.size()) {
                return fail(3);
            }
            c.alarmOuts.get(alarmOutIndex).on = on;
            return 0;
        }
    }

    /** The alarm outputs of a channel; chlLotId is chlLotId(lUserID, chlIndex). */
    public ArrayList<AlarmOutBean> getAlarmOutTrigger(int chlLotId) {
        ArrayList<AlarmOutBean> out = new ArrayList<AlarmOutBean>();
        synchronized (SimDevices.class) {
            SimDevices.Channel c = SimDevices.channel(chlLotId >> 8, chlLotId & 0xFF);
            if (c == null) {
                fail(153);
                return out;
            }
            for (int i = 0; i < c.alarmOuts.size(); i++) {
                out.add(new AlarmOutBean(i, c.alarmOuts.get(i).name, c.alarmOuts.get(i).on));
            }
        }
        return out;
    }

    /** The network test: the device uploads num packets of size bytes to url. */
    public int startNetTestEx(int lUserID, final int size, final int num, final int duration, String url) {
        SimDevices.Device d = SimDevices.logins.get(lUserID);
        if (d == null) {
            return fail(153);
        }
        final URL target;
        try {
            target = new URL(url);
        } catch (Exception e) {
            return fail(8);
        }
        if (!d.netTest) {
            return fail(8);
        }
        final String serial = d.serial;
        Thread t = new Thread("sim-nettest") {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) target.openConnection();
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setConnectTimeout(duration * 1000);
                    c.setReadTimeout(duration * 1000);
                    c.setRequestProperty("X-Device-Serial", serial);
                    c.setFixedLengthStreamingMode((long) size * num);
                    OutputStream os = c.getOutputStream();
                    byte[] packet = new byte[size];
                    for (int i = 0; i < num; i++) {
                        os.write(packet);
                    }
                    os.close();
                    KLog.i(true, "net test upload answered " + c.getResponseCode());
                } catch (Exception e) {
                    KLog.e(true, "net test upload failed: " + e);
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return 0;
    }

    /** The encoding of each stream of an NVR channel (stream types 0 main, 1 sub, 3 third; 7 = H.265). */
    public int getStreamCfg(int lUserID, int chlIndex, ArrayList<CustomStreamBean> out, VideoStreamBean videoSource) {
        SimDevices.Channel c = SimDevices.channel(lUserID, chlIndex);
        if (c == null) {
            return fail(SimDevices.logins.containsKey(lUserID) ? 3 : 153);
        }
        for (int i = 0; i < c.streams.size(); i++) {
            SimDevices.Stream s = c.streams.get(i);
            out.add(new CustomStreamBean(i == 2 ? 3 : i, "H.265".equals(s.fmt) ? 7 : 1, s.width, s.height));
        }
        return 0;
    }

    public int ptzControlEx(ChannelInfoBean channel, int cmd, int param) {
        synchronized (SimDevices.class) {
            SimDevices.Channel c = SimDevices.channel(handleOf(channel), channel.getChannel());
            if (c == null) {
                return fail(153);
            }
            if (!c.ptz) {
                return fail(5);
            }
            if (cmd == PTZ_PRESET_GOTO) {
                c.preset = param;
                c.ptzMotion = 0;
            } else if (PTZ_STARTS.contains(cmd)) {
                c.ptzMotion = cmd;
            } else if (PTZ_STARTS.contains(cmd + 1)) {
                if (c.ptzMotion == cmd + 1) {
                    c.ptzMotion = 0;
                }
            } else {
                return fail(5);
            }
            return 0;
        }
    }

    private static int handleOf(ChannelInfoBean channel) {
        DeviceInfoBean d = channel.getDeviceInfoBean();
        return d == null ? -1 : d.getlUserID();
    }

    /* ------------------------------ streams ------------------------------ */

    private int open(int lUserID, int chn, int stream, boolean playback, long begin, long end, MutableInteger out) {
        synchronized (SimDevices.class) {
            SimDevices.Channel c = SimDevices.channel(lUserID, chn);
            if (c == null) {
                return fail(SimDevices.logins.containsKey(lUserID) ? 3 : 153);
            }
            if (stream < 1 || stream > c.streams.size()) {
                return fail(5);
            }
            if (playback && !hasRecordAt(c, begin)) {
                return fail(4);
            }
            int h = SimDevices.newHandle();
            SimDevices.streams.put(h, new SimDevices.Open(lUserID, c, stream, playback, begin, end));
            out.setValue(h);
        }
        SimDevices.timer.schedule(new Runnable() {
            @Override
            public void run() {
                OnNotifyDecodeVideoDataSuccessListener l = decodeListener;
                if (l != null) {
                    l.nativeNotifyDecodeVideoDataSuccess();
                }
            }
        }, 50, TimeUnit.MILLISECONDS);
        return 0;
    }

    private static boolean hasRecordAt(SimDevices.Channel c, long sec) {
        for (SimDevices.Record r : c.records) {
            long[] s = r.span();
            if (s[0] <= sec && sec < s[1]) {
                return true;
            }
        }
        return false;
    }

    public int playEx(ChannelInfoBean channel, MutableInteger outStreamHandle) {
        int ret = open(handleOf(channel), channel.getChannel(), channel.getRealPlayStream(), false, 0, 0, outStreamHandle);
        channel.setLastError(ret);
        return ret;
    }

    public int stopEx(ChannelInfoBean channel) {
        int h = channel.getRealPlayUlStreamHandle();
        if (h != -1 && SimDevices.streams.remove(h) == null) {
            channel.setLastError(fail(153));
            return -1;
        }
        return 0;
    }

    public int getRecordList(DeviceInfoBean device, ChannelInfoBean channel, long beginSec, long endSec, List<RecordBean> out) {
        SimDevices.Channel c = SimDevices.channel(device.getlUserID(), channel.getChannel());
        if (c == null) {
            return fail(SimDevices.logins.containsKey(device.getlUserID()) ? 3 : 153);
        }
        if (channel.getPlayBackStream() <= c.streams.size()) {
            for (SimDevices.Record r : c.records) {
                long[] s = r.span();
                if (s[0] < endSec && s[1] > beginSec) {
                    out.add(new RecordBean(s[0], s[1], channel.getChannel()));
                }
            }
        }
        return out.isEmpty() ? fail(4) : 0;
    }

    // Record searches finish inside getRecordList, so no search is left open.
    public void PlayBackFindCloseEx(int findHandle) {
    }

    public int PlayBackByTimeEx(int devHandle, int chn, int stream, long beginSec, long endSec, MutableInteger outHandle) {
        return open(devHandle, chn, stream, true, beginSec, endSec, outHandle);
    }

    /**
     * cmd 0 play at 1x, 1 pause, 2 resume, 3 the position in seconds, 6 speed (arg 7..11, 9 = 1x).
     * Without an open playback stream it returns -153.
     */
    public long PlayBackControlEx(ChannelInfoBean channel, int cmd, int arg) {
        synchronized (SimDevices.class) {
            SimDevices.Open o = SimDevices.streams.get(channel.getPlayBackUlStreamHandle());
            if (o == null || !o.playback) {
                return -fail(153);
            }
            if (cmd == 3) {
                return o.position();
            }
            if (cmd > 2 && (cmd != 6 || arg < 7 || arg > 11)) {
                return fail(5);
            }
            o.rebase();
            if (cmd == 6) {
                o.speed = arg;
            } else {
                o.paused = cmd == 1;
                if (cmd == 0) {
                    o.speed = 9;
                }
            }
            return 0;
        }
    }

    public void stopPlayBackEx(int streamHandle, ChannelInfoBean channel) {
        if (SimDevices.streams.remove(streamHandle) == null) {
            fail(153);
        }
    }

    public void setmOnNotifyDecodeVideoDataSuccessListener(OnNotifyDecodeVideoDataSuccessListener l) {
        decodeListener = l;
    }

    public void setmOnNotifyLastErrorListener(OnNotifyLastErrorListener l) {
        lastErrorListener = l;
    }

    public void setNotifyListener(OnNotifyListener l) {
        notifyListener = l;
    }

    /* ------------------------------ audio, record, snapshot ------------------------------ */

    /** Hands 8 kHz 16-bit mono PCM (a 440 Hz tone, 40 ms frames) to the notify listener until stopped. */
    public void startPlayAudioEx(final int streamHandle) {
        if (!SimDevices.streams.containsKey(streamHandle)) {
            fail(153);
            return;
        }
        Thread t = new Thread("sim-audio") {
            @Override
            public void run() {
                int pts = 0;
                long n = 0;
                while (audio == this && SimDevices.streams.containsKey(streamHandle)) {
                    byte[] frame = new byte[640];
                    for (int i = 0; i < 320; i++, n++) {
                        short v = (short) (3000 * Math.sin(2 * Math.PI * 440 * n / 8000));
                        frame[2 * i] = (byte) v;
                        frame[2 * i + 1] = (byte) (v >> 8);
                    }
                    OnNotifyListener l = notifyListener;
                    if (l != null) {
                        l.nativeNotifyDecodeAudioData(frame, 0, frame.length, pts);
                    }
                    pts += 40;
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        audio = t;
        t.start();
    }

    public void stopPlayAudioEx(int streamHandle) {
        audio = null;
    }

    /** Records the live (type 0) or playback (type 1) stream of the channel to channel.mRecordPath. */
    public int startRecordEx(int type, ChannelInfoBean channel) {
        int h = type == 0 ? channel.getRealPlayUlStreamHandle() : channel.getPlayBackUlStreamHandle();
        SimDevices.Open o = SimDevices.streams.get(h);
        if (o == null) {
            return fail(153);
        }
        recording = o;
        recordPath = channel.mRecordPath;
        recordFrom = o.position();
        return 0;
    }

    /** Writes the recording; the stand-in has no frames, so the file describes what it holds. */
    public void stopRecordEx() {
        SimDevices.Open o = recording;
        recording = null;
        if (o == null || recordPath == null) {
            return;
        }
        try {
            File f = new File(recordPath);
            f.getParentFile().mkdirs();
            FileWriter w = new FileWriter(f);
            w.write("Simulated recording of " + o.channel.name + " (stream " + o.stream + ")\nfrom "
                    + new Date(recordFrom * 1000) + "\nto " + new Date(o.position() * 1000) + "\n");
            w.close();
        } catch (Exception e) {
            KLog.e(true, "record write failed: " + e);
        }
    }

    /** Writes a JPEG of the stream's current frame: the channel name and the stream's time. */
    public int snapShotEx(int streamHandle, String path) {
        SimDevices.Open o = SimDevices.streams.get(streamHandle);
        if (o == null) {
            return fail(153);
        }
        SimDevices.Stream s = o.channel.streams.get(o.stream - 1);
        Bitmap b = Bitmap.createBitmap(640, 640 * s.height / s.width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(0xFF263238);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setTextSize(28);
        canvas.drawText(o.channel.name, 24, 48, p);
        canvas.drawText(new Date(o.position() * 1000).toString(), 24, 90, p);
        try {
            File f = new File(path);
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
            return 0;
        } catch (Exception e) {
            KLog.e(true, "snapshot failed: " + e);
            return fail(-1);
        }
    }
}
