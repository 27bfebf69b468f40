/*
 * Persists auto-update entries in PreferenceManager, one string per DownloadQueue key, each
 * holding AppUpdateInfo's JSON form.
 */
package com.market.download.updates;

import com.obtezo.market.utils.PreferenceManager;
import app.download.task.DownloadQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AutoUpdateStore {
    public AutoUpdateStore(){ }

    /**
     * Treats every stored value as an entry. Values that parse to null are skipped, and values
     * whose parsing throws are also removed through the iterator.
     */
    public List<AppUpdateInfo> loadAll(){
        List<AppUpdateInfo> list = new ArrayList<>();
        Map<String, ?> map = PreferenceManager.getInstance().getAll();
        if(map != null) {
            Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ?> e = iterator.next();
                String jsonStr = e.getValue().toString();
                try {
                    AppUpdateInfo appUpdateInfo = AppUpdateInfo.fromJsonString(jsonStr);
                    if (appUpdateInfo != null) {
                        list.add(appUpdateInfo);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    iterator.remove();
                }
            }
        }
        return list;
    }

    /**
     * Uses the same key as the manager's orderedKeys, so saving the same package and version again
     * overwrites the earlier value.
     */
    public void save(AppUpdateInfo appUpdateInfo){
         String key = DownloadQueue.getKey(appUpdateInfo.getPkgName(), appUpdateInfo.getVersionCode());
         PreferenceManager.getInstance().putString(key, appUpdateInfo.toJsonString(), true);
    }

    public void remove(String key){
        PreferenceManager.getInstance().remove(key);
    }

    /**
     * Clears every value in PreferenceManager, not only auto-update keys.
     */
    public void clear(){
        PreferenceManager.getInstance().clear();
    }
}
