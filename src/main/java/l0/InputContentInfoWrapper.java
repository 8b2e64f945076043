/*
 * Keeps the three values of content committed by an input method, the content URI, the clip
 * description and an optional link URI, behind the Impl interface. The public constructor picks
 * PlatformImpl on API 25 and up, which stores them in a real InputContentInfo and forwards every
 * getter and the permission request to it. Below that it picks BaseImpl, which only holds the
 * fields. Callers always go through impl, so their code is the same on every level; only
 * getInputContentInfo differs, giving null from BaseImpl.
 */
package l0;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * Holds input content info behind one interface so callers work the same on every API level.
 */
public final  class  InputContentInfoWrapper {

    /**
     * Set once at construction and never replaced.
     */
    public final Impl impl;


    public InputContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        // From API 25 the values live in a platform InputContentInfo; below that they are kept in
        // a plain holder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            impl = new PlatformImpl(contentUri, description, linkUri);
        } else {
            impl = new BaseImpl(contentUri, description, linkUri);
        }
    }

    /**
     * Wraps an existing implementation as is, with no API check.
     */
    public InputContentInfoWrapper(Impl impl) {
        // The caller must pass an Impl that fits the running API level: InputContentInfo exists
        // only from API 25, so a PlatformImpl cannot be used below it.
        this.impl = impl;
    }



    public interface Impl{
        // The wrapped platform InputContentInfo, or null below API 25.
        Object getInputContentInfo();
        // Content URI.
        Uri getContentUri();
        // Requests permission to read the content URI.
        void requestPermission();

        // Link URI.
        Uri getLinkUri();
        /**
         * The MIME description of the content.
         */
        ClipDescription getDescription();
    }

    // Backed by the platform InputContentInfo.
    public static final class PlatformImpl implements Impl {

        public final InputContentInfo inputContentInfo;

        /**
         * The argument must be an InputContentInfo, or the cast throws ClassCastException.
         */
        public PlatformImpl(Object inputContentInfo) {
            this.inputContentInfo = (InputContentInfo) inputContentInfo;
        }

        public PlatformImpl(Uri contentUri,
                                ClipDescription description, Uri linkUri) {
            this.inputContentInfo = new InputContentInfo(contentUri, description, linkUri);
        }
        @Override
        public Object getInputContentInfo() {
            // The raw platform object behind this wrapper, for code that needs the platform type
            // itself.
            return inputContentInfo;
        }

        @Override
        public Uri getContentUri() {
            return inputContentInfo.getContentUri();
        }

        @Override
        public void requestPermission() {
            // Exceptions thrown by the platform call reach the caller unchanged, which is what
            // CommitContentListener's catch around requestPermission relies on.
            inputContentInfo.requestPermission();
        }

        @Override
        public Uri getLinkUri() {
            return inputContentInfo.getLinkUri();
        }

        @Override
        public ClipDescription getDescription() {
            return inputContentInfo.getDescription();
        }
    }

    // Plain holder of the values, used below API 25.
    public static final class BaseImpl implements Impl {

        /**
         * The values are held as given, with no null check, so the getters may return null.
         */
        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;

        public BaseImpl(Uri contentUri,
                               ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        /**
         * There is no platform object below API 25, so callers must not count on a non-null
         * result.
         */
        @Override
        public Object getInputContentInfo() {
            return null;
        }

        @Override
        public Uri getContentUri() {
            return contentUri;
        }

        /**
         * Does nothing: below API 25 there is no permission to request, so the call always
         * succeeds.
         */
        @Override
        public void requestPermission() {
        }

        @Override
        public Uri getLinkUri() {
            return linkUri;
        }

        @Override
        public ClipDescription getDescription() {
            return description;
        }
    }
}
