/*
 * Produces an OAuth-style Authorization header value signed with HMAC-SHA1, using a key and secret
 * from string resources and a base URL from ServerSetting. getInstance builds one shared instance
 * on its first call, and later calls return it whatever Context they pass. getCompleteHeader
 * builds the signature base string, signs it through hash_hmac, and percent-encodes values through
 * encodeString.
 */
package com.norvovia.app.data.store.remote.tool;

import android.content.Context;
import android.util.Base64;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.ServerSetting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthorizationHeader {

    private static AuthorizationHeader instance;

    private String webserviceKey, webserviceSecret, webserviceUrl;

    private AuthorizationHeader(Context context) {
        this.webserviceKey = context.getResources().getString(R.string.webservice_key);
        this.webserviceSecret = context.getResources().getString(R.string.webservice_secret);
        this.webserviceUrl = ServerSetting.url("https://api.backend.example/");
    }

    public static AuthorizationHeader getInstance(Context context) {
        if (instance == null) {
            instance = new AuthorizationHeader(context);
        }

        return instance;
    }

    public String getCompleteHeader() {
        String realm = "";
        // Seconds since the epoch, used both as oauth_timestamp and inside the consumer key.
        int timestamp = Integer.parseInt(String.valueOf(new Date().getTime() / 1000));
        String consumerKey = webserviceKey + "/" + timestamp + "/lws1_request";
        // The HMAC key is the secret with a fixed prefix and a trailing '&', the separator OAuth
        // puts between the consumer secret and an empty token secret.
        String key = "LWS1" + webserviceSecret + "&";
        String nonce = UUID.randomUUID().toString();
        String signatureMethod = "HMAC-SHA1";
        String version = "1.0";
        String signature = "";
        String sbs = "";

        // Parameters go in alphabetical order, as the OAuth base string requires; reordering them
        // changes the signature the server computes.
        sbs += "oauth_consumer_key=" + consumerKey + "&";
        sbs += "oauth_nonce=" + nonce + "&";
        sbs += "oauth_signature_method=" + signatureMethod + "&";
        sbs += "oauth_timestamp=" + timestamp + "&";
        sbs += "oauth_version=" + version;

        // Method, encoded URL and encoded parameter string are joined with '&', so the '&' and '='
        // inside sbs become %26 and %3D.
        signature = "POST&" + encodeString(webserviceUrl) + "&" + encodeString(sbs); // signature base string
        signature = hash_hmac(signature, key);

        String header = "";
        header += "OAuth realm=\"" + realm + "\",";
        header += "oauth_consumer_key=\"" + consumerKey + "\",";
        header += "oauth_nonce=\"" + nonce + "\",";
        header += "oauth_timestamp=\"" + timestamp + "\",";
        header += "oauth_signature_method=\"" + signatureMethod + "\",";
        header += "oauth_version=\"" + version + "\",";
        // Base64.DEFAULT ends its output with a newline, which encodes to %0A and is removed here
        // so the quoted value stays on one line.
        header += "oauth_signature=\"" + encodeString(signature).replace("%0A", "") + "\"";

        return header;
    }

    /**
     * Returns the Base64 of the HMAC-SHA1 of sbs keyed by key, both as UTF-8 bytes; if any of the
     * caught exceptions occurs, it prints the trace and returns an empty string.
     */
    private String hash_hmac(String sbs, String key) {
        String hmac = "";

        try {
            byte[] byteKey = key.getBytes("UTF-8");
            SecretKeySpec sha1Key = new SecretKeySpec(byteKey, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(sha1Key);

            byte[] rawSig = mac.doFinal(sbs.getBytes("UTF-8"));
            hmac = Base64.encodeToString(rawSig, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return hmac;
    }

    /**
     * URLEncoder uses form encoding, so these replacements turn '+' into %20 and unescape !, ', (,
     * ) and ~; for example "a b(c)" becomes "a%20b(c)". On an encoding failure it returns the
     * literal "error".
     */
    private String encodeString(String string) {
        try {
            String encodedString = URLEncoder.encode(string, "UTF-8");
            encodedString = encodedString.replaceAll("\\+", "%20");
            encodedString = encodedString.replaceAll("\\%21", "!");
            encodedString = encodedString.replaceAll("\\%27", "'");
            encodedString = encodedString.replaceAll("\\%28", "(");
            encodedString = encodedString.replaceAll("\\%29", ")");
            encodedString = encodedString.replaceAll("\\%7E", "~");

            return encodedString;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "error";
        }
    }

}
