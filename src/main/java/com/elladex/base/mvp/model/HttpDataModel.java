/*
 * Puts every call to the cloud service through one request pipeline. Public methods only choose an
 * event code, a request body, a success text and a Reader. The body is built by body or account,
 * or is a bean that Gson serialises. call sends the request through the app's Volley queue and
 * turns the answer's code into an APIMessage posted on the event bus. A Reader runs only for a
 * successful answer and decides the message data, sometimes writing local state through
 * LocalDataModel on the way. Results never come back to the caller directly; screens pick them up
 * in onEventMainThread(APIMessage) by event code.
 */
package com.elladex.base.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.TelViewCCTV.mobile.phone.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elladex.base.async_http.GsonRequest;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.http.bean.CancelEquipmentBind;
import com.elladex.ezviewer.model.http.bean.CancelSharedEquipment;
import com.elladex.ezviewer.model.http.bean.CheckVerificationCodeBean;
import com.elladex.ezviewer.model.http.bean.ModifyPasswordBean;
import com.elladex.ezviewer.model.http.bean.NetWorkTest;
import com.elladex.ezviewer.model.http.bean.VerificationCodeBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_ACCEPT_EQUIPMENT_ALARM;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_BIND_EQUIPMENT;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_CANAEL_EQUIPMENT_BIND;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_CANCEL_EQUIPMENT_SHARED;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_CHECK_VERIFICY_CODE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_CHECK_VERSION;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_DEVICE_ALARM_PUSH;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_GET_EQUIPMENT_INFO;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_GET_NETDELAY_RESULT;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_GET_NETTEST_RESULT;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_GET_SINGLE_DEVICE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_GET_VERIFICATION_CODE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MODIFY_PASSWORD;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_NETWORK_TEST;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_SHARE_EQUIPMENT;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_USER_LOGIN;

/**
 * The cloud service. Each call POSTs a JSON request (its type in "t") to HttpUrl.SERVER/api and
 * posts the answer on the event bus as an APIMessage, from the main thread.
 */
public class HttpDataModel {

    /**
     * Decodes answer data inside readers; it is separate from GsonRequest's own instance.
     */
    private static final Gson GSON = new Gson();

    private static HttpDataModel instance;

    /**
     * The application context, so the singleton holds on to no screen.
     */
    private final Context context;

    /**
     * Bound to the main looper; slow readers hand their result back through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Turns the data of a successful answer into the message's data. */
    private interface Reader {
        /**
         * Called only when the answer's code is 0. data is the answer's "data" member, null when
         * the answer has none. The return value becomes APIMessage.data.
         */
        Object read(JsonElement data);
    }

    private HttpDataModel(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads calling at the same time cannot create two instances. Only
     * the context of the first call is kept; later contexts are ignored.
     */
    public static synchronized HttpDataModel getInstance(Context context) {
        if (instance == null) {
            instance = new HttpDataModel(context.getApplicationContext());
        }
        return instance;
    }

    public void login(String user, String passwordMD5) {
        // The password travels already hashed, and the message data is the answer's data read as a
        // string.
        call(APIEVENT_USER_LOGIN, body("Login", "u", user, "p", passwordMD5),
                R.string.cloud_login_ok, new Reader() {
            @Override
            public Object read(JsonElement data) {
                return data.getAsString();
            }
        }, false);
    }

    public void modifyPassWord(ModifyPasswordBean bean) {
        // A null reader means a successful message carries only the okText and null data.
        call(APIEVENT_MODIFY_PASSWORD, bean, R.string.cloud_password_changed, null, false);
    }

    public void getVetificationCod(VerificationCodeBean bean) {
        call(APIEVENT_GET_VERIFICATION_CODE, bean, R.string.cloud_code_sent, null, false);
    }

    public void checkVetificationCod(CheckVerificationCodeBean bean) {
        call(APIEVENT_CHECK_VERIFICY_CODE, bean, R.string.cloud_code_ok, null, false);
    }

    /** The account's devices (bound and shared to it), or null when it has none. */
    public void getDeviceInfo() {
        // devices(false) stores each device's push flag locally and posts the whole list.
        call(APIEVENT_GET_EQUIPMENT_INFO, account("DeviceList"),
                R.string.cloud_done, devices(false), false);
    }

    /** The account's device with this serial, or null. */
    public void getSingleDeviceInfo(String sn) {
        // The same DeviceList request, narrowed by sn; devices(true) posts only the first match.
        call(APIEVENT_GET_SINGLE_DEVICE, account("DeviceList", "sn", sn),
                R.string.cloud_done, devices(true), false);
    }

    /** Binds the device of the registration code to the account; data is the device. */
    public void bindDevice(String registrationCode) {
        call(APIEVENT_BIND_EQUIPMENT, account("Bind", "code", registrationCode),
                R.string.cloud_bound, as(DeviceInfoBean.class), false);
    }

    public void cancelEquipmentBind(CancelEquipmentBind bean) {
        call(APIEVENT_CANAEL_EQUIPMENT_BIND, bean, R.string.cloud_unbound, null, false);
    }

    /** Shares the device of serial sn of account user with the account target. */
    public void shareDevice(String user, String passwordMD5, String sn, String target) {
        // The credentials are passed in by the caller, not read from the stored account as
        // account() does.
        call(APIEVENT_SHARE_EQUIPMENT, body("Share", "u", user, "p", passwordMD5, "sn", sn, "st", target),
                R.string.cloud_shared, null, false);
    }

    public void cancelEquipmentShared(CancelSharedEquipment bean) {
        call(APIEVENT_CANCEL_EQUIPMENT_SHARED, bean, R.string.cloud_share_cancelled, null, false);
    }

    /** Once the cloud keeps it, the setting is stored locally too. */
    public void setAlarmPush(final String sn, final boolean on) {
        // The flag travels as the string "true" or "false", because body only takes strings.
        call(APIEVENT_ACCEPT_EQUIPMENT_ALARM, account("AlarmPush", "sn", sn, "on", String.valueOf(on)),
                R.string.cloud_done, new Reader() {
            @Override
            public Object read(JsonElement data) {
                // Reached only after the cloud has answered with code 0, so a refused change never
                // reaches the local table.
                LocalDataModel.getInstance(context).saveAlarmPushState(sn, on);
                return null;
            }
        }, false);
    }

    /** Data is {key, latest firmware version for version}. */
    public void getLatestVersion(final String key, String version) {
        call(APIEVENT_CHECK_VERSION, body("Version", "v", version),
                R.string.cloud_done, new Reader() {
            @Override
            public Object read(JsonElement data) {
                // The key is echoed back so the subscriber can tell which pending check this
                // answer belongs to, since all checks share one event code.
                return new String[]{key, data.getAsString()};
            }
        }, false);
    }

    /** The alarm events of the account's devices, their pictures downloaded to local files. */
    public void getAlarmMessages() {
        // slow is true here because this reader blocks on one download per picture.
        call(APIEVENT_DEVICE_ALARM_PUSH, account("AlarmList"), R.string.cloud_done, new Reader() {
            @Override
            public Object read(JsonElement data) {
                // Pictures go into an "alarm" folder in the app's external files directory; mkdirs
                // does nothing when the folder already exists.
                File dir = new File(context.getExternalFilesDir(null), "alarm");
                dir.mkdirs();
                List<EvenListBean> events = new ArrayList<EvenListBean>();
                for (JsonElement element : data.getAsJsonArray()) {
                    JsonObject o = element.getAsJsonObject();
                    EvenListBean event = new EvenListBean();
                    event.setDeviceId(o.get("deviceId").getAsString());
                    event.setDeviceName(o.get("deviceName").getAsString());
                    event.setDwChannel(o.get("channel").getAsInt());
                    event.setChannelName(o.get("channelName").getAsString());
                    event.setAlarmType(o.get("type").getAsString());
                    event.setAlertTime(o.get("time").getAsString());
                    // Each event is tagged with the local user id, not with a value from the
                    // answer.
                    event.setUid(StringUtils.getUserId(context));
                    StringBuilder paths = new StringBuilder();
                    // n counts every listed picture, failed downloads included, so a file name's
                    // index matches the picture's position in pics.
                    int n = 0;
                    for (JsonElement url : o.getAsJsonArray("pics")) {
                        // For example, device D1, channel 2, time 1500 and the second picture give
                        // D1_2_1500_1.jpg. The name is the same on every fetch, so download reuses
                        // a file that is already present.
                        File file = new File(dir, event.getDeviceId() + "_" + o.get("channel") + "_"
                                + event.getAlertTime() + "_" + n++ + ".jpg");
                        if (download(url.getAsString(), file)) {
                            // Only pictures that downloaded join the comma-separated list; with
                            // none, the path is an empty string.
                            paths.append(paths.length() == 0 ? "" : ",").append(file.getPath());
                        }
                    }
                    event.setPicPath(paths.toString());
                    events.add(event);
                }
                return events;
            }
        }, true);
    }

    /** Data is the test with the URL the device uploads to. */
    public void netWorkTest(NetWorkTest test) {
        call(APIEVENT_NETWORK_TEST, test, R.string.cloud_done, as(NetWorkTest.class), false);
    }

    /** Data is the test with its sizeper, or null (not finished yet). */
    public void getNetTestResult(NetWorkTest test) {
        call(APIEVENT_GET_NETTEST_RESULT, body("nettestresult", "sn", test.getSn()),
                R.string.cloud_done, as(NetWorkTest.class), false);
    }

    /** Data is the test with the device's delay in ms. */
    public void getNetDelayResult(String sn) {
        call(APIEVENT_GET_NETDELAY_RESULT, body("netdelay", "sn", sn),
                R.string.cloud_done, as(NetWorkTest.class), false);
    }

    private Reader as(final Class<?> clazz) {
        return new Reader() {
            @Override
            public Object read(JsonElement data) {
                // Gson maps the data onto clazz; null data gives null.
                return GSON.fromJson(data, clazz);
            }
        };
    }

    /** Reads a device list and keeps each device's alarm-push setting locally. */
    private Reader devices(final boolean single) {
        return new Reader() {
            @Override
            public Object read(JsonElement data) {
                List<DeviceInfoBean> list = new ArrayList<DeviceInfoBean>();
                for (JsonElement element : data.getAsJsonArray()) {
                    // Each listed device must carry a boolean "push" member, which is stored
                    // against its sn before the device is added.
                    DeviceInfoBean device = GSON.fromJson(element, DeviceInfoBean.class);
                    LocalDataModel.getInstance(context).saveAlarmPushState(device.getSn(),
                            element.getAsJsonObject().get("push").getAsBoolean());
                    list.add(device);
                }
                // An empty list becomes null, so subscribers see null for an account with no
                // devices or an sn with no match.
                if (list.isEmpty()) {
                    return null;
                }
                // With single, any matches after the first are dropped.
                return single ? list.get(0) : list;
            }
        };
    }

    /**
     * keyValues alternates names and values. For example, body("Version", "v", "1.2") gives
     * {"t":"Version","v":"1.2"}. An odd count throws ArrayIndexOutOfBoundsException.
     */
    private static JsonObject body(String t, String... keyValues) {
        JsonObject o = new JsonObject();
        o.addProperty("t", t);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** A request of the logged-in account. */
    private JsonObject account(String t, String... keyValues) {
        JsonObject o = body(t, keyValues);
        // Added after keyValues, so these stored credentials overwrite any u or p a caller passed.
        o.addProperty("u", StringUtils.getUserName(context));
        o.addProperty("p", StringUtils.getPassWordAfterMD5(context));
        return o;
    }

    /**
     * Sends body; the answer becomes APIMessage(event, ...). With slow, reader runs on a worker
     * thread (it may download).
     */
    private void call(final int event, Object body, final int okText, final Reader reader, final boolean slow) {
        // Every call is a POST through the body constructor, so answers are never cached.
        GsonRequest<JsonObject> request = new GsonRequest<JsonObject>(HttpUrl.SERVER + "/api", body, JsonObject.class,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject answer) {
                        // The answer must have an integer code, and 0 means success.
                        int code = answer.get("code").getAsInt();
                        final JsonElement data = answer.get("data");
                        if (code != 0) {
                            String[] errors = context.getResources().getStringArray(R.array.cloud_errors);
                            // Codes past the end of the array map to its last entry. With 5
                            // strings, code 9 picks errors[4].
                            post(event, false, errors[Math.min(code, errors.length - 1)], null);
                        } else if (reader == null) {
                            post(event, true, context.getString(okText), null);
                        } else if (!slow) {
                            // A fast reader runs right on the delivery thread before the message
                            // is posted.
                            post(event, true, context.getString(okText), reader.read(data));
                        } else {
                            // Each slow answer gets its own thread. The result is handed back
                            // through the main-looper handler, so the event is posted from the
                            // main thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    final Object result = reader.read(data);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            post(event, true, context.getString(okText), result);
                                        }
                                    });
                                }
                            }.start();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts, HTTP errors and ParseErrors from GsonRequest all land here and
                        // share one network-error text.
                        KLog.e(true, KLog.wrapKeyValue("error", error));
                        post(event, false, context.getString(R.string.networkerror_text), null);
                    }
                });
        // A request that changes the account must not be sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        // Goes onto the app-wide Volley queue. The policy above gives a 10 s timeout and no retry,
        // so the 1f backoff never applies.
        CustomApplication.getHttpQueue().add(request);
    }

    private static void post(int event, boolean success, String description, Object data) {
        // EventBus delivers onEventMainThread handlers on the main thread, whichever thread posts.
        EventBusUtil.getInstance().post(new APIMessage(event, success, description, data));
    }

    private static boolean download(String url, File file) {
        // An existing file counts as downloaded, so repeated fetches of the same event skip the
        // network.
        if (file.exists()) {
            return true;
        }
        try {
            if (FileUtil.copyStream(new URL(url).openStream(), file.getPath())) {
                return true;
            }
        } catch (IOException e) {
            KLog.e(true, KLog.wrapKeyValue("download", url));
        }
        // Reached when the copy fails or throws IOException. The partial file is removed so the
        // exists check above does not accept it next time.
        file.delete();
        return false;
    }
}
