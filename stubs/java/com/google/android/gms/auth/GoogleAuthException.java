// Stand-in for play-services-auth (not served here): the failure of an access token request.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
}
