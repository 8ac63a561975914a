/*
 * Inflates the alarm fragment's layout, binds its views and wires its clicks to AlarmFrag's
 * actions. onCreate registers this fragment as a views-changed listener, with its own notifier
 * swapped in around super.onCreate. onCreateView keeps the content view, inflating frag_alarm when
 * the superclass returns none. onViewCreated then notifies onViewChanged, which looks up the
 * views, sets the menu and row click listeners and calls initView and main, so the device list
 * loads only after the views exist. FragmentBuilder_ creates instances that carry the builder's
 * arguments.
 */
package com.elladex.ezviewer.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;

public final class AlarmFrag_
    extends AlarmFrag
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Set in onCreateView and read by findViewById.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            // Before onCreateView there is no view, so every lookup gives null.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the superclass is used as is; frag_alarm is only the fallback.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_alarm, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only once the view exists, so findViewById can reach its children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mRelative1 = hasViews.findViewById(R.id.relative1);
        mTextView1 = hasViews.findViewById(R.id.textView1);
        mAlarmMenu = hasViews.findViewById(R.id.alarmMenu);
        listView = ((ListView) hasViews.findViewById(R.id.alarmList));
        mAlarmEmpty = ((TextView) hasViews.findViewById(R.id.alarmEmpty));
        // A missing view leaves that action unwired instead of throwing.
        if (mAlarmMenu!= null) {
            mAlarmMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AlarmFrag_.this.clickMenu();
                }

            }
            );
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AlarmFrag_.this.alarmList(position);
                }

            }
            );
        }
        initView();
        main();
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, AlarmFrag>
    {

        @Override
        public AlarmFrag build() {
            AlarmFrag_ fragment_ = new AlarmFrag_();
            // The arguments gathered by the builder are attached before the fragment is handed
            // out.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
