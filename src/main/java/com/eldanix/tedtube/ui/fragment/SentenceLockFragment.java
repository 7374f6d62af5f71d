/*
 * A static page for a locked sentence with no controls of its own. It is built from arguments so
 * it survives recreation.
 */
package com.eldanix.tedtube.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldanix.tedtube.ieltslistening.R;

/**
 * Page of a sentence that stays locked until the user unlocks all sentences.
 */
public class SentenceLockFragment extends Fragment {

    public static SentenceLockFragment newInstance(String number, String message) {
        Bundle args = new Bundle();
        args.putString("number", number);
        args.putString("message", message);
        SentenceLockFragment fragment = new SentenceLockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the layout's root view to be a TextView.
        TextView view = (TextView) inflater.inflate(R.layout.fragment_sentence_lock, container, false);
        // The number fills the sentence_locked format string and the message follows on the next
        // line; for number "3" the page shows the locked text for 3, a newline, then the message.
        view.setText(getString(R.string.sentence_locked, getArguments().getString("number")) + "\n" + getArguments().getString("message"));
        return view;
    }
}
