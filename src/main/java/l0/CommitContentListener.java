/*
 * Turns content committed by an input method, a content URI with its MIME description, into a
 * ContentInfoCompat payload and hands it to ViewCompat.performReceiveContent for the view. On API
 * 25 and up, when the input method sets the read-permission flag, it first requests URI permission
 * and attaches the platform InputContentInfo to the extras. The boolean result tells the input
 * connection whether the commit was accepted.
 */
package l0;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * Bridges an IME content commit onto the view's content receiver by wrapping the content as a clip
 * payload.
 */
public class CommitContentListener implements InputConnectionCompat.OnCommitContentListener {

    /**
     * The view whose content receivers get the payload; it is fixed at construction.
     */
    public final View view;

    public CommitContentListener(View view) {
        this.view = view;
    }

    /**
     * Returns true only when the receiver consumes the whole payload; a failed permission request
     * returns false before anything is sent.
     */
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        // Below API 25 there is neither a permission request nor the extra, so opts reaches the
        // payload unchanged and may be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Flag bit 1 asks for read access to the content URI before it is passed on.
            if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION)
                    != 0) {
                try {
                    inputContentInfo.requestPermission();
                } catch (Exception e) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed",
                            e);
                    // Any exception from the permission request counts as a failed commit.
                    return false;
                }
                // unwrap() yields the wrapped platform object; on this API level it is an
                // InputContentInfo, so the cast holds.
                InputContentInfo info = (InputContentInfo) inputContentInfo.unwrap();
                // The caller's bundle is copied instead of changed, so the extra added below does
                // not show up in it.
                if (opts == null) {
                    opts = new Bundle();
                } else {
                    opts = new Bundle(opts);
                }
                // Receivers look the info up by this exact key, so renaming it would leave them
                // without it.
                opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
            }
        }


        // The clip holds one item, the content URI, under the content's own description.
        ClipData data=new ClipData(
                inputContentInfo.getDescription(),
                new ClipData.Item(inputContentInfo.getContentUri()));


        ContentInfoCompat.Builder builder;
        // API 31 and up use the platform-backed builder; older releases use the compat one. Both
        // get the input-method source.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            builder=new ContentInfoCompat.Builder(
                    data,
                    ContentInfoCompat.SOURCE_INPUT_METHOD
            );
        }else{
            builder=new ContentInfoCompat.Builder(
                    data,
                    ContentInfoCompat.SOURCE_INPUT_METHOD
            );
        }
        // The link URI goes in as the payload's link; it may be null.
        builder.setLinkUri(inputContentInfo.getLinkUri());
        // The extras are the copied bundle when the read flag was set, and otherwise the caller's
        // opts as given.
        builder.setExtras(opts);
        ContentInfoCompat payload=builder.build();

        // The content counts as consumed when nothing is left over.
        return ViewCompat.performReceiveContent(
                view,
                payload)
                == null;
    }
}
