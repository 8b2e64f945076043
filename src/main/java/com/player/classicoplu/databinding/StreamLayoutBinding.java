/*
 * Looks up stream_layout's views once, when the binding is built, and exposes them as final
 * fields. Several of these fields are aliases for the same view.
 */
package com.player.classicoplu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.player.classicoplu.R;

/**
 * Hand-written binding for stream_layout (no data-binding compiler runs in this build). The header
 * is the whole layout (users names the same header), so the header's ids are found through it; the
 * progress fields all name the layout's one progress view.
 */
public class StreamLayoutBinding {
    private final View root;
    public final View header;
    public final View users;
    public final RecyclerView streamList;
    public final RecyclerView categoryList;
    public final View categorySection;
    public final View loadingLayout;
    public final View includeProgressBar;
    public final View progressBar;
    public final View progressView;

    public StreamLayoutBinding(View root) {
        this.root = root;
        // header and users are the root itself, so any visibility or listener change made through
        // either one applies to the whole layout.
        this.header = root;
        this.users = header;
        // findViewById returns null when an id is missing from the inflated layout, and the final
        // field then stays null for the binding's lifetime.
        this.streamList = root.findViewById(R.id.recyclerView);
        this.categoryList = root.findViewById(R.id.recyclerViewCategories);
        this.categorySection = root.findViewById(R.id.sideCategories);
        this.loadingLayout = root.findViewById(R.id.includeNoDataLayout);
        this.includeProgressBar = root.findViewById(R.id.include_progress_bar);
        // progressBar and progressView point to the same view as includeProgressBar, so hiding any
        // one of them hides all three.
        this.progressBar = includeProgressBar;
        this.progressView = includeProgressBar;
    }

    /**
     * attachToParent follows LayoutInflater.inflate: when it is true with a parent, the root
     * passed to the constructor is the parent, and the lookups search the parent instead.
     */
    public static StreamLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new StreamLayoutBinding(inflater.inflate(R.layout.stream_layout, parent, attachToParent));
    }

    public View getRoot() { return root; }
}
