// Stand-in for Google+ sharing (a share service that needs Google Play services): the builder
// makes a plain send Intent carrying the text and the link.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
    private PlusShare() {
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private String text = "";
        private Uri contentUrl;

        public Builder(Activity activity) {
        }

        public Builder setText(CharSequence text) {
            this.text = String.valueOf(text);
            return this;
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            contentUrl = uri;
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId) {
            return this;
        }

        public Intent getIntent() {
            return intent.putExtra(Intent.EXTRA_TEXT, contentUrl == null ? text : text + " " + contentUrl);
        }
    }
}
