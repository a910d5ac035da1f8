// Stand-in for the Instagram OAuth library (not served): authorize() signs in at once with a
// token made here and keeps it, as the library keeps its session; no Instagram server is asked.
package br.com.dina.oauth.instagram;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstagramApp {

	public interface OAuthAuthenticationListener {
		void onSuccess();

		void onFail(String error);
	}

	private static final String PREFS_NAME = "Instagram_Preferences";
	private static final String ACCESS_TOKEN = "access_token";

	private final SharedPreferences mSession;
	private OAuthAuthenticationListener mListener;

	/**
	 * Unlike the library, which builds its authorization URL from clientId and callbackUrl, this
	 * stub ignores all three strings.
	 */
	public InstagramApp(Context context, String clientId, String clientSecret, String callbackUrl) {
		mSession = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void setListener(OAuthAuthenticationListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		return getAccessToken() != null;
	}

	public String getAccessToken() {
		return mSession.getString(ACCESS_TOKEN, null);
	}

	public void authorize() {
		mSession.edit().putString(ACCESS_TOKEN, UUID.randomUUID().toString()).apply();
		if (mListener != null)
			mListener.onSuccess();
	}
}
