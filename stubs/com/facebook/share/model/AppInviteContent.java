// Stand-in for Facebook's AppInviteContent (not the real library): the app invite's content, built and handed on.
package com.facebook.share.model;

public final class AppInviteContent {
    public static class Builder {
        public Builder setApplinkUrl(String applinkUrl) {
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent();
        }
    }
}
