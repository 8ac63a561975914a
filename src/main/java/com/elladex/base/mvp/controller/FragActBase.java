/*
 * Gives every screen the shared lifecycle plumbing. It subscribes the activity to the event bus in
 * onCreate and removes it in onDestroy, so each screen receives every APIMessage and ViewMessage
 * posted while it lives. Subclasses supply their context, theme and handling of API answers
 * through the abstract hooks. They launch other screens through openAct, which resolves the
 * generated subclass.
 */
package com.elladex.base.mvp.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.DialogUtil;

/**
 * The base of the app's screens. It registers the screen on the event bus, applies the theme
 * once the views are bound (initView) and starts other screens through their generated class.
 */
public abstract class FragActBase extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before registration so the subclass has set mContext before any event can arrive.
        setSubClassContext();
        // EventBus throws on a second registration of the same object, so the screen registers
        // only when it is not registered yet.
        if (!EventBusUtil.getInstance().isRegistered(this)) {
            EventBusUtil.getInstance().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops events from reaching a screen that is being torn down.
        unRegister();
        super.onDestroy();
    }

    public void unRegister() {
        EventBusUtil.getInstance().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super, so the FragmentActivity has already passed the result on to its
        // fragments.
        onActivityResultCallback(requestCode, resultCode, data);
    }

    /** The non-generic form that the generated X_ classes implement for HasViews. */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /** Runs once the views are bound, before the screen's main(). */
    public void initView() {
        iniTheme();
    }

    /** The periodic "repeat" broadcast. */
    public void receivedHeartBeat(Intent intent) {
    }

    public void post(ViewMessage msg) {
        EventBusUtil.getInstance().post(msg);
    }

    public void openAct(Class<?> cls, boolean flag) {
        openAct(new Intent(), cls, flag);
    }

    /** Starts cls, through its generated subclass cls_ where one exists. */
    public void openAct(Intent intent, Class<?> cls, boolean flag) {
        intent.setClass(this, generatedClass(cls));
        startActivity(intent);
    }

    public static Class<?> generatedClass(Class<?> cls) {
        try {
            // For example, com.app.MainAct becomes com.app.MainAct_. When no such class exists,
            // the plain class is started.
            return Class.forName(cls.getName() + "_");
        } catch (ClassNotFoundException e) {
            return cls;
        }
    }

    public void showProgressDialog() {
        DialogUtil.showProgressDialog(this);
    }

    public void dismissProgressDialog() {
        DialogUtil.dismissProgressDialog();
    }

    public void onEventMainThread(ViewMessage msg) {
    }

    public abstract void setSubClassContext();

    public abstract void iniTheme();

    public abstract void refreshUI();

    /**
     * Every registered screen receives every APIMessage, so implementations must check msg.event
     * before acting.
     */
    public abstract void onEventMainThread(APIMessage msg);

    protected abstract void onActivityResultCallback(int requestCode, int resultCode, Intent data);
}
