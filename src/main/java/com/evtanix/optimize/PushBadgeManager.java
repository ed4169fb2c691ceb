/*
 * Keeps one app-wide badge flag for new push messages, with the latest push title, and tells
 * registered listeners when it changes. getInstance creates the singleton and a main-looper
 * handler, then loads the flag and last click time from the push_setting.dat preferences.
 * handlePush turns the badge on when a push is newer than the last click, or when forced.
 * clearBadge turns it off and records the latest push time as the click time. Changes made off the
 * main thread go through the handler, so updateBadge, saving and listener calls run on the main
 * thread.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.List;

public class PushBadgeManager {
    private static PushBadgeManager instance;
    /**
     * Null until loadSettings runs. After that it holds the saved flag for the signed-in user id,
     * or the is_new_push flag when no user is known.
     */
    private static Boolean badgeState;
    private static String badgeTitle;
    /**
     * Time of the newest push that lit the badge without force. It starts equal to the loaded
     * click time.
     */
    private static Long latestPushTime;
    /**
     * Pushes at or before this time do not light the badge unless forced. It is set to
     * latestPushTime whenever the badge turns off.
     */
    private static  Long lastClickTime;
    /**
     * Created by the first addListener and null until then. updateBadge skips the calls while it
     * is null.
     */
    private static List<BadgeListener> listeners;
    /**
     * Bound to the main looper so that off-thread badge changes are applied on the main thread.
     */
    private static Handler handler;
    
    /**
     * 获取manager
     * @return
     */
    public static PushBadgeManager getInstance(){
        // The first call creates the instance and handler and loads settings. Later calls return
        // the same instance without reading preferences again.
        if(instance == null){
            instance= new PushBadgeManager();
            handler= new BadgeHandler(Looper.getMainLooper());
            loadSettings(HexinApplication.getInstance());
        }
        return instance;
    }

    /**
     * 更新角标状态
     * @param state true:打开; false:关闭
     * @param pushTitle
     */
    private static void updateBadge(Boolean state, String pushTitle){
        // The state and title are set before the lock, and listeners are called after it. Only the
        // click time and the save run inside the lock.
        badgeState= state;
        badgeTitle= pushTitle;
        synchronized(PushBadgeManager.class){
            // Turning off marks every push up to the latest as seen. For example, a latest push of
            // 1000 makes lastClickTime 1000, so a repeat of that push no longer lights the badge.
            if(!badgeState){
                lastClickTime= latestPushTime;
            }
            saveSettings(HexinApplication.getInstance(), state.booleanValue());
        }
        if(listeners != null){
            for(BadgeListener listener: listeners){
                listener.notifyBadgeUpdate(state,pushTitle);
            }
        }
    }
    /**
     * 收到push
     * @param msg
     */
    public void onPushReceived(PushMessageList.MessageItem msg) {
        handlePush(msg,false);
    }
    public void handlePush(PushMessageList.MessageItem msg, Boolean forceRedDots){
        //点击时间小于推送时间
        String pushTitle= (msg != null )? msg.getTitle() : null;
        // A null msg gives time 0, which is not newer than the default click time of 0. So it
        // lights the badge only when forceRedDots is true.
        Long pushTime= (msg != null )? msg.getPushTime() : 0;
        synchronized(PushBadgeManager.class){
            // Example: with click time 500, a push at 800 sets latestPushTime to 800 and lights
            // the badge. A push at 500 does nothing unless forced. A forced push does not move
            // latestPushTime.
            if(lastClickTime < pushTime){
                latestPushTime= pushTime;
                notifyBadge(true,pushTitle);
            }else if(forceRedDots){
                notifyBadge(true,pushTitle);
            }
        }
    }
    /**
     * 关闭角标
     */
    public void clearBadge(){
        // Acts only while the badge is on, so clearing an off badge saves nothing and leaves the
        // click time unchanged.
        if(getBadgeState())
        {
            notifyBadge(false,null);
        }
    }
    /**
     * 通知角标状态
     * @param state true:打开; false:关闭
     * @param pushTitle
     */
    private void notifyBadge(Boolean state, String pushTitle){
        // On other threads, the state and title travel in a Bundle under "badge" and "pushTitle"
        // with what = 30, the code BadgeHandler handles.
        if(isMainThread()){
            updateBadge(state,pushTitle);
        }else{
            Bundle data = new Bundle();
            data.putBoolean("badge", state);
            data.putString("pushTitle", pushTitle);
            Message msg = new Message();
            msg.what = 30;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }
    /**
     * 是否主线程
     * @return
     */
    public static boolean isMainThread(){
        return Looper.myLooper() == Looper.getMainLooper();
    }
    /**
     * 获取角标状态
     * @return
     */
    public static Boolean getBadgeState(){
        return badgeState;
    }
    /**
     * 获取最新推送标题
     * @return
     */
    public static String getBadgeTitle(){
        return badgeTitle;
    }
    /**
     * 读取设置
     * @param context
     */
    private static void loadSettings(Context context){
        SharedPreferences prefes= context.getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
        if(prefes != null)
        {
            AppUserInfo userInfo= RequestSender.getUserInfo();
            if(userInfo != null){
                // The flag is stored per user id when a user is known, and otherwise under
                // is_new_push, the same keys saveSettings writes.
                badgeState= prefes.getBoolean(userInfo.getUserId(), false);
            }else{
                badgeState= prefes.getBoolean("is_new_push", false);
            }
            // Both times start at the saved click time, or 0 if none was saved, so only pushes
            // newer than the last clear light the badge.
            latestPushTime= lastClickTime= prefes.getLong("last_click_time", 0);
        }
    }
    /**
     * 设置徽标
     * @param context
     * @param isBadge true:打开; false:关闭
     */
    private static void saveSettings(Context context,boolean isBadge){
        SharedPreferences prefes= context.getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
        if(prefes != null)
        {
            SharedPreferences.Editor editor = prefes.edit();
            AppUserInfo userInfo= RequestSender.getUserInfo();
            if(userInfo != null){
                editor.putBoolean(userInfo.getUserId(), isBadge);
            }else{
                editor.putBoolean("is_new_push", isBadge);
            }
            // Only turning off writes the click time, so the saved time is the latest push time at
            // the last clear.
            if(!isBadge)
            {
                editor.putLong("last_click_time", latestPushTime);
            }
            // commit writes synchronously on the calling thread, which is the main thread when
            // reached through updateBadge.
            editor.commit();
        }
    }
    /**
     * 设置监听
     * @param listener
     */
    public void addListener(BadgeListener listener){
        if(listener != null){
            if(listeners == null){
                listeners= new ArrayList<BadgeListener>();
            }
            // A listener is added once and is told the current state and title right away. A
            // duplicate is ignored and gets no callback.
            if(!listeners.contains(listener)){
                listeners.add(listener);
                listener.notifyBadgeUpdate(getBadgeState(),getBadgeTitle());
            }
        }
    }
    /**
     * 推送是否可用
     * @return true:可用 false:不可用
     */
    public static Boolean isPushEnabled(){
        Boolean result= false;
        ConfigInfo info= RequestSender.getConfigInfo();
        // Only a configured push_available of exactly 0 enables push. A missing config or key
        // falls back to 10000, which disables it.
        int pushSetting= 10000;
        if(info != null){
            pushSetting= info.getInt("push_available", 10000);
        }
        if(pushSetting != 0){
            result= false;
        }else{
            result= true;
        }
        return result;
    }

    
    /**
     * 扩大接口  通知更新消息列表
     */
    public interface BadgeListener{
        /**
         * Receives the new state and the push title; the title is null when the badge is cleared.
         */
        void notifyBadgeUpdate(Boolean state,Object pushTitle);
    }
    
    /*
     * 触角标更新
     */
    static class BadgeHandler extends Handler{
        
        public BadgeHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 30:
                    // 数据返回
                    Bundle data= (Bundle)msg.obj;
                    // Runs on the main looper, so the update reaches updateBadge on the main
                    // thread.
                    updateBadge(data.getBoolean("badge"),data.getString("pushTitle"));
                    break;
                default:
                    break;
            }
        }
    }
}
