/*
 * Binds the language row's radio button from an inflated row view into the holder's field, and
 * clears that field again on unbind so the holder no longer refers to the view.
 */
package com.taltator.flitrack.vts.adapters;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class AppLanguageAdapter$LanguageHolder_ViewBinding implements Unbinder {
    private AppLanguageAdapter.LanguageHolder target;

    public AppLanguageAdapter$LanguageHolder_ViewBinding(AppLanguageAdapter.LanguageHolder target, View source) {
        this.target = target;

        target.rbLanguage = Utils.findRequiredViewAsType(source, R.id.rb_language, "field 'rbLanguage'", AppCompatRadioButton.class);
    }

    @Override
    public void unbind() {
        AppLanguageAdapter.LanguageHolder target = this.target;
        // A second unbind is rejected with an exception, because target was already cleared by the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rbLanguage = null;
    }
}
