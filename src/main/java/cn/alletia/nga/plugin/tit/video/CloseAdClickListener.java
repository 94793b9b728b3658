package cn.alletia.nga.plugin.tit.video;

import android.content.Intent;
import android.view.View;

final class CloseAdClickListener implements View.OnClickListener {
    private VideoAdActivity activity;
    CloseAdClickListener(VideoAdActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        this.activity.finish();
        Intent s = new Intent("cn.alletia.nga.plugin.video");
        s.putExtra("status", 4);
        this.activity.sendBroadcast(s);
    }
}
