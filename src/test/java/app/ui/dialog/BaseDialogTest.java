package app.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorrinia.platform.enums.DialogsIco;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void subclassShowsAndDismisses() {
        IconLoader loading = new IconLoader(activity, false);
        loading.setIcon(DialogsIco.LoadIng);
        loading.show();
        assertSame(loading, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(loading.isShowing());
        loading.dismiss();
        assertFalse(loading.isShowing());
    }

    @Test
    public void aMessageWithoutSpinnerClosesByItself() {
        IconLoader toast = new IconLoader(activity, false);
        toast.setMessage("saved");
        toast.show();
        assertTrue(toast.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IconLoader.TOAST_MILLIS));
        assertFalse(toast.isShowing());
    }
}
