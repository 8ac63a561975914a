package com.elladex.base.http;

/**
 * The cloud server's address and the account kind of this build.
 */
public class HttpUrl {

    /** 0: accounts are e-mail addresses; otherwise mobile numbers. */
    public static final int VERSION_TYPE = 0;

    /** Base URL of the cloud server; the start and the tests set it to the stand-in's. */
    public static String SERVER = "http://127.0.0.1:8080";
}
