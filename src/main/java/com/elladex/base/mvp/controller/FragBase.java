/*
 * Gives each section of the main screen the same event-bus lifecycle as FragActBase. It registers
 * in onCreate, unregisters in onDestroy and keeps the hosting activity from onAttach. Other
 * screens are opened through the host activity, using the same generated-class lookup.
 */
package com.elladex.base.mvp.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;

/**
 * The base of the main screen's sections. Like FragActBase it registers on the event bus and
 * applies the theme once the views are bound. onCreateView is left to the generated subclass.
 */
public abstract class FragBase extends Fragment {

    protected Fragment mContext;

    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before onCreate runs, so the activity is already available inside
        // setSubClassContext.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSubClassContext();
        // Avoids the exception EventBus throws when the same object registers a second time.
        if (!EventBusUtil.getInstance().isRegistered(this)) {
            EventBusUtil.getInstance().register(this);
        }
    }

    @Override
    public void onDestroy() {
        unRegister();
        super.onDestroy();
    }

    public void unRegister() {
        EventBusUtil.getInstance().unregister(this);
    }

    /** Runs once the views are bound, before the section's main(). */
    public void initView() {
        iniTheme();
    }

    public void post(ViewMessage msg) {
        EventBusUtil.getInstance().post(msg);
    }

    public void openAct(Class<?> cls, boolean flag) {
        openAct(new Intent(), cls, flag);
    }

    /** Starts cls, through its generated subclass cls_ where one exists. */
    public void openAct(Intent intent, Class<?> cls, boolean flag) {
        // getActivity() is the launch context, so this must run while the fragment is attached.
        intent.setClass(getActivity(), FragActBase.generatedClass(cls));
        startActivity(intent);
    }

    public abstract void setSubClassContext();

    public abstract void iniTheme();

    /**
     * Receives every APIMessage on the bus, so implementations filter by msg.event.
     */
    public abstract void onEventMainThread(APIMessage msg);
}
