/*
 * Declares the pause and resume callbacks that implementing fragments must provide.
 */
package interfaces;

public interface FragmentLifecycle {

    public void onPauseFragment();

    public void onResumeFragment();

}
