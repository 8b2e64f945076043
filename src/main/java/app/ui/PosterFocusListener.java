/*
 * Swaps a settings tile's icon as the tile gains and loses focus, using the focused and normal
 * drawables stored on its ClearRequest.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.models.ClearRequest;

public final class PosterFocusListener implements View.OnFocusChangeListener {
    public final ClearRequest model;
    public final SettingBoxAdapter.SettingBoxViewHolder holder;

    public PosterFocusListener(ClearRequest clearRequest, SettingBoxAdapter.SettingBoxViewHolder settingBoxViewHolder) {
        this.model = clearRequest;
        this.holder = settingBoxViewHolder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Drawable drawable;
        ClearRequest clearRequest = this.model;
        SettingBoxAdapter.SettingBoxViewHolder settingBoxViewHolder = this.holder;
        // Gaining focus picks focusedIcon; losing it goes back to icon.
        if (hasFocus) {
            drawable = clearRequest.focusedIcon;
        } else {
            drawable = clearRequest.icon;
        }
        // If the needed drawable or the icon view is missing, the current image stays unchanged.
        if (drawable == null || settingBoxViewHolder.getIconView() == null) {
            return;
        }
        settingBoxViewHolder.getIconView().setImageDrawable(drawable);
    }
}
