/*
 * Binds FavoritesFrag to frag_fe_list through its own OnViewChangedNotifier. onCreate registers
 * this fragment, onViewCreated fires the notifier, and onViewChanged fills the fields.
 * onViewChanged then attaches the menu, add and list-item listeners. The item listener passes the
 * adapter position to clickGroup, which uses it as an index into mFavorites. initView and main run
 * last because main writes to the bound views, and the builder creates this subclass so these
 * bindings exist.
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

/**
 * Subclass of FavoritesFrag that inflates its layout and binds its views and listeners.
 */
public final class FavoritesFrag_
    extends FavoritesFrag
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * A notifier owned by this instance; the only listener registered on it is this fragment.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Set in onCreateView; findViewById returns null until it is set.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration go to this instance's notifier during super.onCreate;
        // restoring the previous notifier afterwards leaves other components unaffected.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates frag_fe_list only when the parent class returned no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_fe_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the parent's onViewCreated, so every id can be found.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mTitle = (TextView) hasViews.findViewById(R.id.feTitle);
        mEmpty = (TextView) hasViews.findViewById(R.id.feEmpty);
        // This button is bound here as a plain View; main later makes it visible.
        mAdd = hasViews.findViewById(R.id.feAdd);
        mListView = (ListView) hasViews.findViewById(R.id.feList);
        {
            View view = hasViews.findViewById(R.id.feMenu);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FavoritesFrag_.this.clickMenu();
                    }
                });
            }
        }
        // Each listener is attached only if its view was found, so an id missing from the layout
        // just leaves that action unbound.
        if (mAdd != null) {
            mAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FavoritesFrag_.this.clickAdd();
                }
            });
        }
        if (mListView != null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Forwards the position unchanged, which equals the index into mFavorites in
                    // the list FavoritesFrag builds.
                    FavoritesFrag_.this.clickGroup(position);
                }
            });
        }
        // Runs after binding because main uses mTitle, mEmpty, mAdd and mListView.
        initView();
        main();
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, FavoritesFrag>
    {

        @Override
        public FavoritesFrag build() {
            // Builds the subclass so the fragment gets these bindings along with the given
            // arguments.
            FavoritesFrag_ fragment_ = new FavoritesFrag_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
