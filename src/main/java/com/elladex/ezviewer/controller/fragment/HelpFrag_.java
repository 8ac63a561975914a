/*
 * Binds HelpFrag to frag_help. onCreate installs this fragment's own OnViewChangedNotifier around
 * super.onCreate and registers the fragment with it through init_. onViewCreated fires the
 * notifier, and onViewChanged attaches the menu, feedback and guide listeners before calling
 * initView. No fields are assigned and no main is called, because HelpFrag keeps no view
 * references. The builder returns this subclass with the caller's arguments.
 */
package com.elladex.ezviewer.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TelViewCCTV.mobile.phone.R;

/**
 * Inflates frag_help and binds the clicks of HelpFrag, then runs initView().
 */
public final class HelpFrag_
    extends HelpFrag
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Owned by this instance; init_ makes this fragment its only listener.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Set by onCreateView and used as the search root for findViewById.
     */
    private View contentView_;

    /**
     * Must run while this instance's notifier is the static one, which is why onCreate calls it
     * between the two replaceNotifier calls.
     */
    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        // Lookups before onCreateView return null, so none of the listeners below would be
        // attached.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap sends init_'s registration to this instance's notifier; the previous notifier
        // comes back after super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates frag_help only when the parent class supplied no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_help, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so all three ids can be found.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        {
            // Each view is looked up and bound on its own, so a missing id leaves only that action
            // unbound.
            View view = hasViews.findViewById(R.id.helpMenu);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HelpFrag_.this.clickMenu();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.helpFeedback);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HelpFrag_.this.clickFeedback();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.helpGuide);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HelpFrag_.this.clickGuide();
                    }

                }
                );
            }
        }
        // Only initView runs here, because HelpFrag has no main.
        initView();
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, HelpFrag>
    {

        @Override
        public HelpFrag build() {
            // Returns the subclass so every fragment from the builder has these click bindings.
            HelpFrag_ fragment_ = new HelpFrag_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
