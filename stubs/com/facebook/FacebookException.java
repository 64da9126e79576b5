// Stand-in for Facebook's FacebookException (not the real library).
package com.facebook;

public class FacebookException extends RuntimeException {
}
