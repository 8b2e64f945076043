/*
 * Describes a media route discovery request as a selector plus an active-scan flag, both stored in
 * a Bundle under the keys "selector" and "activeScan". The selector field is a cached copy that
 * resolveSelector rebuilds from the bundle when it is null, falling back to
 * MediaRouteSelector.EMPTY; equals, hashCode and toString resolve it first so they never read a
 * null field.
 */
package app.media;

import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;

public final class DiscoveryRequest {

    public final Bundle extras;
    public MediaRouteSelector selector;

    public DiscoveryRequest(MediaRouteSelector selector, boolean activeScan) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }

        extras = new Bundle();
        this.selector = selector;
        extras.putBundle("selector", selector.asBundle());
        extras.putBoolean("activeScan", activeScan);
    }

    /**
     * Does nothing while the field is set; only a null field is rebuilt from the bundle.
     */
    public final void resolveSelector() {
        if (selector == null) {
            selector = MediaRouteSelector.fromBundle(extras.getBundle("selector"));
            if (selector == null) {
                selector = MediaRouteSelector.EMPTY;
            }
        }
    }

    public boolean isActiveScan() {
        return extras.getBoolean("activeScan");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DiscoveryRequest)) {
            return false;
        }
        DiscoveryRequest other = (DiscoveryRequest) o;

        resolveSelector();
        MediaRouteSelector thisSelector = selector;
        other.resolveSelector();
        return thisSelector.equals(other.selector)
                && isActiveScan() == other.isActiveScan();
    }

    @Override
    public int hashCode() {
        resolveSelector();
        // The flag only toggles the lowest bit: an active scan turns a selector hash of 6 into 7.
        return selector.hashCode() ^ (isActiveScan() ? 1 : 0);
    }

    @Override
    public String toString() {
        resolveSelector();
        String selectorStr = String.valueOf(selector);
        boolean activeScan = isActiveScan();
        resolveSelector();
        MediaRouteSelector current = selector;
        current.getControlCategories();
        // isValid is false if any control category in the selector is null.
        boolean isValid = !current.getControlCategories().contains(null);
        StringBuilder sb =
                new StringBuilder(selectorStr.length() + 80)
                        .append("DiscoveryRequest{ ")
                        .append("selector=")
                        .append(selectorStr)
                        .append(", activeScan=")
                        .append(activeScan)
                        .append(", isValid=")
                        .append(isValid)
                        .append(" }");
        return sb.toString();
    }
}
