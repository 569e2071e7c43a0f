/*
 * A Parcelable wrapper that carries one Bundle, such as a WebView's saved state, through a Parcel.
 * writeToParcel writes the Bundle, and CREATOR reads it back into a new instance. A new instance
 * starts with an empty Bundle rather than null.
 */
package ir.valdavia.plus;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class WebViewState implements Parcelable {
    private Bundle webViewState;

    public WebViewState() {
        webViewState = new Bundle();
    }

    public void setWebViewState(Bundle state) {
        webViewState = state;
    }

    public Bundle getWebViewState() {
        return webViewState;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(webViewState);
    }

    public static final Creator<WebViewState> CREATOR = new Creator<WebViewState>() {
        @Override
        public WebViewState createFromParcel(Parcel in) {
            WebViewState webViewState = new WebViewState();
            // getClass() here returns the anonymous Creator's class, and its loader is used to
            // unpack the Bundle.
            webViewState.setWebViewState(in.readBundle(getClass().getClassLoader()));
            return webViewState;
        }

        @Override
        public WebViewState[] newArray(int size) {
            return new WebViewState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
