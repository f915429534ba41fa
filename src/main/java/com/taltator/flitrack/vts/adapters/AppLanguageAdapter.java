/*
 * Lists the app's selectable languages as radio-button rows and tracks which language code is
 * chosen. The adapter builds a fixed list and starts with the language saved in preferences. On
 * each tap it records the tapped code and rebinds every row, so only the tapped row shows as
 * checked. Callers read the choice through getSelectedLanguage.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.Language;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class AppLanguageAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Language> languages;
    /**
     * Language code of the current choice. It starts as the saved preference and changes in memory
     * only, since nothing here writes it back.
     */
    private String selectedLanguage;

    public AppLanguageAdapter(Context context) {
        this.context = context;
        AppPreferences appPreferences = new AppPreferences(context);
        languages = new ArrayList<>();
        // List order here is the display order; each code is compared against selectedLanguage and
        // checked by AppUtils.isLanguageSupported.
        languages.add(new Language("English", "en"));
        languages.add(new Language("हिंदी", "hi"));
        languages.add(new Language("ગુજરાતી", "gu"));
        languages.add(new Language("Spanish", "es"));
        languages.add(new Language("Arabic", "ar"));
        languages.add(new Language("French", "fr"));
        selectedLanguage = appPreferences.getAppLanguage();
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLanguage((LanguageHolder) holder, position);
    }

    public void bindLanguage(LanguageHolder languageHolder, int position) {
        // The row's item comes from the holder's adapter position, so the position parameter is
        // unused.
        final Language language = languages.get(languageHolder.getAdapterPosition());
        if (AppUtils.isLanguageSupported(language.getCode())) {
            languageHolder.rbLanguage.setVisibility(View.VISIBLE);
            languageHolder.rbLanguage.setText(language.getName());
            // Checked state is set in both branches because row views are reused, and a recycled
            // row could otherwise keep an old check mark.
            if (language.getCode().equals(selectedLanguage)) {
                languageHolder.rbLanguage.setChecked(true);
            } else {
                languageHolder.rbLanguage.setChecked(false);
            }

            languageHolder.rbLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedLanguage = language.getCode();
                    notifyDataSetChanged();
                }
            });
        } else {
            // Unsupported languages still count as rows in getItemCount but are hidden.
            languageHolder.rbLanguage.setVisibility(View.GONE);
        }

    }

    public LanguageHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_app_language, parent, false);
        return new LanguageHolder(view);
    }

    static class LanguageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rb_language)
        AppCompatRadioButton rbLanguage;

        public LanguageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }
}
