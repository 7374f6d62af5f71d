/*
 * Lets the user pick a translation target language from a spinner and keeps the choice in
 * preferences. Two newline-separated strings are split into parallel arrays: the names fill the
 * spinner and the codes are saved with them, and the shared index ties each name to its code. On
 * start the spinner selects the entry whose code matches the stored PREF_TRANSLATE_CODE. Each
 * later selection writes both PREF_TRANSLATE_LANGUAGE and PREF_TRANSLATE_CODE.
 */
package com.eldanix.tedtube.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.eldanix.tedtube.base.BaseActivity;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Language;
import com.eldanix.tedtube.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfigTranslateActivity extends BaseActivity {

    /**
     * Codes in the same order as languageNames. The i-th line here belongs to the i-th name, so
     * any edit must keep both strings in the same order and with the same line count.
     */
    public static String languageCodes = "af\nsq\nam\nar\nhy\naz\neu\nbe\nbn\nbs\nbg\nca\nceb\nzh-CN\nzh-TW\nco\nhr\ncs\nda\nnl\nen\neo\net\nfi\nfr\nfy\ngl\nka\nde\nel\ngu\nht\nha\nhaw\niw\nhi\nhmn\nhu\nis\nig\nid\nga\nit\nja\njw\nkn\nkk\nkm\nko\nku\nky\nlo\nla\nlv\nlt\nlb\nmk\nmg\nms\nml\nmt\nmi\nmr\nmn\nmy\nne\nno\nny\nps\nfa\npl\npt\npa\nro\nru\nsm\ngd\nsr\nst\nsn\nsd\nsi\nsk\nsl\nso\nes\nsu\nsw\nsv\ntl\ntg\nta\nte\nth\ntr\nuk\nur\nuz\nvi\ncy\nxh\nyi\nyo\nzu";
    /**
     * Display names shown in the spinner, one per line, matched by index with languageCodes.
     */
    public static String languageNames = "Afrikaans\n" +
            "Albanian\n" +
            "Amharic\n" +
            "Arabic\n" +
            "Armenian\n" +
            "Azeerbaijani\n" +
            "Basque\n" +
            "Belarusian\n" +
            "Bengali\n" +
            "Bosnian\n" +
            "Bulgarian\n" +
            "Catalan\n" +
            "Cebuano\n" +
            "Chinese (Simplified)\n" +
            "Chinese (Traditional)\n" +
            "Corsican\n" +
            "Croatian\n" +
            "Czech\n" +
            "Danish\n" +
            "Dutch\n" +
            "English\n" +
            "Esperanto\n" +
            "Estonian\n" +
            "Finnish\n" +
            "French\n" +
            "Frisian\n" +
            "Galician\n" +
            "Georgian\n" +
            "German\n" +
            "Greek\n" +
            "Gujarati\n" +
            "Haitian Creole\n" +
            "Hausa\n" +
            "Hawaiian\n" +
            "Hebrew\n" +
            "Hindi\n" +
            "Hmong\n" +
            "Hungarian\n" +
            "Icelandic\n" +
            "Igbo\n" +
            "Indonesian\n" +
            "Irish\n" +
            "Italian\n" +
            "Japanese\n" +
            "Javanese\n" +
            "Kannada\n" +
            "Kazakh\n" +
            "Khmer\n" +
            "Korean\n" +
            "Kurdish\n" +
            "Kyrgyz\n" +
            "Lao\n" +
            "Latin\n" +
            "Latvian\n" +
            "Lithuanian\n" +
            "Luxembourgish\n" +
            "Macedonian\n" +
            "Malagasy\n" +
            "Malay\n" +
            "Malayalam\n" +
            "Maltese\n" +
            "Maori\n" +
            "Marathi\n" +
            "Mongolian\n" +
            "Myanmar (Burmese)\n" +
            "Nepali\n" +
            "Norwegian\n" +
            "Nyanja (Chichewa)\n" +
            "Pashto\n" +
            "Persian\n" +
            "Polish\n" +
            "Portuguese (Portugal, Brazil)\n" +
            "Punjabi\n" +
            "Romanian\n" +
            "Russian\n" +
            "Samoan\n" +
            "Scots Gaelic\n" +
            "Serbian\n" +
            "Sesotho\n" +
            "Shona\n" +
            "Sindhi\n" +
            "Sinhala (Sinhalese)\n" +
            "Slovak\n" +
            "Slovenian\n" +
            "Somali\n" +
            "Spanish\n" +
            "Sundanese\n" +
            "Swahili\n" +
            "Swedish\n" +
            "Tagalog (Filipino)\n" +
            "Tajik\n" +
            "Tamil\n" +
            "Telugu\n" +
            "Thai\n" +
            "Turkish\n" +
            "Ukrainian\n" +
            "Urdu\n" +
            "Uzbek\n" +
            "Vietnamese\n" +
            "Welsh\n" +
            "Xhosa\n" +
            "Yiddish\n" +
            "Yoruba\n" +
            "Zulu";
    /**
     * Built in initData as code and name pairs, one per spinner entry.
     */
    List<Language> languages = new ArrayList<>();
    String[] languageNameArray;

    Spinner languageSpinner;

    @Override
    public void setupToolbar() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_config_translate;
    }

    @Override
    public void bindViews() {
        languageSpinner = findViewById(R.id.spinnerOut);
    }

    @Override
    public void initData() {
        // Splitting on newline gives one array element per line, so name index i matches code
        // index i.
        languageNameArray = languageNames.split("\n");
        final String languageCodesArray[] = languageCodes.split("\n");

        // The loop runs over the name count and indexes the codes array, so a codes string with
        // fewer lines throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < languageNameArray.length; ++i) {
            Language lang = new Language();
            lang.setCode(languageCodesArray[i]);
            lang.setName(languageNameArray[i]);
            languages.add(lang);
        }

        // The adapter is built from the name array, so spinner positions equal array indexes.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, languageNameArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);

        // Selects the entry whose code equals the stored code, ignoring case; when nothing is
        // stored the default "hi" is compared. If no code matches, the spinner keeps its first
        // entry. The loop does not stop at a match, so with duplicate codes the last match would
        // win.
        for (int i = 0; i < languageCodesArray.length; i++) {
            if (languageCodesArray[i].equalsIgnoreCase(PrefsHelper.getString(this,
                    "PREF_TRANSLATE_CODE", "hi"))) {
                languageSpinner.setSelection(i);
            }
        }

        // Attached after the initial selection. Each pick stores the name and the code from the
        // same position, so the two preferences always stay paired.
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PrefsHelper.putString(ConfigTranslateActivity.this, "PREF_TRANSLATE_LANGUAGE",
                        languageNameArray[position]);
                PrefsHelper.putString(ConfigTranslateActivity.this, "PREF_TRANSLATE_CODE",
                        languageCodesArray[position]);
                Language language = new Language();
                language.setCode(languageCodesArray[position]);
                language.setName(languageNameArray[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
