/*
 * Mirrors the nested JSON of the video-encode answer as Gson-bound classes. LAPIResponse is the
 * root, and each level exposes the next through a getter, down to a stream's format and
 * resolution. @SerializedName maps the capitalised keys onto fields. A key missing from the answer
 * leaves its object field null and its int 0, so callers walking the chain must expect nulls.
 */
package com.elladex.base.lapi_bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of an IPC's LAPI GET /LAPI/V1.0/Channel/0/Media/VideoEncode:
 * {"Response":{"Data":{"VideoEncoderCfg":[{"StreamID":0,"VideoStreamCfg":{"EncodeFmt":13,
 * "Resolution":{"Width":1920,"Height":1080}}}]}}} (StreamID 0 main, 1 sub, 2 third; EncodeFmt 13
 * is H.265).
 */
public class VideoEncode {

    /**
     * Decode the whole answer into this type; the other classes are reached only through it.
     */
    public static class LAPIResponse {

        @SerializedName("Response")
        private Response response;

        public Response getResponse() {
            return response;
        }
    }

    public static class Response {

        @SerializedName("Data")
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {

        @SerializedName("VideoEncoderCfg")
        private List<VideoEncoderCfg> videoEncoderCfg;

        public List<VideoEncoderCfg> getVideoEncoderCfg() {
            return videoEncoderCfg;
        }
    }

    /**
     * One entry per stream; streamID tells which stream it describes.
     */
    public static class VideoEncoderCfg {

        @SerializedName("StreamID")
        private int streamID;

        @SerializedName("VideoStreamCfg")
        private VideoStreamCfg videoStreamCfg;

        public int getStreamID() {
            return streamID;
        }

        public VideoStreamCfg getVideoStreamCfg() {
            return videoStreamCfg;
        }
    }

    public static class VideoStreamCfg {

        @SerializedName("EncodeFmt")
        private int encodeFmt;

        @SerializedName("Resolution")
        private Resolution resolution;

        public int getEncodeFmt() {
            return encodeFmt;
        }

        public Resolution getResolution() {
            return resolution;
        }
    }

    /**
     * Frame size in pixels.
     */
    public static class Resolution {

        @SerializedName("Width")
        private int width;

        @SerializedName("Height")
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
