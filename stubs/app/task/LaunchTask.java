/*
 * Stand-in for the inline activity-result library (see app.ui.ResultLauncher): adds the headless
 * fragment that starts the intent to the host activity.
 */
package app.task;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.ui.RequestFragment;
import app.ui.ResultLauncher;

public final class LaunchTask implements Runnable {
    public final ResultLauncher launcher;
    public final Activity host;
    public final RequestFragment fragment;
    public final int kind;

    public LaunchTask(ResultLauncher launcher, Activity host, RequestFragment fragment, int kind) {
        this.launcher = launcher;
        this.host = host;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((FragmentActivity) host).getSupportFragmentManager().beginTransaction()
                .add(fragment, RequestFragment.TAG)
                .commitNowAllowingStateLoss();
    }
}
