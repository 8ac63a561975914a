/*
 * A screen with three actions: the menu button posts a toggle message on the bus, and the other
 * two open the feedback and guide activities through FragBase.openAct. It keeps no state and
 * ignores API messages.
 */
package com.elladex.ezviewer.controller.fragment;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.ezviewer.controller.activity.Feedback;
import com.elladex.ezviewer.controller.activity.GuideActivity;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_TOGGlE;

/**
 * 帮助: opens the feedback screen and the guide.
 */
public class HelpFrag extends FragBase {

    void clickMenu() {
        post(new ViewMessage(APIEVENT_MENU_TOGGlE, null));
    }

    void clickFeedback() {
        openAct(Feedback.class, false);
    }

    void clickGuide() {
        openAct(GuideActivity.class, false);
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {
    }

    @Override
    public void onEventMainThread(APIMessage msg) {
    }
}
