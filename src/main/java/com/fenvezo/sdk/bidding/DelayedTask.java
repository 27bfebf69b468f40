/*
 * Runs execute once on the shared background handler after a delay, tracking an idle, a scheduled
 * and a done state.
 */
package com.fenvezo.sdk.bidding;

import android.os.Handler;

/**
 * 延时任务
 */
abstract class DelayedTask implements Runnable {

    private static int STATE_IDLE;
    private static int STATE_SCHEDULED = 1;
    private static int STATE_DONE = 2;
    private Handler handler = ThreadUtil.backgroundHandler;
    private int state = STATE_IDLE;

    /**
     * Removes any earlier post before posting again, so only the latest delay counts. A delay of
     * zero or less posts nothing, and a done task ignores the call.
     */
    public void schedule(long delay){
        if(this.isDone()){
            return;
        }
        if(delay > 0){
            state = STATE_SCHEDULED;
            handler.removeCallbacks(this);
            handler.postDelayed(this, delay);
        }
    }

    public boolean isDone(){
        return state == STATE_DONE;
    }

    public void cancel(){
        state = STATE_DONE;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Only a scheduled task executes, and it is marked done first, so later schedule calls are
        // ignored.
        if(state == STATE_SCHEDULED){
            state = STATE_DONE;
            execute();
        }
    }

    public boolean isPending(){
        return state == STATE_SCHEDULED || state == STATE_IDLE;
    }

    abstract void execute();
}
