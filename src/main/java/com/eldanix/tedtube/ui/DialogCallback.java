/*
 * Static builders for two alert dialogs. Each reports the user's choice through a small listener
 * interface instead of returning a value, and each shows its dialog at once.
 */
package com.eldanix.tedtube.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.eldanix.tedtube.ieltslistening.R;

/**
 * Dialogs shared by the listening screens.
 */
public class DialogCallback {

    public interface OnRewardCompleteListener {
        void onRewardComplete();
    }

    public interface OnTimeSetListener {
        void onTimeSet(int time);
    }

    /**
     * Offers a rewarded video for a locked sentence; accepting reports onRewardComplete.
     */
    public static void showRewardDialog(Activity activity, final OnRewardCompleteListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.reward_title)
                .setMessage(R.string.reward_message)
                .setPositiveButton(R.string.reward_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Called as soon as the positive button is pressed; the dialog closes by
                        // itself after a button click.
                        listener.onRewardComplete();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Lists 0 to 10 seconds with the given one checked; a choice reports its seconds.
     */
    public static void showTimeDialog(Context context, int seconds, final OnTimeSetListener listener) {
        // Eleven labels cover 0 through 10 seconds, so each label's index equals its seconds.
        String[] labels = new String[11];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = context.getString(R.string.gap_seconds, i);
        }
        // The seconds value serves directly as the checked index, which works because index and
        // seconds are equal.
        new AlertDialog.Builder(context)
                .setTitle(R.string.action_gap_time)
                .setSingleChoiceItems(labels, seconds, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index and so also the seconds: tapping the fourth row
                        // reports 3. A single-choice list does not close by itself, so dismiss
                        // follows the report.
                        listener.onTimeSet(which);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
