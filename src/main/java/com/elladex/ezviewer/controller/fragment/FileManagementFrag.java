/*
 * Lists the current user's pictures and recordings, newest first, and lets each row be exported or
 * deleted. main queries the file table through LocalDataModel's mFmdao and hands the result to
 * FileManagerAdapter, which routes the row buttons to onClick. mFiles and mAdapter are shared with
 * onClick, so a confirmed deletion removes the bean from that same list and refreshes the adapter.
 * Unlike the other lists, it does not reload in response to bus messages.
 */
package com.elladex.ezviewer.controller.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.DialogUtil;
import com.elladex.ezviewer.controller.adapter.FileManagerAdapter;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.elladex.ezviewer.presenter.FileManagementPresenter;

import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_TOGGlE;

/**
 * 文件管理: the pictures (type 1) and recordings (type 2) of the current user by day, newest
 * first; each can be exported to the gallery or deleted.
 */
public class FileManagementFrag extends FragBase implements View.OnClickListener {

    TextView mTitle, mEmpty;
    ListView mListView;
    private List<FileManagerBean> mFiles;
    private FileManagerAdapter mAdapter;

    void clickMenu() {
        post(new ViewMessage(APIEVENT_MENU_TOGGlE, null));
    }

    void main() {
        mTitle.setText(R.string.fe_files_title);
        mEmpty.setText(R.string.fe_files_empty);
        mListView.setEmptyView(mEmpty);
        LocalDataModel model = LocalDataModel.getInstance(getActivity());
        // The arguments fill the three placeholders in order: "1" and "2" for the two types, then
        // the user id for uid; "time desc" puts the newest files first.
        mFiles = model.mFmdao.imQueryList(null, "type in (?,?) and uid=?",
                new String[]{"1", "2", model.getUserId()}, null, null, "time desc", null);
        mAdapter = new FileManagerAdapter(mFiles, getActivity(), this);
        mListView.setAdapter(mAdapter);
    }

    /** The export and delete buttons of a row; the tag is the row's position. */
    @Override
    public void onClick(View v) {
        // Final because the dialog callback below uses it after this method has returned.
        final FileManagerBean bean = mFiles.get((Integer) v.getTag());
        // The presenter keeps the context it is first given, so it gets the application's.
        final FileManagementPresenter presenter = FileManagementPresenter.getInstance(getActivity().getApplicationContext());
        // Any id other than ifExport is treated as delete, which asks for confirmation first.
        if (v.getId() == R.id.ifExport) {
            presenter.exportFile(bean);
        } else {
            DialogUtil.showAskDialog(getActivity(), R.string.fe_delete_file, R.string.fe_delete_file_ask,
                    R.string.sure, R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
                        @Override
                        public void onClickDialogBtn(int whichBtn) {
                            // A whichBtn of 1 is taken as the confirming button; any other value
                            // leaves the file and the list untouched.
                            if (whichBtn == 1) {
                                presenter.deleteFile(bean);
                                // Removes the bean object rather than an index, so the right entry
                                // goes even if positions shifted while the dialog was open.
                                mFiles.remove(bean);
                                // The adapter holds this same list, so notifying it is enough to
                                // redraw the rows without re-querying.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }, true);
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
    }
}
