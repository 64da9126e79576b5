// Stand-in for AndEngine's TMXLoadException (not the real library).
package org.andengine.extension.tmx.util.exception;

public class TMXLoadException extends Exception {
    public TMXLoadException(Throwable pCause) { super(pCause); }
}
