/*
 * Timer task whose only job is to end its owner splash through SplashCanvas.finish.
 */
package forms;

import java.util.TimerTask;

final class DismissTask extends TimerTask {
    private SplashCanvas owner;

    DismissTask(SplashCanvas owner) {
        this.owner = owner;
    }

    public final void run() {
        SplashCanvas.finish(this.owner);
    }
}
