/*
 * Stand-in for com.basgeekball.awesomevalidation.AwesomeValidation (awesome-validation library,
 * not served here). This is a stand-in, not the real library.
 *
 * addValidation registers a field of an activity with a regex and an error message. validate()
 * checks every registered field's text against its regex (the whole text must match), sets the
 * message of the field's first failing rule as its error text, clears the error of a field whose
 * rules all pass, and answers false when any field fails.
 */
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final ValidationStyle style;
    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
        this.style = style;
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        TextView field = (TextView) activity.findViewById(viewId);
        if (field == null) {
            throw new IllegalArgumentException("No view with id " + viewId + " to validate");
        }
        rules.add(new Rule(field, Pattern.compile(regex), activity.getString(errMsgId)));
    }

    public boolean validate() {
        // The first failing rule of a field gives its error; a field with no failing rule is cleared.
        Map<TextView, String> errors = new LinkedHashMap<>();
        for (Rule rule : rules) {
            if (!errors.containsKey(rule.field)) {
                errors.put(rule.field, null);
            }
            if (errors.get(rule.field) == null && !rule.pattern.matcher(rule.field.getText()).matches()) {
                errors.put(rule.field, rule.message);
            }
        }
        boolean valid = true;
        for (Map.Entry<TextView, String> entry : errors.entrySet()) {
            entry.getKey().setError(entry.getValue());
            if (entry.getValue() != null) {
                valid = false;
            }
        }
        return valid;
    }

    private static final class Rule {
        final TextView field;
        final Pattern pattern;
        final String message;

        Rule(TextView field, Pattern pattern, String message) {
            this.field = field;
            this.pattern = pattern;
            this.message = message;
        }
    }
}
