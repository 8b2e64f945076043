package app.callbacks;

import android.content.DialogInterface;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.velbevel.devplayer.activities.ExternalPlayerActivity;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/* ObjectUtils is used only by the commented-out TrackSelectionView branch below.
import app.shared.ObjectUtils;
*/
import kotlin.jvm.internal.Intrinsics;

/**
 * One dialog-button listener shared by several users: kind 0 needs an ExternalPlayerActivity
 * target, and any other kind needs a TrackSelectionView.
 */
public final class SwitchDialogClickListener implements DialogInterface.OnClickListener {
    private final int kind;
    private final Object target;

    public SwitchDialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        // The id of the button that was pressed is ignored. Only kind decides what happens.
        switch (kind) {
            /**
             * exit from this activity
             */
            case 0:
                ExternalPlayerActivity externalPlayerActivity = (ExternalPlayerActivity) target;
                final int defaultCode = ExternalPlayerActivity.defaultCode;
                Intrinsics.checkNotNullParameter(externalPlayerActivity, "this$0");
                externalPlayerActivity.finish();
                return;
            /* ExoPlayer 2.9's TrackSelectionView apply-button body: 2.14.2 keeps trackSelector, rendererIndex,
               trackGroups and the Parameters constructor private (TrackSelectionDialogBuilder applies it), so it cannot compile.
            default:
                TrackSelectionView trackSelectionView = (TrackSelectionView) target;
                DefaultTrackSelector.Parameters snapshot = trackSelectionView.trackSelector.getParameters();
                DefaultTrackSelector.Parameters parameter = snapshot;

                // Each renderer's override map is copied, so the edits below never change the
                // snapshot the selector still holds.
                SparseArray<Map<TrackGroupArray, DefaultTrackSelector.SelectionOverride>> overrides = snapshot.selectionOverrides;
                SparseArray<Map<TrackGroupArray, DefaultTrackSelector.SelectionOverride>> overrides2 = new SparseArray<>();
                for (int rendererIndex = 0; rendererIndex < overrides.size(); rendererIndex++) {
                    // keyAt is kept, so renderer indexes stay the same in the copy even when they
                    // are not contiguous.
                    overrides2.put(overrides.keyAt(rendererIndex), new HashMap<>((Map) overrides.valueAt(rendererIndex)));
                }
                // The disabled flags are cloned for the same reason, so the live parameters are
                // untouched until setParameters.
                SparseBooleanArray rendererDisabledFlags = parameter.rendererDisabledFlags.clone();
                String preferredAudioLanguage = parameter.preferredAudioLanguage;
                String preferredTextLanguage = parameter.preferredTextLanguage;
                boolean selectUndeterminedTextLanguage = parameter.selectUndeterminedTextLanguage;
                int disabledTextTrackSelectionFlags = parameter.disabledTextTrackSelectionFlags;
                boolean forceLowestBitrate = parameter.forceLowestBitrate;
                boolean forceHighestSupportedBitrate = parameter.forceHighestSupportedBitrate;


                boolean allowMixedMimeAdaptiveness = parameter.allowMixedMimeAdaptiveness;
                boolean allowNonSeamlessAdaptiveness = parameter.allowNonSeamlessAdaptiveness;
                int maxVideoWidth = parameter.maxVideoWidth;
                int maxVideoHeight = parameter.maxVideoHeight;
                int maxVideoFrameRate = parameter.maxVideoFrameRate;
                int maxVideoBitrate = parameter.maxVideoBitrate;
                boolean exceedVideoConstraintsIfNecessary = parameter.exceedVideoConstraintsIfNecessary;
                boolean exceedRendererCapabilitiesIfNecessary = parameter.exceedRendererCapabilitiesIfNecessary;
                int viewportWidth = parameter.viewportWidth;
                int viewportHeight = parameter.viewportHeight;
                boolean viewportOrientationMayChange = parameter.viewportOrientationMayChange;
                int tunnelingAudioSessionId = parameter.tunnelingAudioSessionId;
                int index = trackSelectionView.rendererIndex;
                boolean isDisabled = trackSelectionView.isDisabled;
                // A flag is written only when it differs. Enabling removes the entry instead of
                // storing false, because a missing key reads as not disabled.
                if (rendererDisabledFlags.get(index) != isDisabled) {
                    if (isDisabled) {
                        rendererDisabledFlags.put(index, true);
                    } else {
                        rendererDisabledFlags.delete(index);
                    }
                }
                DefaultTrackSelector.SelectionOverride selectionOverride = trackSelectionView.override;
                if (selectionOverride != null) {
                    int i3 = trackSelectionView.rendererIndex;
                    TrackGroupArray trackGroupArray = trackSelectionView.trackGroups;
                    Map map = (Map) overrides2.get(i3);
                    if (map == null) {
                        map = new HashMap();
                        overrides2.put(i3, map);
                    }
                    // The override for this renderer's track groups is replaced only when it is
                    // missing or different.
                    if (!map.containsKey(trackGroupArray) || !ObjectUtils.areEqual(map.get(trackGroupArray), selectionOverride)) {
                        map.put(trackGroupArray, selectionOverride);
                    }
                } else {
                    int i4 = trackSelectionView.rendererIndex;
                    Map map2 = (Map) overrides2.get(i4);
                    // With no override, all of the renderer's overrides are removed, not only the
                    // one for these track groups. An empty map is left in place.
                    if (map2 != null && !map2.isEmpty()) {
                        overrides2.remove(i4);
                    }
                }

                DefaultTrackSelector selector = trackSelectionView.trackSelector;
                Objects.requireNonNull(selector);
                // A new Parameters object built from the copies replaces the old one, so only the
                // disabled flag and the override for this renderer change.
                selector.setParameters(new DefaultTrackSelector.Parameters(overrides2, rendererDisabledFlags, preferredAudioLanguage, preferredTextLanguage, selectUndeterminedTextLanguage, disabledTextTrackSelectionFlags, forceLowestBitrate, forceHighestSupportedBitrate, allowMixedMimeAdaptiveness, allowNonSeamlessAdaptiveness, maxVideoWidth, maxVideoHeight, maxVideoFrameRate, maxVideoBitrate, exceedVideoConstraintsIfNecessary, exceedRendererCapabilitiesIfNecessary, viewportWidth, viewportHeight, viewportOrientationMayChange, tunnelingAudioSessionId));
                return;
            */
        }
    }
}
