/*
 * One dictation page built from its arguments: the English Sentence, the translated Sentence and
 * the page position. The check button compares the typed answer with the English text after
 * passing both through normalize. On a match it shows both texts and tells the hosting activity,
 * which must implement SentenceCallback, that this position is done.
 */
package com.eldanix.tedtube.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Sentence;

import java.util.Locale;

/**
 * Dictation page of one sentence: the user types what was heard; a match, case, punctuation and
 * spacing aside, reveals the sentence and its translation and marks it done in the host.
 */
public class ActiveSentenceFragment extends Fragment {

    public interface SentenceCallback {
        void markSentenceDone(int position);
    }

    public static ActiveSentenceFragment newInstance(Sentence eng, Sentence tra, int position) {
        Bundle args = new Bundle();
        args.putParcelable("eng", eng);
        args.putParcelable("tra", tra);
        args.putInt("position", position);
        ActiveSentenceFragment fragment = new ActiveSentenceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static String normalize(String text) {
        // Lowercases, turns each run of characters that are neither letters nor digits into one
        // space, then trims. "Hello,  World!" becomes "hello world". Apostrophes split words, so
        // "don't" gives "don t" on both sides and still matches.
        return text.toLowerCase(Locale.US).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_sentence, container, false);
        // Read from the arguments, not fields, so a recreated page shows the same sentence.
        final Sentence eng = getArguments().getParcelable("eng");
        final Sentence tra = getArguments().getParcelable("tra");
        final EditText answerEt = view.findViewById(R.id.answer_et);
        final TextView sentenceTv = view.findViewById(R.id.sentence_tv);
        final TextView translationTv = view.findViewById(R.id.translation_tv);
        view.findViewById(R.id.check_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sides pass through normalize, so only the letters and digits, in order,
                // decide the match.
                if (normalize(answerEt.getText().toString()).equals(normalize(eng.getText()))) {
                    sentenceTv.setText(eng.getText());
                    translationTv.setText(tra.getText());
                    ((SentenceCallback) getActivity()).markSentenceDone(getArguments().getInt("position"));
                } else {
                    // A wrong attempt keeps the typed answer, so the user can edit it and check
                    // again.
                    sentenceTv.setText(R.string.not_right_yet);
                }
            }
        });
        return view;
    }
}
