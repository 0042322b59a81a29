// Stand-in for the support library's MediaSessionCompat (android.support.v4.media.session): only its
// Token, which wraps the platform MediaSession.Token (a()).
package android.support.v4.media.session;

public class MediaSessionCompat {

    public static final class Token {
        private final Object token;

        public Token(Object token) {
            this.token = token;
        }

        public Object a() {
            return token;
        }
    }
}
