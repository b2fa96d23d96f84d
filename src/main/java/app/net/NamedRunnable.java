/*
 * A Runnable whose thread takes the formatted name while execute runs and gets its old name back
 * afterwards.
 */
package app.net;

import okhttp3.internal.Util;

/**
 * 可以用任务名命名的 Runnable,
 * 在运行期间, 线程名称将被更改以反映该动作.
 *
 */
public abstract class NamedRunnable implements Runnable {
    protected final String name;
    public NamedRunnable(String format,Object... args){
        this.name = Util.format(format,args);

    }

    @Override
    public final void run() {
        String oldName=Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } finally {
            // Runs in finally, so the old name returns even if execute throws.
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();

}
