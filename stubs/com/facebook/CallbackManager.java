// Stand-in for Facebook's CallbackManager (not the real library): a plain token that dialogs register with.
package com.facebook;

public interface CallbackManager {
    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
