/*
 * Supplies the Cast framework with its configuration: the receiver application to launch, and
 * media options that send the notification and expanded controller to ExpandedControlsActivity.
 * Artwork for a media item is chosen by the nested image picker.
 */
package com.velbevel.devplayer.utils.chromecast;

import android.content.Context;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CastOptionsProvider implements OptionsProvider {

    /**
     * Chooses which image from a media item's metadata the Cast UI shows for a given hint.
     */
    public static class CastImagePicker extends ImagePicker {

        @Override
        public WebImage onPickImage(@NotNull MediaMetadata mediaMetadata, ImageHints imageHints) {
            // Hint type 0 selects the first image and any other type selects the second. A list
            // with a single image returns that image whatever the hint.
            int hintType = imageHints.getType();
            if (mediaMetadata != null && mediaMetadata.hasImages()) {
                List<WebImage> images = mediaMetadata.getImages();
                if (images.size() == 1) {
                    return images.get(0);
                } else {
                    // Example: with three images and hint type 1, images.get(1) is returned.
                    // Entries after the second are never chosen.
                    return hintType == 0 ? images.get(0) : images.get(1);
                }
            } else {
                // With no metadata or an empty image list, null is returned.
                return null;
            }
        }
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(@NotNull Context context) {
        // Returning null adds no session providers beyond the default Cast one.
        return null;
    }

    @Override
    public CastOptions getCastOptions(@NotNull Context context) {
        // Tapping the media notification opens ExpandedControlsActivity.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setImagePicker(new CastOptionsProvider.CastImagePicker())
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
        // The receiver application id selects which receiver app the cast device runs. Both the
        // media options and the picker are attached here.
        return new CastOptions.Builder()
                .setReceiverApplicationId("CC1AD845")
                .setCastMediaOptions(mediaOptions)
                .build();
    }

}
