/*
 * Each check first clears the field's previous error, then sets its message on the field and
 * returns false when the value fails. A screen can run several checks and show all their errors at
 * once. Email and phone checks go through isValid, which accepts an empty optional field and sends
 * a required one through hasText.
 */
package com.valberix.libraries;

import android.util.Patterns;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Form checks. Each failing check puts its message on the field, so the screens need show nothing
 * else.
 */
public class validation {

    private static final String REQUIRED_MSG = "Required";
    private static final String EMAIL_MSG = "Invalid email";
    private static final String PHONE_MSG = "Invalid number";
    private static final String PASSWORD_MSG = "Passwords do not match";
    /**
     * The pattern allows an optional leading plus, then 8 to 15 digits: "+97336112233" passes,
     * "3611 2233" fails on the space.
     */
    private static final String PHONE_REGEX = "\\+?[0-9]{8,15}";

    public boolean hasText(EditText editText) {
        editText.setError(null);
        // A field holding only whitespace counts as empty.
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }

    public boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, Patterns.EMAIL_ADDRESS.pattern(), EMAIL_MSG, required);
    }

    public boolean isPhoneNumber(EditText editText, boolean required) {
        return isValid(editText, PHONE_REGEX, PHONE_MSG, required);
    }

    public boolean isValidPassword(EditText password, EditText confirm) {
        confirm.setError(null);
        // The texts are compared exactly, without trimming, and the error goes on the confirmation
        // field only.
        if (!password.getText().toString().equals(confirm.getText().toString())) {
            confirm.setError(PASSWORD_MSG);
            return false;
        }
        return true;
    }

    public boolean validateSpinner(Spinner spinner, String placeholder, String message, boolean required) {
        TextView selected = (TextView) spinner.getSelectedView();
        Object item = spinner.getSelectedItem();
        // When required, both no selection and the placeholder item fail. The error sits on the
        // shown item's view, which may be null, so it is set only when present.
        if (required && (item == null || item.toString().equals(placeholder))) {
            if (selected != null) {
                selected.setError(message);
            }
            return false;
        }
        if (selected != null) {
            selected.setError(null);
        }
        return true;
    }

    private boolean isValid(EditText editText, String regex, String errMsg, boolean required) {
        // The trimmed text is checked, so spaces around it do not fail the pattern; String.matches
        // needs the whole text to match.
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (required && !hasText(editText)) {
            return false;
        }
        if (text.length() > 0 && !text.matches(regex)) {
            editText.setError(errMsg);
            return false;
        }
        return true;
    }
}
