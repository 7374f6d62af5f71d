/*
 * Bottom sheet of talk actions whose rows are shown or hidden, and handled, by a caller-supplied
 * TalkOptionListener. The listener must be set through setListener before the view is created,
 * because updateVisibility runs once in onViewCreated and asks it which of five rows to show. The
 * script and web rows are never hidden by this code. onCreateView finds all seven rows and routes
 * their taps to onClick, which maps each view id to a single listener callback.
 */
package com.eldanix.tedtube.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldanix.tedtube.ieltslistening.R;

/**
 * Bottom sheet of per-talk actions. Each row notifies the listener and then calls dismiss(), whatever
 * the listener does.
 */
public class TalkOptionSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    protected TextView viewScriptView;
    protected TextView bookmarksView;
    protected TextView unBookmarksView;
    protected TextView viewOnWebView;
    protected TextView cancelDownloadingView;
    protected TextView saveForOfflineView;
    protected TextView deleteOfflineView;

    /**
     * May be null. In that case all rows keep their layout visibility and taps only reach dismiss().
     */
    TalkOptionListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the BottomSheetDialog with the theme from getTheme(), so a style set on the
        // fragment applies to the sheet.
        return new BottomSheetDialog(getContext(),
                getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every row id must exist in talk_option_sheet; a missing one leaves its field null, and
        // setOnClickListener below would then throw.
        View root = inflater.inflate(R.layout.talk_option_sheet, container, false);

        viewScriptView = root.findViewById(R.id.viewscript);
        bookmarksView = root.findViewById(R.id.bookmarks);
        unBookmarksView = root.findViewById(R.id.un_bookmarks);
        viewOnWebView = root.findViewById(R.id.viewOnWeb);
        saveForOfflineView = root.findViewById(R.id.save_for_offline);
        cancelDownloadingView = root.findViewById(R.id.cancel_downloading);
        deleteOfflineView = root.findViewById(R.id.delete_offline_content);

        viewScriptView.setOnClickListener(this);
        bookmarksView.setOnClickListener(this);
        unBookmarksView.setOnClickListener(this);
        viewOnWebView.setOnClickListener(this);
        saveForOfflineView.setOnClickListener(this);
        cancelDownloadingView.setOnClickListener(this);
        deleteOfflineView.setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateVisibility();
    }

    /**
     * Each of the five toggled rows is shown only when its listener query returns true and is
     * removed from layout otherwise. For example, isDownloading() true and isDownloaded() false
     * show the cancel row and hide the delete row.
     */
    private void updateVisibility() {
        if (listener != null) {
            bookmarksView.setVisibility(listener.canBookmark() ? View.VISIBLE : View.GONE);
            unBookmarksView.setVisibility(listener.canUnbookmark() ? View.VISIBLE : View.GONE);
            saveForOfflineView.setVisibility(listener.canSaveForOffline() ? View.VISIBLE : View.GONE);
            cancelDownloadingView.setVisibility(listener.isDownloading() ? View.VISIBLE : View.GONE);
            deleteOfflineView.setVisibility(listener.isDownloaded() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only stores the reference. Visibility is not recomputed, so a listener set after
     * onViewCreated handles taps but leaves the rows as the layout defined them.
     */
    public void setListener(TalkOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Unknown ids are ignored. For each known row the listener is called before dismiss().
        switch(v.getId()) {
            case R.id.viewscript:
                if (listener != null) {
                    listener.onViewScript();
                }
                dismiss();
                break;
            case R.id.bookmarks:
                if (listener != null) {
                    listener.onBookmark();
                }
                dismiss();
                break;
            case R.id.un_bookmarks:
                if (listener != null) {
                    listener.onUnbookmark();
                }
                dismiss();
                break;
            case R.id.save_for_offline:
                if (listener != null) {
                    listener.onSaveForOffline();
                }
                dismiss();
                break;
            case R.id.cancel_downloading:
                if (listener != null) {
                    listener.onCancelDownloading();
                }
                dismiss();
                break;
            case R.id.viewOnWeb:
                if (listener != null) {
                    listener.onViewOnWeb();
                }
                dismiss();
                break;
            case R.id.delete_offline_content:
                if (listener != null) {
                    listener.onDeleteOffline();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The five boolean queries decide which rows updateVisibility shows. The seven void callbacks
     * match the seven rows one to one through onClick.
     */
    public interface TalkOptionListener {
        boolean canBookmark();

        boolean canUnbookmark();

        boolean canSaveForOffline();

        boolean isDownloading();

        boolean isDownloaded();

        void onViewScript();
        void onBookmark();
        void onUnbookmark();
        void onSaveForOffline();
        void onCancelDownloading();
        void onViewOnWeb();
        void onDeleteOffline();
    }
}
