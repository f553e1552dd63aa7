package com.ps.storiesApp.utils.common;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ps.storiesApp.R;
import com.ps.storiesApp.utils.BaseFragment;

/**
 * Static helpers only. Fragments are tagged by their simple class name.
 */
public final class FragmentTransactions {

// ************************************************************************************************
// ********************************************* ACTIVITY *****************************************
// ************************************************************************************************

    /**
     * Replaces the content of a frame with a Fragment
     *
     * @param fragment       fragment to show in the frame.
     * @param frameId        id of the Frame to replace.
     * @param animationState direction of animation to run.
     * @param isBackStack    value (true / false) if to be kept in backstack.
     */
    public static void replaceFragment(@NonNull AppCompatActivity activity, int frameId,
                                       @NonNull BaseFragment fragment,
                                       int animationState, boolean isBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        // Animations are set before the fragment operation is added, because setCustomAnimations
        // only affects operations added after it.
        animateFragment(transaction, animationState);

        // The tag is the simple class name, so two fragments of the same class share one tag.
        transaction.replace(frameId, fragment, fragment.getClass().getSimpleName());

        // The back-stack entry uses the same simple name as the tag.
        if (isBackStack)
            transaction.addToBackStack(fragment.getClass().getSimpleName());

        transaction.commit();
    }

    /**
     * Pops Fragment from the stack.
     */
    public static boolean popFragment(@NonNull AppCompatActivity activity, boolean isFinishNeeded) {
        // Above 1 it pops and returns true. At exactly 1 it still pops but returns false when
        // isFinishNeeded is set. At 0 nothing is popped and false is returned.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            activity.getSupportFragmentManager().popBackStack();
            return true;
        } else if (activity.getSupportFragmentManager().getBackStackEntryCount() == 1) {
            activity.getSupportFragmentManager().popBackStack();
            return !isFinishNeeded;
        } else {
            return false;
        }
    }

// ************************************************************************************************
// ********************************************* FRAGMENT *****************************************
// ************************************************************************************************

    /**
     * Adds a child fragment to the parentFragment.
     *
     * @param containerId    of parentFragments frame to add childFragment.
     * @param fragment       child fragment to be added.
     * @param animationState animation state on add.
     * @param isBackStack    whether or not the fragment has to be added to backStack.
     */
    public static void addChildFragment(@NonNull Fragment parentFragment,
                                        int containerId, @NonNull BaseFragment fragment,
                                        int animationState, boolean isBackStack) {
        FragmentTransaction transaction = parentFragment.getChildFragmentManager().beginTransaction();

        animateFragment(transaction, animationState);

        transaction.add(containerId, fragment, fragment.getClass().getSimpleName());

        if (isBackStack)
            transaction.addToBackStack(fragment.getClass().getSimpleName());

        transaction.commit();
    }

    /**
     * Pops child fragment from the stack.
     */
    public static boolean popChildFragment(@NonNull Fragment parentFragment) {
        // Unlike popFragment, it pops down to zero, and false means nothing was popped.
        if (parentFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            parentFragment.getChildFragmentManager().popBackStack();
            return true;
        } else {
            return false;
        }
    }

// ******************************************* GENERAL ****************************************************

    /**
     * Animates the Fragment while transaction of Adding & Replacing.
     */
    public static void animateFragment(@NonNull FragmentTransaction transaction, int animationState) {
        // Only 1 (horizontal slides) and 2 (vertical slides) are recognised. Any other value
        // leaves the transaction's animations unchanged. The four resources go in order: enter,
        // exit, pop enter, pop exit.
        if (animationState == 1)
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                    R.anim.slide_from_left, R.anim.slide_to_right);
        else if (animationState == 2)
            transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down,
                    R.anim.slide_in_down, R.anim.slide_out_up);
    }
}
