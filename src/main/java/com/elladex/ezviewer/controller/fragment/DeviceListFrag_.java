/*
 * Wires DeviceListFrag to the act_equipment_list layout through the AndroidAnnotations view-change
 * notifier. onCreate registers this fragment with a notifier that the instance owns, onCreateView
 * keeps the root view, and onViewCreated fires the notifier, which calls onViewChanged.
 * onViewChanged looks up each view through findViewById and attaches the menu, add, cloud-add and
 * list-item listeners. It then calls initView and main, so those two run only after every field is
 * assigned. The builder returns this subclass with the caller's arguments, so the bindings are
 * always present.
 */
package com.elladex.ezviewer.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of DeviceListFrag that inflates the device list layout, binds its views and click
 * handlers (the list's item click passes the raw position, which counts the pull header), then
 * runs initView and main.
 */
public final class DeviceListFrag_ extends DeviceListFrag implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Belongs to this instance, and its only registered listener is this fragment, so
     * notifyViewChanged reaches onViewChanged and nothing else.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view that onCreateView returned; findViewById searches only beneath it.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView has run there is no root, so every lookup yields null and the null
        // checks in onViewChanged skip the listener setup.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one around super.onCreate, so the
        // registration below lands on it; the previous notifier is restored afterwards so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent class wins, and the layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.act_equipment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated has finished, when the view
        // hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mRelative1 = hasViews.findViewById(R.id.relative1);
        mTextView1 = hasViews.findViewById(R.id.textView1);
        listView = (PullToRefreshListView) hasViews.findViewById(R.id.aelEquipmentList);
        mAelMenu = hasViews.findViewById(R.id.aelMenu);
        mAelAdd = hasViews.findViewById(R.id.aelAdd);
        mAelAddCloud = hasViews.findViewById(R.id.aelAddCloud);
        mDevicetext = (TextView) hasViews.findViewById(R.id.devicetext);
        if (mAelMenu != null) {
            mAelMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DeviceListFrag_.this.clickMenu();
                }
            });
        }
        if (mAelAdd != null) {
            mAelAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DeviceListFrag_.this.clickAdd(view);
                }
            });
        }
        if (mAelAddCloud != null) {
            mAelAddCloud.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DeviceListFrag_.this.clickAddCloud();
                }
            });
        }
        if (listView != null) {
            listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DeviceListFrag_.this.aelEquipmentList(position);
                }
            });
        }
        // The order matters because initView and main use the fields assigned above.
        initView();
        main();
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, DeviceListFrag> {

        @Override
        public DeviceListFrag build() {
            // The builder hands out the subclass rather than DeviceListFrag, so the view bindings
            // and click handlers above are present.
            DeviceListFrag_ fragment_ = new DeviceListFrag_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
