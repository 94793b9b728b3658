/*
 * Click listener that swallows clicks; the activity argument is accepted and not kept.
 */
package cn.alletia.nga.plugin.tit.video;

import android.view.View;

/**
 * 点击无操作
 */
final class NoopClickListener implements View.OnClickListener{
    NoopClickListener(VideoAdActivity activity){}
    @Override
    public final void onClick(View v) {
        // do nothing
    }
}
