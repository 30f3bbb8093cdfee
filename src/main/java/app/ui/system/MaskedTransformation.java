package app.ui.system;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows an ID number with all but its last four characters masked.
 */
public class MaskedTransformation extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(final CharSequence source, View view) {
        return new CharSequence() {
            @Override
            public int length() {
                return source.length();
            }

            @Override
            public char charAt(int index) {
                return index < source.length() - 4 ? '*' : source.charAt(index);
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return toString().subSequence(start, end);
            }

            @Override
            public String toString() {
                StringBuilder masked = new StringBuilder(length());
                for (int i = 0; i < length(); i++) {
                    masked.append(charAt(i));
                }
                return masked.toString();
            }
        };
    }
}
