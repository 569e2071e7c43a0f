package ir.valdavia.plus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

// The app's start in its host, Robolectric: `mvn -B -q test -Dtest=AppLauncher [-Dlink=farinplusapp://...]`.
// Opens the activity that the manifest gives the launcher intent, or a link's VIEW intent, and prints
// the URL its WebView loaded and the latest toast.
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    static ActivityController<? extends MainActivity> controller(String link) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = link == null
                ? packageManager.getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        String name = packageManager.resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(MainActivity.class), intent);
    }

    @Test
    public void start() throws ClassNotFoundException {
        MainActivity activity = controller(System.getProperty("link")).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
