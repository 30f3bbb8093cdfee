package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import app.state.AppState;
import app.text.tag.LinkSpan;
import app.text.tag.ServerTagHandler;

import com.app.client.tools.face.FaceType;
import com.dorrinia.core.tools.TextTagContext.ServerTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceUtilTest {

    @Before
    public void setUp() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
    }

    private Spanned render(String text) {
        return FaceUtil.toSpanned(FaceUtil.faceKey(FaceType.DefaultFace, 0), text, true, null, null,
                new ServerTagHandler(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aFaceShownOutlivesItsEvictionFromTheCache() {
        Spanned spanned = render("[01]");
        Bitmap shown = ((BitmapDrawable) spanned.getSpans(0, spanned.length(), ImageSpan.class)[0].getDrawable()).getBitmap();
        for (int i = 0; i <= 1024; i++) FaceUtil.bitmapCache.put("other" + i, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertFalse(shown.isRecycled());
    }

    @Test
    public void serverTagAndFaceCodeRenderAsSpans() {
        Spanned spanned = render("Hi [01] <tradingking link=\"open_help?id=3\">help</tradingking>");

        assertEquals("Hi \uFFFC help", spanned.toString());
        assertEquals(1, spanned.getSpans(0, spanned.length(), ImageSpan.class).length);
        LinkSpan[] links = spanned.getSpans(0, spanned.length(), LinkSpan.class);
        assertEquals(1, links.length);
        assertEquals(ServerTag.open_help, links[0].tag);
        assertEquals("help", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        assertEquals(1, spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void codeWithoutFacePictureStaysText() {
        Spanned spanned = render("[zz] and [02]");

        assertEquals("[zz] and [02]", spanned.toString());
        assertEquals(0, spanned.getSpans(0, spanned.length(), ImageSpan.class).length);
    }

    @Test
    public void tagColourAttributeColoursTheLink() {
        Spanned spanned = render("<tradingking link=\"open_url\" color=\"#00FF00\">go</tradingking>");

        ForegroundColorSpan[] colours = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        assertEquals(0xFF00FF00, colours[0].getForegroundColor());
    }
}
