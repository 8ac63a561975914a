/*
 * Estimates whether a new stream fits within a memory budget, and fetches the encoding formats of
 * each channel from its device. A lazily created singleton reads the total RAM from /proc/meminfo
 * once and keeps four tenths of it in the static streamMemory. calculateMemory adds up a
 * per-stream cost over the unflagged channels held by RealPlayChannelManager, adds the candidate
 * channel, and sets its notEnoughMemory flag against that budget. When a channel's format is still
 * all zero, it starts queryEncodeFmt, which fills the channel's format list asynchronously, over
 * HTTP or on a background thread depending on the device type.
 */
package com.elladex.ezviewer.presenter;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elladex.base.async_http.GsonRequest;
import com.elladex.base.lapi_bean.VideoEncode.LAPIResponse;
import com.elladex.base.lapi_bean.VideoEncode.VideoEncoderCfg;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.EncodeFmtBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.manager.ChannelListManager;
import com.lanvitia.app.manager.DeviceManager;
import com.lanvitia.app.manager.RealPlayChannelManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class MemoryManager {

    /**
     * Total RAM in MB, set once by the constructor.
     */
    private static int totalMemory;
    /**
     * Budget computed as total / 10 * 4 with integer division, so 3850 gives 385 * 4 = 1540; it
     * stays 0 until getInstance first runs, and it is also 0 if /proc/meminfo could not be read.
     */
    public static int streamMemory ; //可供流使用的内存数


    private static MemoryManager INSTANCE = null;

    /**
     * The first call creates the instance, and that also fills totalMemory and streamMemory.
     */
    public static MemoryManager getInstance() {
        if(INSTANCE == null){
            synchronized (MemoryManager.class){
                if(INSTANCE == null)
                    INSTANCE = new MemoryManager();
            }
        }
        return INSTANCE;
    }


    private MemoryManager(){
        totalMemory = getTotalMemory();
        streamMemory = totalMemory/10*4;
    }

    /**
     * A first line such as "MemTotal:  3943120 kB" splits on whitespace into [MemTotal:, 3943120,
     * kB], and field 1 divided by 1024 gives 3850; any read or parse error returns 0.
     */
    public int getTotalMemory(){
        String meminfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        int totalMemory = 0;
        try {
            FileReader fileReader = new FileReader(meminfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            fields = firstLine.split("\\s+");
            totalMemory = Integer.valueOf(fields[1]) / 1024;// 获得系统总内存，单位是KB，除以1024转换为MB
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalMemory;
    }

    /**
     * 计算H265内存大小
     * @param fmtBean
     * @return
     */
    private int calculateH265Memory(EncodeFmtBean fmtBean){
        // Only formats whose encodeFmt is 1 have a cost; 1920x1080 gives 2073600 / 20000 = 103,
        // plus 25, for 128. Every other format, and any exception such as a null bean, gives 0.
        int result = 0;
        try {
            if (fmtBean.getEncodeFmt() == 1){
                result = fmtBean.getmWidth() * fmtBean.getmHeight() / 20000 + 25;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }



    public void calculateMemory(ChannelInfoBean mChannelInfoBean){
        try {
            EncodeFmtBean fmtBean = mChannelInfoBean.getEncodeFmtBean();
            // All four fields at zero means no format has been fetched yet; the query is
            // asynchronous, so this call still evaluates the current fmtBean.
            if (fmtBean.getEncodeFmt() == 0 && fmtBean.getStreamType() == 0 && fmtBean.getmWidth() == 0 && fmtBean.getmHeight() == 0){
                DeviceInfoBean device = DeviceManager.getInstance().getDeviceInfo(mChannelInfoBean.getDeviceId());
                if (device != null){
                    queryEncodeFmt(device,mChannelInfoBean);
                }
            }
            if (fmtBean.getEncodeFmt() == 1){
                int memory = 0;
                // Each active channel not already flagged contributes its cost, so flagged
                // channels do not use up budget; the candidate's own cost is added after the loop.
                List<ChannelInfoBean> list = RealPlayChannelManager.getInstance().getChannels();
                for (int j = 0; j < list.size(); j++) {
                    ChannelInfoBean bean = list.get(j);
                    if (!bean.notEnoughMemory){
                        memory = memory+ calculateH265Memory(bean.getEncodeFmtBean());
                    }
                }
                memory = memory + calculateH265Memory(fmtBean);
                // Only a total strictly above the budget flags the channel, so an exact fit
                // passes; formats other than 1 and any exception leave the flag untouched.
                if (memory > streamMemory){
                    mChannelInfoBean.notEnoughMemory = true;
                }else {
                    mChannelInfoBean.notEnoughMemory = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Issues one query for each channel that ChannelListManager lists for the device.
     */
    public void queryEncodeFmt(DeviceInfoBean deviceInfo) {
        List<ChannelInfoBean> data = ChannelListManager.getInstance().getChannelList(deviceInfo.getDeviceId());
        for (final ChannelInfoBean channelInfoBean : data) {
            queryEncodeFmt(deviceInfo, channelInfoBean);
        }
    }

    /**
     * Only device types 0 and 1 are queried, and any other type does nothing. The channel's format
     * list is replaced from a network callback or a worker thread, not on the caller's thread.
     */
    private void queryEncodeFmt(final DeviceInfoBean device, final ChannelInfoBean channel){
        if (device.getByDVRType() == 0) {
            LoginInfoBean loginInfoBean = device.getLoginInfoBean();
            // Skips the request when the login has no IP or when the port is -1.
            if (loginInfoBean.getIp() == null || loginInfoBean.getPort() == -1) {
                return;
            }
            String url = "http://"+ loginInfoBean.getIp() + ":" + loginInfoBean.getPort() + "/LAPI/V1.0/Channel/0/Media/VideoEncode";

            GsonRequest<LAPIResponse> jsonRequest = new GsonRequest<LAPIResponse>(url, LAPIResponse.class,
                    new Response.Listener<LAPIResponse>() {
                        @Override
                        public void onResponse(LAPIResponse response) {
                            try{
                                // A missing part anywhere in the response throws inside this try
                                // and leaves the channel's list unchanged.
                                List<VideoEncoderCfg> videoEncoderCfgs = response.getResponse().getData().getVideoEncoderCfg();
                                List<EncodeFmtBean> fmtBeans = new ArrayList<>();
                                for(int i =0;i<videoEncoderCfgs.size();i++){
                                    EncodeFmtBean fmtBean = new EncodeFmtBean();
                                    VideoEncoderCfg videoEncoderCfg = videoEncoderCfgs.get(i);
                                    // Stream id 2 maps to type 3, 1 maps to 2 and anything else
                                    // maps to 1; only encode format 13 sets encodeFmt to 1, and
                                    // other formats keep the bean's default.
                                    if (videoEncoderCfg.getStreamID() == 2){
                                        fmtBean.setStreamType(3);
                                    }else if (videoEncoderCfg.getStreamID() == 1){
                                        fmtBean.setStreamType(2);
                                    }else {
                                        fmtBean.setStreamType(1);
                                    }
                                    if (videoEncoderCfg.getVideoStreamCfg().getEncodeFmt() == 13){
                                        fmtBean.setEncodeFmt(1);
                                    }
                                    fmtBean.setmHeight(videoEncoderCfg.getVideoStreamCfg().getResolution().getHeight());
                                    fmtBean.setmWidth(videoEncoderCfg.getVideoStreamCfg().getResolution().getWidth());
                                    fmtBeans.add(fmtBean);
                                }
                                channel.setEncodeFmtBeanList(fmtBeans);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                }
            });
            // 30-second timeout, one retry and a backoff multiplier of 1.0; the request runs on
            // the application's shared queue.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            CustomApplication.getHttpQueue().add(jsonRequest);
        }else if (device.getByDVRType() == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<CustomStreamBean> streamBeans = new ArrayList<>();
                    PlayerWrapper playerWrapper = new PlayerWrapper();
                    // getStreamCfg fills streamBeans in place; this blocking call runs on its own
                    // thread so the caller is not held up.
                    playerWrapper.getStreamCfg(device.getlUserID(), channel.getVideoChlDetailInfoBean().getDwChlIndex(), streamBeans, new VideoStreamBean());
                    List<EncodeFmtBean> fmtBeans = new ArrayList<>();
                    for (int j = 0; j < streamBeans.size(); j++) {
                        CustomStreamBean streamBean = streamBeans.get(j);
                        EncodeFmtBean fmtBean = new EncodeFmtBean();
                        // Stream type 3 stays 3, 1 becomes 2 and any other becomes 1; encode
                        // format 7 sets encodeFmt to 1.
                        if (streamBean.getStreamType() == 3){
                            fmtBean.setStreamType(3);
                        }else if (streamBean.getStreamType() == 1){
                            fmtBean.setStreamType(2);
                        }else {
                            fmtBean.setStreamType(1);
                        }
                        if (streamBean.getEncodeFmt() == 7){
                            fmtBean.setEncodeFmt(1);
                        }
                        fmtBean.setmHeight(streamBean.getmPixelBean().getmHeight());
                        fmtBean.setmWidth(streamBean.getmPixelBean().getmWidth());
                        fmtBeans.add(fmtBean);
                    }
                    channel.setEncodeFmtBeanList(fmtBeans);
                }
            }).start();
        }
    }


}
