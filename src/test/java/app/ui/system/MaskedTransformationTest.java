package app.ui.system;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskedTransformationTest {

    @Test
    public void allButTheLastFourCharactersAreMaskedAsTheNumberIsTyped() {
        SpannableStringBuilder typed = new SpannableStringBuilder("ABCDE1234F");
        CharSequence shown = new MaskedTransformation()
                .getTransformation(typed, new EditText(RuntimeEnvironment.getApplication()));
        assertEquals("******234F", shown.toString());

        typed.delete(7, 10);
        assertEquals("***DE12", shown.toString());
    }
}
