/*
 * Robolectric tests that start MainActivity through AppLauncher.controller, by launcher intent or
 * by a link, and then check its behaviour through the WebView's shadow: the last loaded URL,
 * reload and goBack counts, evaluated JavaScript, started intents and toasts. Each test calls open
 * first, which refills the shared activity, webView and page fields, so one test may open the
 * activity several times. The helpers read the progress bar's visibility and send touch gestures
 * to the pull-to-refresh layout, while the network is switched off and on through
 * ShadowConnectivityManager.
 */
package ir.valdavia.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page a plain launch loads, and also what a farinplusapp link with an unknown host falls
     * back to.
     */
    private static final String START = "https://app-site.example/start_app";
    /**
     * The bundled asset page shown in place of a page that starts while no network is active.
     */
    private static final String OFFLINE = "file:///android_asset/index.html";

    private MainActivity activity;
    private WebView webView;
    private ShadowWebView page;

    /**
     * A null link gives the launcher intent; a non-null saved Bundle is handed to setup(saved), as
     * on recreation.
     */
    private void open(String link, Bundle saved) throws Exception {
        ActivityController<? extends MainActivity> controller = AppLauncher.controller(link);
        activity = (saved == null ? controller.setup() : controller.setup(saved)).get();
        webView = activity.findViewById(R.id.webView);
        page = shadowOf(webView);
    }

    private int progress() {
        return activity.findViewById(R.id.progressBar).getVisibility();
    }

    // A touch gesture on the pull-to-refresh layout, from y=10 down by dy.
    private void drag(float dy) {
        View layout = activity.findViewById(R.id.swipeRefreshLayout);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN at y=10, then MOVE and UP at 10+dy, so drag(300) is a 300-pixel pull while
            // drag(5) must stay within the layout's touch slop to count as a tap.
            float y = action == MotionEvent.ACTION_DOWN ? 10 : 10 + dy;
            // Arguments are downTime, eventTime, action, x=50, y and metaState 0.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
        }
    }

    @Test
    public void launchLoadsStartPageWithProgress() throws Exception {
        open(null, null);
        assertEquals(START, page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, progress());
    }

    @Test
    public void farinplusLinksOpenTheApp() throws Exception {
        open("farinplusapp://directsuccess", null);
        assertEquals("https://app-site.example/", page.getLastLoadedUrl());
        assertEquals("پرداخت موفق : اکنون تمام دوره های سایت برای شما باز است.", ShadowToast.getTextOfLatestToast());
        open("farinplusapp://directfailed", null);
        assertEquals(START, page.getLastLoadedUrl());
        open("farinplusapp://campaign/spring?ref=sms", null);
        assertEquals("https://app-site.example/campaign/spring?ref=sms", page.getLastLoadedUrl());
        open("farinplusapp://other", null);
        assertEquals(START, page.getLastLoadedUrl());
    }

    @Test
    public void paymentLinksOpenOutsideOthersStayInside() throws Exception {
        open(null, null);
        WebViewClient client = page.getWebViewClient();
        // Each of these path words must be refused inside the WebView and handed out as a VIEW
        // intent carrying the same URL.
        for (String word : new String[] {"payment-in-app", "download-book", "course-pay-in-app", "course_payment-in-app"}) {
            String url = "https://app-site.example/" + word + "/7";
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(url, started.getDataString());
        }
        // Finishing a page first hides the progress bar, so the VISIBLE check below shows that an
        // in-app navigation shows it again.
        client.onPageFinished(webView, START);
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://app-site.example/courses"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, progress());
    }

    @Test
    public void pageFinishedHidesProgressAndEndsRefresh() throws Exception {
        open(null, null);
        drag(300);
        // The first pull leaves the layout refreshing, so this second pull adds no reload until
        // onPageFinished ends the refresh.
        drag(300);
        assertEquals(1, page.getReloadInvocations());
        page.getWebViewClient().onPageFinished(webView, START);
        assertEquals(View.GONE, progress());
        drag(300);
        assertEquals(2, page.getReloadInvocations());
    }

    @Test
    public void pullDownReloadsTapDoesNot() throws Exception {
        open(null, null);
        drag(5);
        assertEquals(0, page.getReloadInvocations());
        drag(300);
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void offlinePageOncePerLossOfNetwork() throws Exception {
        open(null, null);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        WebViewClient client = page.getWebViewClient();
        network.setActiveNetworkInfo(null);
        client.onPageStarted(webView, START, null);
        assertEquals(OFFLINE, page.getLastLoadedUrl());
        assertEquals("عدم اتصال به اینترنت", ShadowToast.getTextOfLatestToast());
        // Starting the offline page itself must not raise another toast, so the count stays at 1.
        client.onPageStarted(webView, OFFLINE, null);
        assertEquals(1, ShadowToast.shownToastCount());
        // Coming back online and losing the network again is a new loss, which gives the second
        // toast.
        network.setActiveNetworkInfo(online);
        client.onPageStarted(webView, START, null);
        network.setActiveNetworkInfo(null);
        client.onPageStarted(webView, START, null);
        assertEquals(2, ShadowToast.shownToastCount());
        // Throws if the offline page is absent from the assets, so the URL checked above has a
        // file behind it.
        activity.getAssets().open("index.html").close();
    }

    @Test
    public void backLeavesPlayerFullScreenElseGoesBackElseCloses() throws Exception {
        open(null, null);
        page.setCanGoBack(true);
        activity.onBackPressed();
        // evaluateJavascript hands back a JSON value, so the string yes arrives quoted; that
        // answer must lead to the exit script and no goBack.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"yes\"");
        assertEquals("player.fullscreen.exit();", page.getLastEvaluatedJavascript());
        assertEquals(0, page.getGoBackInvocations());
        activity.onBackPressed();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"no\"");
        assertEquals(1, page.getGoBackInvocations());
        // With neither full screen nor history left, back must finish the activity.
        page.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationRestoresSavedPages() throws Exception {
        ActivityController<? extends MainActivity> first = AppLauncher.controller(null).setup();
        shadowOf((WebView) first.get().findViewById(R.id.webView)).pushEntryToHistory("https://app-site.example/courses/7");
        Bundle saved = new Bundle();
        first.saveInstanceState(saved);
        // Writing the Bundle into a Parcel and reading it back keeps only what survives
        // serialization, as on a real recreation.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        open(null, parcel.readBundle(getClass().getClassLoader()));
        // The saved history entry must be both the WebView's current URL and the last URL it
        // loaded.
        assertEquals("https://app-site.example/courses/7", webView.getUrl());
        assertEquals("https://app-site.example/courses/7", page.getLastLoadedUrl());
    }
}
