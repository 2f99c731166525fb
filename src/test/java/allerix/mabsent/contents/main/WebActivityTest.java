/*
 * Checks that WebActivity takes its title and address from the TITLE and URL extras. The page is
 * held in a WebView that is the first child of the content view. The shadow WebView records the
 * last URL loaded instead of fetching it, so no backend is started.
 */
package allerix.mabsent.contents.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheUrlUnderItsTitle() {
        String url = "http://localhost:8080/mobile/info/payroll/abc/3";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("URL", url).putExtra("TITLE", "Slip Gaji");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        assertEquals("Slip Gaji", activity.getTitle().toString());
        // The WebView is looked up as the content view's first child. Wrapping it in another
        // layout would break this lookup.
        WebView webView = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
