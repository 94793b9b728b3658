/*
 * Drives the ad countdown label: each message 1 recomputes the seconds left from the player and
 * reposts itself one second later until none remain.
 */
package cn.alletia.nga.plugin.tit.video;

import android.os.Handler;
import android.os.Message;

import cn.alletia.nga.common.util.Logger;

/**
 * 定时更新广告文案
 */
final class CountdownHandler extends Handler{
    private VideoAdActivity activity;
    CountdownHandler(VideoAdActivity activity){
        this.activity = activity;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1 :
                // An IllegalStateException from the player ends the chain, because no new message
                // is posted.
                try{
                    activity.duration--;
                    // Milliseconds left divided by 1000 and rounded to the nearest whole number;
                    // for example, 30000 - 12400 = 17600 gives 18s.
                    int count = (int)Math.rint((float)(activity.mediaPlayer.getDuration()
                            -activity.mediaPlayer.getCurrentPosition())/1000);
                    activity.adTipView.setText("广告 "+count+"s");
                    // Once count reaches 0, nothing is reposted and the countdown stops.
                    if(count > 0){
                        Message msgUp = activity.handler.obtainMessage(1);
                        activity.handler.sendMessageDelayed(msgUp, 1000);
                    }
                }catch (IllegalStateException e){
                    Logger.e("VideoAdActivity", e.getMessage());
                }
                break;
            default :
                break;
        }
        super.handleMessage(msg);
    }
}
