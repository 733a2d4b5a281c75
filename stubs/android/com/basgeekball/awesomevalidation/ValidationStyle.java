/*
 * Stand-in for com.basgeekball.awesomevalidation.ValidationStyle (awesome-validation library, not
 * served here). This is a stand-in, not the real library. BASIC: failures show as the field's
 * error text.
 */
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
