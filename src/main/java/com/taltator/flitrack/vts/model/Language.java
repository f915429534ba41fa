package com.taltator.flitrack.vts.model;

/**
 * An app language: its display name and its locale code. The same pair as NameValue, with the
 * code as the value.
 */
public class Language extends NameValue {

    public Language(String name, String code) {
        // NameValue takes the code first, as the value, then the name.
        super(code, name);
    }

    public String getCode() {
        return getValue();
    }
}
