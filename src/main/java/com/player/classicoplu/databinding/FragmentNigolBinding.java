/*
 * A minimal binding for the fragment_nigol layout. It inflates the layout and keeps the root. It
 * also keeps the lifecycle owner and LogViewModel as plain fields that the fragment can read back.
 */
package com.player.classicoplu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.player.classicoplu.R;
import com.velbevel.devplayer.viewmodels.LogViewModel;

/**
 * Hand-written binding for fragment_nigol (no data-binding compiler runs in this build): the root
 * view plus the lifecycle owner and view model the fragment hands over.
 */
public class FragmentNigolBinding {
    private final View root;
    /**
     * The owner and view model start as null. Setting them only stores them; no views are bound or
     * observed here.
     */
    private LifecycleOwner lifecycleOwner;
    private LogViewModel viewModel;

    /**
     * Takes a view that is already inflated. No child views are looked up.
     */
    public FragmentNigolBinding(View root) {
        this.root = root;
    }

    /**
     * attachToParent follows LayoutInflater.inflate: when it is true with a non-null parent, the
     * returned view is the parent, not the layout's own root.
     */
    public static FragmentNigolBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentNigolBinding(inflater.inflate(R.layout.fragment_nigol, parent, attachToParent));
    }

    public View getRoot() { return root; }

    public LifecycleOwner getLifecycleOwner() { return lifecycleOwner; }

    public void setLifecycleOwner(LifecycleOwner owner) { this.lifecycleOwner = owner; }

    public LogViewModel getViewModel() { return viewModel; }

    public void setViewModel(LogViewModel viewModel) { this.viewModel = viewModel; }
}
