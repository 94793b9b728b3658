/*
 * Stand-in for the Cocos2d-x engine's view (org.cocos2dx.lib, outside code, and a renderer): a
 * GLSurfaceView that draws nothing. Events queued for the engine run in order on its own "GL"
 * thread, as the engine runs them on its GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "GLThread");
        }
    });

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable event) {
        glThread.execute(event);
    }
}
