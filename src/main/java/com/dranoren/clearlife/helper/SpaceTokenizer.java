/*
 * Splits MultiAutoCompleteTextView input into space-separated tokens for autocompletion and
 * appends a space after each completed token.
 */
package com.dranoren.clearlife.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    /**
     * Walks back from cursor to just after the previous space (or index 0), then skips forward
     * over spaces without passing cursor. Example: "hi bob" with cursor 6 stops at 3, the start of
     * "bob".
     */
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;

        while (i > 0 && text.charAt(i - 1) != ' ') {
            i--;
        }
        while (i < cursor && text.charAt(i) == ' ') {
            i++;

        }

        return i;
    }

    /**
     * Returns the index of the first space at or after cursor, or the text length when none
     * follows; "hi bob" from cursor 0 gives 2.
     */
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        while (i < len) {
            if (text.charAt(i) == ' ') {
                return i;
            } else {
                i++;
            }

        }

        return len;
    }


    /**
     * Returns the text with a space appended. For Spanned input the spans are copied onto a new
     * SpannableString so styling on the completed token survives.
     */
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();

        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }

        if (i > 0 && text.charAt(i - 1) == ' ') {
            return text;
        } else {
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + " ");
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            } else {
                return text + " ";
            }

        }
    }

}
