package com.LorraLix.BLFileExplorer.Base.account;

import java.net.HttpURLConnection;
import java.util.Map;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/**
 * Stand-in for the Dropbox client library's authenticator, written from its callers in
 * DropboxClient and ApiSession: the signpost OAuth 1 consumer (application key and secret, plus
 * the user's token once there is one) that signs every call, and the provider that exchanges an
 * authorized request token for an access token.
 */
public class DropboxBaseClient {
  protected final CommonsHttpOAuthConsumer consumer;
  protected final CommonsHttpOAuthProvider provider;

  /**
   * @param config ApiConfig.toMap(): consumer key and secret, the three OAuth urls, and the stored
   *               access token when there is one.
   */
  public DropboxBaseClient(Map config) {
    consumer = new CommonsHttpOAuthConsumer((String) config.get("consumer_key"),
        (String) config.get("consumer_secret"));
    if (null != config.get("access_token_key")) {
      consumer.setTokenWithSecret((String) config.get("access_token_key"),
          (String) config.get("access_token_secret"));
    }
    provider = new CommonsHttpOAuthProvider((String) config.get("request_token_url"),
        (String) config.get("access_token_url"), (String) config.get("authorization_url"));
  }

  /**
   * Exchanges the request token, authorized by the user, for the access token.
   */
  public void requestAccessToken(String verifier) throws OAuthMessageSignerException,
      OAuthNotAuthorizedException, OAuthExpectationFailedException, OAuthCommunicationException {
    provider.retrieveAccessToken(consumer, verifier);
  }

  public String getTokenKey() {
    return consumer.getToken();
  }

  public String getTokenSecret() {
    return consumer.getTokenSecret();
  }

  /**
   * Signs an HttpClient request or an HttpURLConnection with the held token.
   */
  final void sign(Object request) throws Exception {
    OAuthConsumer signer = consumer;
    if (request instanceof HttpURLConnection) {
      signer = new DefaultOAuthConsumer(consumer.getConsumerKey(), consumer.getConsumerSecret());
      signer.setTokenWithSecret(consumer.getToken(), consumer.getTokenSecret());
    }
    signer.sign(request);
  }
}
