package l0;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * Holds input content info behind one interface so callers work the same on every API level.
 */
public final  class  f_2 {

    public final c_2 a;


    public f_2(Uri contentUri, ClipDescription description, Uri linkUri) {
        // From API 25 the values live in a platform InputContentInfo; below that they are kept in
        // a plain holder.
        if (Build.VERSION.SDK_INT >= 25) {
            a = new a_2(contentUri, description, linkUri);
        } else {
            a = new b_2(contentUri, description, linkUri);
        }
    }

    /**
     * Wraps an existing implementation as is, with no API check.
     */
    public f_2(c_2 a) {
        this.a = a;
    }



    public interface c_2{
        // The wrapped platform InputContentInfo, or null below API 25.
        Object a();
        // Content URI.
        Uri b();
        // Requests permission to read the content URI.
        void c();

        // Link URI.
        Uri d();
        ClipDescription getDescription();
    }

    // Backed by the platform InputContentInfo.
    public static final class a_2 implements c_2 {

        public final InputContentInfo a;

        /**
         * The argument must be an InputContentInfo, or the cast throws ClassCastException.
         */
        public a_2(Object inputContentInfo) {
            this.a = (InputContentInfo) inputContentInfo;
        }

        public a_2(Uri contentUri,
                                ClipDescription description, Uri linkUri) {
            this.a = new InputContentInfo(contentUri, description, linkUri);
        }
        @Override
        public Object a() {
            return a;
        }

        @Override
        public Uri b() {
            return a.getContentUri();
        }

        @Override
        public void c() {
            a.requestPermission();
        }

        @Override
        public Uri d() {
            return a.getLinkUri();
        }

        @Override
        public ClipDescription getDescription() {
            return a.getDescription();
        }
    }

    // Plain holder of the values, used below API 25.
    public static final class b_2 implements c_2 {

        public final Uri a;
        public final ClipDescription b;
        public final Uri c;

        public b_2(Uri contentUri,
                               ClipDescription description, Uri linkUri) {
            this.a = contentUri;
            this.b = description;
            this.c = linkUri;
        }

        /**
         * There is no platform object below API 25, so callers must not count on a non-null
         * result.
         */
        @Override
        public Object a() {
            return null;
        }

        @Override
        public Uri b() {
            return a;
        }

        /**
         * Does nothing: below API 25 there is no permission to request, so the call always
         * succeeds.
         */
        @Override
        public void c() {
        }

        @Override
        public Uri d() {
            return c;
        }

        @Override
        public ClipDescription getDescription() {
            return b;
        }
    }
}
