/*
 * Hosts the site inside one WebView with pull-to-refresh and a progress bar, and keeps some links
 * out of it. The custom WebViewClient sends URLs containing any of the in-app markers to an
 * external ACTION_VIEW intent. When a load starts without a network, it shows the bundled offline
 * page once per outage, and it hides both spinners when a page finishes. onCreate restores a saved
 * WebView state if there is one; otherwise it picks a start URL from the launching intent's data.
 * onSaveInstanceState wraps the WebView's saved Bundle in the nested WebViewState parcelable, and
 * a back press first exits a fullscreen player before navigating back.
 */
package ir.valdavia.plus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MainActivity extends AppCompatActivity   {
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView; // تعریف متغیر webView
    private ProgressBar progressBar;
    /**
     * These markers are matched with contains(), not as prefixes, so a marker anywhere in the URL
     * (path or query) sends it out of the WebView.
     */
    private static final String PAYMENT_IN_APP_URL = "payment-in-app";
    private static final String DOWNLOAD_BOOK_URL = "download-book";
    private static final String COURSE_PAY_IN_APP_URL = "course-pay-in-app";
    private static final String COURSE_PAYMENT_IN_APP_URL = "course_payment-in-app";

    private String token;
    /**
     * Set from the saved instance Bundle and rebuilt on each save; a non-null value in onCreate
     * means the WebView is restored instead of loading a start URL.
     */
    private WebViewState webViewState;
    /**
     * Loading the offline asset fires onPageStarted again while still offline, and this flag stops
     * that call from loading the asset a second time; it is cleared once a page starts with the
     * network up.
     */
    private boolean isOfflinePageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
       webView = findViewById(R.id.webView); // مقداردهی متغیر webView
        progressBar = findViewById(R.id.progressBar);
        // Only the last setWebViewClient call takes effect, so this plain client is replaced by
        // the custom one set below.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

// ثبت تابع به رفرش صفحه swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pull-to-refresh reloads the current page; the refreshing indicator is turned off
            // later, in onPageFinished.
            @Override
            public void onRefresh() {
                // کد برای مدیریت بروزرسانی صفحه


            webView.reload();
            }
        });

        // WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from loading the URL itself, and the system picks
            // an app for the ACTION_VIEW intent instead. The branches are tried in order, so the
            // first marker found decides.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // وقتی کاربر روی فعالسازی در صفحه کلیک می‌کند
                if (url.contains(PAYMENT_IN_APP_URL)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true; // کلیک را خودم مدیریت می‌کنم
                }
                else if(url.contains(DOWNLOAD_BOOK_URL))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true; // کلیک را خودم مدیریت می‌کنم
                }
                else if(url.contains(COURSE_PAY_IN_APP_URL))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true; // کلیک را خودم مدیریت می‌کنم
                }
                else if(url.contains(COURSE_PAYMENT_IN_APP_URL))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true; // کلیک را خودم مدیریت می‌کنم
                }
                else {
                    // The progress bar is shown only for URLs the WebView will load itself, and
                    // onPageFinished hides it again.
                    progressBar.setVisibility(View.VISIBLE);
                    return false; // کلیک طبیعی صفحه استفاده می‌شود
                }
            }
            // This runs for every load, including the offline asset page itself.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // بررسی وضعیت ارتباط با اینترنت
                if (!isNetworkAvailable() ) {
                    // اگر ارتباط با اینترنت قطع شده بود، صفحه آفلاین را نمایش می‌دهیم

                    if (!isOfflinePageLoaded) {

                       webView.loadUrl("file:///android_asset/index.html");
                        Toast.makeText(getApplicationContext(), "عدم اتصال به اینترنت", Toast.LENGTH_SHORT).show();
                        isOfflinePageLoaded = true;
                    }

                }
                else {
                    // Resetting the flag lets the next outage show the offline page and the toast
                    // again.
                    isOfflinePageLoaded = false;
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both indicators are hidden here, whether the load came from a link, a refresh or
                // a back navigation.
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // ذخیره و بازیابی وضعیت وب ویو
        if (savedInstanceState != null) {
            // The state is read here as well as in onRestoreInstanceState, because that callback
            // runs after onCreate, too late to choose between restoring and loading a start URL.
            webViewState = savedInstanceState.getParcelable("webViewState");
        }

        // بررسی وضعیت وب ویو و باز کردن صفحه مورد نظر
        if (webViewState != null) {
            // Restores the page and back/forward history that the WebView saved, skipping the
            // intent-based start URL.
            webView.restoreState(webViewState.getWebViewState());
        } else {
            // Deep-link data from the launching intent decides the first page; with no data, the
            // start page is loaded.
            Uri data = getIntent().getData();
            if (data != null) {
                String url = data.toString();
                // && binds tighter than ||, so this means: contains "directfailed", or contains
                // neither "directsuccess" nor "campaign". The three ifs are independent, so a URL
                // matching more than one, such as "directfailed" together with "campaign", calls
                // loadUrl once per match.
                if (url.contains("directfailed") || !url.contains("directsuccess") && !url.contains("campaign")) {
                    String targetUrl = "https://app-site.example/start_app";
                    webView.loadUrl(targetUrl);
                }
                if (url.contains("directsuccess")) {
                    // نمایش Toast با متن "پرداخت موفق"
                    Toast.makeText(getApplicationContext(), "پرداخت موفق : اکنون تمام دوره های سایت برای شما باز است.", Toast.LENGTH_LONG).show();
                    String targetUrl = "https://app-site.example/";
                    webView.loadUrl(targetUrl);
                }
                if (url.contains("campaign")) {
                    String targetUrl = "https://app-site.example/";

                    // Removes the custom scheme prefix and appends the rest to the site root; a
                    // link reading prefix + "campaign/x" loads the root followed by "campaign/x".
                    // If the prefix is absent, the whole URL is appended unchanged.
                    String modifiedUrl = url.replace("farinplusapp://", "");
                    targetUrl += modifiedUrl;
                    webView.loadUrl(targetUrl);
                }
            } else {
                String targetUrl = "https://app-site.example/start_app";
                webView.loadUrl(targetUrl);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // ذخیره وضعیت وب ویو
        webViewState = new WebViewState();
        Bundle webViewBundle = new Bundle();
        webView.saveState(webViewBundle);
        webViewState.setWebViewState(webViewBundle);
        outState.putParcelable("webViewState", webViewState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The WebView is not restored here; it was already restored in onCreate, so this only
        // refreshes the field.
        super.onRestoreInstanceState(savedInstanceState);

        // بازیابی وضعیت وب ویو
        webViewState = savedInstanceState.getParcelable("webViewState");
    }



    @Override
    public void onBackPressed() {



        // The page is asked about its player only when there is history to go back to; otherwise
        // the default back behaviour leaves the activity.
        if (webView.canGoBack()) {
            // Detect the existing player
            String jsCode = "function detect_has_player(){ if(typeof player !== 'undefined'){ if(player.fullscreen.active){ return 'yes'; } else{ return 'no'; } } else{ return 'no'; } } detect_has_player();";
            // The script yields 'yes' only if a global player object exists and is in fullscreen.
            // evaluateJavascript delivers the result JSON-encoded, with quotes, which is why the
            // callback uses contains rather than equals.
            webView.evaluateJavascript(jsCode, new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {


                    // A back press during fullscreen only exits fullscreen, and a second press
                    // navigates back.
                    if(value.contains("yes")) {
                        // Leave the player's fullscreen mode instead of navigating back.
                        String js = "player.fullscreen.exit();";
                        webView.evaluateJavascript(js, null);

                    }
                    else{

                        // goBack starts a load that onPageFinished will end, so the progress bar
                        // is shown first.
                        progressBar.setVisibility(View.VISIBLE);
                    // Back to last page
                    webView.goBack();
}







                }
            });




        } else {

            super.onBackPressed();
        }

    }


    /**
     * Returns true only when an active network exists and reports itself connected; a null
     * ConnectivityManager counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

        return false;
    }

    /**
     * Inside MainActivity this nested class shadows the top-level WebViewState of the same
     * package, and it carries only the WebView's saved Bundle.
     */
    private static class WebViewState implements Parcelable {
        private Bundle webViewStateBundle;

        public WebViewState() {}

        private WebViewState(Parcel in) {
            // Reads back the Bundle written by writeToParcel, using this class's loader to unpack
            // its contents.
            webViewStateBundle = in.readBundle(getClass().getClassLoader());
        }

        public void setWebViewState(Bundle bundle) {
            webViewStateBundle = bundle;
        }

        public Bundle getWebViewState() {
            return webViewStateBundle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeBundle(webViewStateBundle);
        }

        public static final Creator<WebViewState> CREATOR = new Creator<WebViewState>() {
            @Override
            public WebViewState createFromParcel(Parcel in) {
                return new WebViewState(in);
            }

            @Override
            public WebViewState[] newArray(int size) {
                return new WebViewState[size];
            }
        };
    }
}
