/*
 * Shows the current user's alarm events from LocalDataModel and reacts to the row buttons and to
 * bus messages. main sets the texts and the empty view, then refreshList loads the events and
 * installs an EventListAdapter that reports button clicks back to onClick. refreshList then marks
 * the events read and posts VIEW_POST_EVENT_LIST. mEvents is shared between refreshList and
 * onClick, whose view tags index into it, and a successful alarm push reloads it.
 */
package com.elladex.ezviewer.controller.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.controller.activity.ActAlarmPic;
import com.elladex.ezviewer.controller.adapter.EventListAdapter;
import com.elladex.ezviewer.model.db.bean.EvenListBean;

import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_DEVICE_ALARM_PUSH;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_PLAY_BACK;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_TOGGlE;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_POST_EVENT_LIST;

/**
 * 事件列表: the alarm events of the current user, newest first. Showing them marks them read.
 */
public class EventListFrag extends FragBase implements View.OnClickListener {

    TextView mTitle, mEmpty;
    ListView mListView;
    /**
     * Replaced on every refresh, and the adapter is rebuilt with it, so row tags always index the
     * list that was loaded last.
     */
    private List<EvenListBean> mEvents;

    void clickMenu() {
        // Posts the toggle with no payload; whichever component listens for APIEVENT_MENU_TOGGlE
        // handles the menu.
        post(new ViewMessage(APIEVENT_MENU_TOGGlE, null));
    }

    void main() {
        mTitle.setText(R.string.fe_events_title);
        mEmpty.setText(R.string.fe_events_empty);
        // With no events, the list hides and mEmpty shows.
        mListView.setEmptyView(mEmpty);
        refreshList();
    }

    private void refreshList() {
        LocalDataModel model = LocalDataModel.getInstance(getActivity());
        String uid = model.getUserId();
        mEvents = model.getEvents(uid);
        mListView.setAdapter(new EventListAdapter(mEvents, getActivity(), this));
        // Runs after getEvents and after the adapter is set, so the list is loaded before its read
        // state changes.
        model.markEventsRead(uid);
        // MainAct refreshes the unread count
        post(new ViewMessage(VIEW_POST_EVENT_LIST, null));
    }

    /** The picture and video buttons of a row; the tag is the row's position. */
    @Override
    public void onClick(View v) {
        EvenListBean bean = mEvents.get((Integer) v.getTag());
        // Any button id other than iePicture takes the playback branch, not only the video button.
        if (v.getId() == R.id.iePicture) {
            Intent intent = new Intent();
            intent.putExtra("event", bean);
            openAct(intent, ActAlarmPic.class, true);
        } else {
            // MainAct opens playback with "playLive" = bean
            post(new ViewMessage(APIEVENT_MENU_PLAY_BACK, bean));
        }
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
        // New events, already saved by MainAct
        if (msg.event == APIEVENT_DEVICE_ALARM_PUSH && msg.success) {
            refreshList();
        }
    }
}
