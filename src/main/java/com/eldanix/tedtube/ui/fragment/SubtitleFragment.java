/*
 * Shows a talk's captions in a single-choice ListView and lets the user translate a word from a
 * caption by long press. The host activity must implement OnSubtitleInteractionListener, which
 * onAttach checks, and each caption tap is forwarded to it with the current translateEnabled flag.
 * The host pushes data and display state in through setCaptions, setTextScale and setReadingMode,
 * which update the shared CaptionAdapter, and moves the highlight and scroll position with
 * checkItem and the scroll methods. A long press splits the caption into words and offers them in
 * a chooser. For the picked word it opens a bottom sheet that fetches a translation over HTTP with
 * Volley and shows the result or a no-network label.
 */
package com.eldanix.tedtube.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.eldanix.tedtube.AnalyticsLogger;
import com.eldanix.tedtube.encrypt.JNIUtils;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Caption;
import com.eldanix.tedtube.ui.activity.ConfigTranslateActivity;
import com.eldanix.tedtube.utils.NetworkUtils;
import com.eldanix.tedtube.utils.PrefsHelper;
import com.eldanix.tedtube.utils.TranslateParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubtitleFragment extends Fragment implements TextToSpeech.OnInitListener {
    /**
     * Null until onViewCreated finds it. Every public method that touches it checks for null, so
     * host calls made before the view exists are dropped.
     */
    ListView captionList;

    /**
     * Set only by setCaptions. It gates long-press translation and is passed along with every
     * caption click.
     */
    boolean translateEnabled = false;
    /**
     * The word chooser that is currently open, if any. The next long press dismisses and clears it
     * before building a new one.
     */
    public AlertDialog translateDialog;

    /**
     * Measure spec in UNSPECIFIED mode, which lets a row report its natural height with no limit
     * from the parent.
     */
    private static final int UNSPECIFIED_SPEC = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    /**
     * Read in onInit to pick the speech language. ttsReady turns true only when US English is
     * accepted.
     */
    private TextToSpeech tts;
    private boolean ttsReady = false;

    /**
     * Builds a fresh row for the index, with no recycled view, measures its natural height, and
     * returns half the list height minus that height. For example, an 800-pixel list and a
     * 100-pixel row give 300, so the row's top sits at 300 and its bottom at the list's center
     * line.
     */
    public static int centerOffset(ListView list, int index) {
        View child = list.getAdapter().getView(index, null, list);
        child.measure(UNSPECIFIED_SPEC, UNSPECIFIED_SPEC);
        return list.getHeight() / 2 - child.getMeasuredHeight();
    }

    /**
     * Must run after captionList is found in onViewCreated. It also seeds the text size from the
     * stored general text scale and installs the long-press handler.
     */
    private void setupCaptionList() {
        // list of captions
        captionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        captionList.setAdapter(adapter);
        captionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCaptionClicked(position);
            }
        });

        adapter.setTextScale(PrefsHelper.getGeneralTextSize(getContext()));
        setupWordLongClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_talk_subtitle, container, false);
    }

    /**
     * LITERAL mode matches the newline as plain text; getView uses it to turn multi-line captions
     * into one line.
     */
    private static final Pattern NEWLINE_PATTERN = Pattern.compile("\n", Pattern.LITERAL);
    /**
     * Field initializers run in textual order, so this list already exists when the adapter below
     * is created around it. setCaptions later gives the adapter a different list and leaves this
     * field unchanged.
     */
    ArrayList<Caption> captions = new ArrayList<Caption>(200);
    /**
     * Adapter over a caption list that renders each caption on one line, with a scalable size and
     * a reading-mode color scheme. Every setter calls notifyDataSetChanged so visible rows redraw.
     */
    private class CaptionAdapter extends BaseAdapter {
        ArrayList<Caption> captions;
        /**
         * Stays null until onActivityCreated sets it. Until then getView leaves the text color as
         * defined in the row layout.
         */
        Context context;
        int textSize = 16;
        boolean readingMode = false;

        public CaptionAdapter(ArrayList<Caption> captions) {
            this.captions = captions;
        }

        private void setContext(Context context) {
            this.context = context;
        }

        public void setTextScale(float textScale) {
            // The base size of 16 sp is scaled and truncated to an int. A scale of 1.25 gives 20
            // sp, and 1.1 gives 17 sp (17.6 cut down).
            textSize = (int) (16 * textScale);

            this.notifyDataSetChanged();
        }

        public void setCaptions(ArrayList<Caption> captions) {
            // Only the reference is stored, so the adapter shows this exact list object; later
            // changes to it appear on the next redraw.
            this.captions = captions;

            this.notifyDataSetChanged();
        }

        public void setReadingMode(boolean readingMode) {
            this.readingMode = readingMode;

            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return captions.size();
        }

        @Override
        public Object getItem(int i) {
            return captions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            Caption caption = (Caption)getItem(i);
            View rowView = convertView;

            // Reuses a recycled row when the ListView offers one and inflates a new row only
            // otherwise. Every branch below resets text, size, background and color, so no state
            // from an earlier caption carries over.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.caption_list_item_layout, null);
            }

            TextView captionView = rowView.findViewById(R.id.caption);

            // quoteReplacement keeps the replacement literal. "Hello\nworld" is shown as "Hello
            // world".
            captionView.setText(NEWLINE_PATTERN.matcher(caption.getText()).replaceAll(Matcher.quoteReplacement(" ")));
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Reading mode swaps both the row background selector and the text color. The color is
            // applied only once a context has been set.
            if (readingMode) {
                rowView.setBackgroundResource(R.drawable.background_readingmode_selector);
                if (context != null) {
                    captionView.setTextColor(ContextCompat.getColor(context, R.color.white_smoke));
                }
            }
            else {
                rowView.setBackgroundResource(R.drawable.background_selector);
                if (context != null) {
                    captionView.setTextColor(ContextCompat.getColor(context, R.color.text_light_focused));
                }
            }

            return rowView;
        }
    }

    /**
     * The single adapter that the list, the setters and the long-press handler all read from.
     */
    CaptionAdapter adapter = new CaptionAdapter(captions);

    public interface OnSubtitleInteractionListener {
        // Called when a caption is clicked
        void onCaptionSelected(int position, boolean translateEnabled);
    }

    private OnSubtitleInteractionListener listener;

    public void setTextScale(float scale) {
        if (adapter != null) {
            adapter.setTextScale(scale);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast with a RuntimeException when the host does not implement the callback
        // interface, so onCaptionClicked can rely on it while attached.
        if (context instanceof OnSubtitleInteractionListener) {
            listener = (OnSubtitleInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSubtitleInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        captionList = view.findViewById(R.id.caption_list_view);
        setupCaptionList();
    }

    /**
     * Updates the shown captions and the translate flag together. The flag changes even if the
     * adapter were null.
     */
    public void setCaptions(ArrayList<Caption> captions, boolean enabled) {
        if (adapter != null) {
            adapter.setCaptions(captions);
        }

        translateEnabled = enabled;
    }

    public void setReadingMode(boolean on) {
        if (adapter != null) {
            adapter.setReadingMode(on);
        }
    }

    /**
     * Called from setupCaptionList, and does nothing while captionList is still null.
     */
    public void setupWordLongClick() {
        if (captionList != null) {
            captionList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Keeps at most one chooser open by closing any earlier one first.
                    if (translateDialog != null) {
                        translateDialog.dismiss();
                        translateDialog = null;
                    }

                    String sourceText = null;
                    if (adapter != null) {
                        // Caption text is read only while translation is enabled. Otherwise
                        // sourceText stays null and no chooser is built.
                        if (translateEnabled) {
                            sourceText = ((Caption) adapter.getItem(position)).getText();
                        }
                    }

                    if (translateEnabled && sourceText != null && !sourceText.equals("")) {
                        // Splits on runs of non-word characters. "Hello, world!" gives ["Hello",
                        // "world"], but text starting with punctuation, such as "\"Hi\"", gives
                        // ["", "Hi"] with an empty first entry.
                        final String[] words = sourceText.split("\\W+");
                        if (words.length > 0) {
                            // Single-choice list with the first word preselected. Its onClick
                            // fires only when the user taps a word.
                            translateDialog = new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.select_word_to_translate)
                                    .setSingleChoiceItems(words, 0, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            final String choice = words[which];

                                            // The bottom sheet is built in a Runnable posted 10 ms
                                            // later on the long-pressed row, while the chooser is
                                            // dismissed right after posting.
                                            view.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Skips empty entries such as the leading "" from a
                                                    // split of text that begins with punctuation, so no
                                                    // sheet opens for them.
                                                    if (!choice.isEmpty()) {
                                                        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext());
                                                        View sheetView = getLayoutInflater().inflate(R.layout.translate_fragment_bottom_sheet, null);
                                                        mBottomSheetDialog.setContentView(sheetView);

                                                        final TextView inputView = sheetView.findViewById(R.id.tvInput);
                                                        final TextView outputView = sheetView.findViewById(R.id.tvOutput);
                                                        final TextView optionView = sheetView.findViewById(R.id.tvOption);
                                                        final TextView tvMore = sheetView.findViewById(R.id.tvMore);
                                                        final TextView tvOutputLanguage = sheetView.findViewById(R.id.tvOutputLanguage);
                                                        final TextView tvNoNetwork = sheetView.findViewById(R.id.tvNoNetwork);
                                                        final ProgressBar progressBar = sheetView.findViewById(R.id.progressBar);
                                                        // The option label closes the sheet and opens
                                                        // ConfigTranslateActivity.
                                                        optionView.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                mBottomSheetDialog.dismiss();
                                                                startActivity(new Intent(getContext(), ConfigTranslateActivity.class));
                                                            }
                                                        });
                                                        inputView.setText(choice);

                                                        // Shows the stored language name; "Hindi" is used
                                                        // when nothing is stored, matching the default code
                                                        // "hi" used below.
                                                        tvOutputLanguage.setText(PrefsHelper.getString(getContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));
                                                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                                                            String language = "en";
                                                            String translateCode = PrefsHelper.getString(getContext(), "PREF_TRANSLATE_CODE", "hi");
                                                            //Do in BG with callback
                                                            String[] result = {""};

                                                            // Encode the selected word for the query.
                                                            String choiceEncoded;
                                                            try {
                                                                choiceEncoded = AnalyticsLogger.urlEncode(choice);
                                                                // The source language is fixed to "en"; the target
                                                                // is the stored translate code, and the word is
                                                                // encoded before it goes into the query string.
                                                                String query = "?key=" + JNIUtils.getTranslateAPIkey(getContext()) + "&source=" + language + "&target=" + translateCode + "&q=" + choiceEncoded;
                                                                String url = PrefsHelper.getTranslateUrl(getContext()) + query;

                                                                // Building a URL checks that the string is a
                                                                // well-formed URL and throws MalformedURLException
                                                                // otherwise. Only the text is passed on to Volley.
                                                                String stringUrl = new URL(url).toString();

                                                                // Add the request to a RequestQueue of its own, stopped
                                                                // once the request is answered.
                                                                final RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                                                                requestQueue.add(new StringRequest(Request.Method.GET, stringUrl,
                                                                        new Response.Listener<String>() {

                                                                            //Ham tra ve string translate duoc
                                                                            @Override
                                                                            public void onResponse(String data) {
                                                                                requestQueue.stop();
                                                                                // A null or empty parse result shows the no-network
                                                                                // label in place of a translation. The progress bar
                                                                                // is hidden in both cases.
                                                                                result[0] = TranslateParser.parseTranslation(data);
                                                                                if (result[0] == null || result[0].isEmpty()) {//bad connection

                                                                                    tvNoNetwork.setVisibility(View.VISIBLE);
                                                                                } else {

                                                                                    outputView.setText(result[0]);
                                                                                }
                                                                                progressBar.setVisibility(View.GONE);
                                                                            }
                                                                        }, new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        // A failed request stops its own queue, just as a
                                                                        // successful one does, so no queue stays running
                                                                        // after its single request.
                                                                        requestQueue.stop();
                                                                        Log.e("jo.dev", "onErrorResponse: " + error.toString());
                                                                        // A failed request shows the no-network label too.
                                                                        tvNoNetwork.setVisibility(View.VISIBLE);
                                                                        progressBar.setVisibility(View.GONE);
                                                                    }
                                                                }));
                                                            } catch (MalformedURLException e) {
                                                                // A bad URL is only logged; no request is sent, and
                                                                // the sheet is still shown below.
                                                                Log.e("jo.dev", "callGoogleToTranslate: ", e);
                                                            }
                                                        } else {
                                                            tvNoNetwork.setVisibility(View.VISIBLE);

                                                            progressBar.setVisibility(View.GONE);
                                                        }

                                                        // The sheet is shown right away, before any reply
                                                        // arrives; the progress bar stays visible until a
                                                        // callback hides it.
                                                        mBottomSheetDialog.show();
                                                    }
                                                }
                                            }, 10);
                                            // Closes the chooser immediately after the delayed
                                            // sheet is scheduled.
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }

                    // The long press is consumed once the word chooser opens, so its release
                    // does not also click the caption.
                    return translateDialog != null;
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Gives the adapter a context so getView can apply the reading-mode and normal text
        // colors.
        adapter.setContext(getContext());
    }

    /**
     * Forwards the tap only while a host is attached, since onDetach clears the listener.
     */
    public void onCaptionClicked(int position) {
        if (listener != null) {
            listener.onCaptionSelected(position, translateEnabled);
        }
    }

    public void smoothScrollToCenter(final int position) {
        if (captionList != null) {
            // Scrolls over 300 ms so the row ends at the offset from centerOffset, which puts its
            // bottom edge on the list's vertical center.
            captionList.smoothScrollToPositionFromTop(position, SubtitleFragment.centerOffset(captionList, position), 300);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so taps arriving after detach are dropped instead of reaching the old host.
        listener = null;
    }

    public void smoothScrollTo(int position) {
        if (captionList != null) {
            captionList.smoothScrollToPosition(position);
        }
    }

    public void checkItem(int position) {
        if (captionList != null) {
            // In single-choice mode, checking this row unchecks whichever row was checked before.
            captionList.setItemChecked(position, true);
        }
    }

    /**
     * TextToSpeech callback. On success it tries US English and sets ttsReady only if the language
     * data is present and supported. Every other outcome logs a message under the "TTS" tag.
     */
    @Override
    public void onInit(int status) {
        String error;
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);

            if ((result == TextToSpeech.LANG_MISSING_DATA)
                    || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                error = "This Language is not supported";
            } else {
                ttsReady = true;
                return;
            }
        } else {
            error = "Initilization Failed!";
        }
        Log.e("TTS", error);
    }
}
