/*
 * Sends download state changes out of the downloader as a lazily created singleton. sendDownState
 * passes the task and its raw state code to an optional Messenger, then hands off to
 * broadcastDownState. That method maps the code to an external value and sends an Intent to the
 * task's listener component. setMessenger must be called beforehand for the message path to work;
 * without it only the broadcast path runs. A task without a listener component, or a state that
 * maps to 0, produces no broadcast.
 */
package app.download.task;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;

import com.obtezo.app.MarketApplication;
import com.obtezo.common.util.AppUtils;

public class DownloadStateNotifier {

    private static DownloadStateNotifier instance;

    private Messenger messenger;

    private DownloadStateNotifier() {
    }

    /**
     * Double-checked locking on the class; the single instance is never replaced.
     */
    public static DownloadStateNotifier getInstance(){
        if(instance == null){
            synchronized (DownloadStateNotifier.class){
                if(instance == null){
                    instance = new DownloadStateNotifier();
                }
            }
        }
        return instance;
    }

    public void sendDownState(DownloadEventInfo evntInfo, int state){
        if(messenger != null) {
            Message msg = Message.obtain();
            msg.what = state;
            msg.obj = evntInfo;
            // A failed send is only printed, so the broadcast below still happens.
            try {
                messenger.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        broadcastDownState(evntInfo, state);
    }

    /**
     * 发送广播下载状态给外部
     */
    public void broadcastDownState(DownloadEventInfo evntInfo, int state) {
        // A missing or partial listener means no broadcast.
        ComponentName cn = evntInfo.getListenComponent();
        if (cn == null)
            return;

        int extraState = mapDownState(state);
        if (extraState == 0)
            return;

        Intent intent = new Intent();
        intent.setAction("com.obtezo.market.cloud.downStateNotify");
        intent.setComponent(cn);
        intent.putExtra("packageName", evntInfo.getPkgName());
        intent.putExtra("downState", extraState);

        AppUtils.sendBroadcastSafely(MarketApplication.getRootContext(), intent);
    }

    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }


    /**
     * 将内部下载状态转换为对外广播的状态，0 表示不广播
     */
    private int mapDownState(int state) {
        int es = 0;
        switch(state) {
            case 1:
                es = 1;
                break;
            case 2:
                es = 3;
                break;
            case 3:
            case 5:
            case 6:
            case 8:
            case 14:
            case 15:
                es = 4;
                break;
            case 4:
                es = 5;
                break;
            case 9:
                es = 6;
                break;
            case 10:
                es = 7;
                break;
            case 11:
                es = 9;
                break;
            case 12:
                es = 8;
                break;
            case 13:
                es = 2;
                break;
        }
        return es;
    }
}
