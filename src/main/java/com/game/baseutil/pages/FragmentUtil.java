/*
 * All four public methods route to the same replace. The names only tell the call sites apart.
 */
package com.game.baseutil.pages;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Puts a page (loading, error or content fragment) into a container, replacing what is there.
 */
public class FragmentUtil {

    public static void showFragment(FragmentManager fm, @IdRes int containerId, Fragment fragment) {
        replace(fm, containerId, fragment);
    }

    public static void replaceFragment(FragmentManager fm, @IdRes int containerId, Fragment fragment) {
        replace(fm, containerId, fragment);
    }

    public static void showContent(FragmentManager fm, @IdRes int containerId, Fragment fragment) {
        replace(fm, containerId, fragment);
    }

    public static void showPage(FragmentManager fm, @IdRes int containerId, Fragment fragment) {
        replace(fm, containerId, fragment);
    }

    private static void replace(FragmentManager fm, int containerId, Fragment fragment) {
        // Does nothing for a null manager, a null fragment or a destroyed manager. Committing on a
        // destroyed manager throws.
        if (fm == null || fragment == null || fm.isDestroyed()) {
            return;
        }
        // commitAllowingStateLoss allows the swap after the host has saved its state, at the cost
        // that the change can be lost on restore. The commit runs asynchronously, not at once.
        fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
