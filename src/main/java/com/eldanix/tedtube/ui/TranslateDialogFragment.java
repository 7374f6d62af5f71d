/*
 * Builds a plain AlertDialog from the arguments Bundle, so the text and title survive the fragment
 * being recreated.
 */
package com.eldanix.tedtube.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Shows a sentence to translate, under the given title when there is one.
 */
public class TranslateDialogFragment extends DialogFragment {

    public static TranslateDialogFragment newInstance(String text, String title, boolean adFree, boolean translated) {
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("title", title);
        TranslateDialogFragment fragment = new TranslateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the arguments each time the dialog is created, so a recreated fragment shows the
        // same text. The dialog has no buttons.
        return new AlertDialog.Builder(getContext())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("text"))
                .create();
    }
}
