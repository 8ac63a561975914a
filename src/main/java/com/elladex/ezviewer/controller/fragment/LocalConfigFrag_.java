/*
 * Subclass of LocalConfigFrag that builds its view and wires its fields and listeners. onCreate
 * makes this instance's OnViewChangedNotifier the current one, so init_ registers the fragment
 * with it, and then restores the previous notifier. onCreateView uses the superclass view, or
 * inflates frag_local_config if there is none. onViewCreated fires the notifier, which calls
 * onViewChanged: it binds mShots and mPortrait, attaches the click and checked-change handlers,
 * and then runs initView() and main(). New instances come from builder().
 */
package com.elladex.ezviewer.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.TelViewCCTV.mobile.phone.R;

/**
 * Inflates frag_local_config, binds the views and listeners of LocalConfigFrag, then runs
 * initView() and main().
 */
public final class LocalConfigFrag_
    extends LocalConfigFrag
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Each instance has its own notifier, and only listeners registered while it is the current
     * one are told when the view is ready.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private View contentView_;

    /**
     * registerOnViewChangedListener adds the listener to whichever notifier is current, which is
     * why onCreate swaps notifiers before calling this.
     */
    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        // Lookups made before onCreateView, or when no view was made, return null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_, and the restore after super.onCreate, so that only this
        // fragment's registration lands on its notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass supplies no view; attachToRoot is false
        // because the fragment's view is added to the container elsewhere.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_local_config, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // If the layout lacks these ids, the fields are set to null.
        mShots = ((RadioGroup) hasViews.findViewById(R.id.lcShots));
        mPortrait = ((CheckBox) hasViews.findViewById(R.id.lcPortrait));
        {
            View view = hasViews.findViewById(R.id.lcMenu);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LocalConfigFrag_.this.clickMenu();
                    }

                }
                );
            }
        }
        // One listener serves all three shot buttons; clickShots gets the clicked view so it can
        // tell them apart.
        View.OnClickListener shotsListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LocalConfigFrag_.this.clickShots(view);
            }

        };
        for (int id : new int[] {R.id.lcShots1, R.id.lcShots3, R.id.lcShots5}) {
            View view = hasViews.findViewById(id);
            if (view!= null) {
                view.setOnClickListener(shotsListener);
            }
        }
        {
            // checkPortrait runs on every checked change of the box, including changes set from
            // code.
            View view = hasViews.findViewById(R.id.lcPortrait);
            if (view!= null) {
                ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        LocalConfigFrag_.this.checkPortrait(isChecked);
                    }

                }
                );
            }
        }
        // initView and main run only after every field and listener above is bound, so they can
        // use them.
        initView();
        main();
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, LocalConfigFrag>
    {

        @Override
        public LocalConfigFrag build() {
            // The builder's argument bundle becomes the fragment's arguments.
            LocalConfigFrag_ fragment_ = new LocalConfigFrag_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
