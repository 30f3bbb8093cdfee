package app.login.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void uploadProgressIsShownWithItsPercentage() {
        LoadingDialog dialog = new LoadingDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setStyle(3);
        dialog.setTitle("Uploading");
        dialog.show();
        dialog.setProgress(1, 40);

        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.spinner.getVisibility());
        assertEquals(40, dialog.progressBar.getProgress());
        assertEquals("40%", dialog.percentView.getText().toString());
        assertEquals("Uploading", dialog.titleView.getText().toString());
    }
}
