package com.LorraLix.BLFileExplorer.Base.account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oauth.signpost.OAuth;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Dropbox client library's sign-in authenticator, written from its callers in
 * DropboxClient: gets a request token and lets the user authorize it, in the browser or with the
 * account's e-mail and password, and keeps the tokens for the session.
 */
public final class DropboxAuth extends DropboxBaseClient {
  public DropboxAuth(Map config) {
    super(config);
  }

  /**
   * Gets a request token and opens its authorize page in the browser; the page sends the user
   * back to callbackUrl with the verifier that requestAccessToken needs. The context may be a
   * service, so the browser starts in a new task.
   */
  public boolean startAuthorization(Context context, String callbackUrl) throws Exception {
    String url = provider.retrieveRequestToken(consumer, callbackUrl);
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    return true;
  }

  public static HttpClient createHttpClient() {
    return new DefaultHttpClient();
  }

  /**
   * Signs in on the authorize page with the account's e-mail and password instead of the
   * browser, then exchanges the verifier of its answer for the access token. False when the
   * page refuses them.
   */
  public boolean authenticateUser(HttpClient client, String user, String password) throws Exception {
    HttpPost signIn = new HttpPost(provider.retrieveRequestToken(consumer, OAuth.OUT_OF_BAND));
    List<NameValuePair> form = new ArrayList<NameValuePair>();
    form.add(new BasicNameValuePair("email", user));
    form.add(new BasicNameValuePair("password", password));
    signIn.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
    HttpResponse response = client.execute(signIn);
    Header callback = response.getFirstHeader("Location");
    response.getEntity().consumeContent();
    if (null == callback) {
      return false;
    }
    requestAccessToken(Uri.parse(callback.getValue()).getQueryParameter(OAuth.OAUTH_VERIFIER));
    return true;
  }

  public String getAccessKey() {
    return getTokenKey();
  }

  public String getAccessSecret() {
    return getTokenSecret();
  }
}
