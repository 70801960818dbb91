/*
 * Runs one Task on its own HandlerThread, driven by three message codes: 1 starts a round, 2
 * retries, and 3 delivers an updated result. An updated result schedules the next round 30 minutes
 * later. A result that is not updated, or an interrupt, timeout or execution exception, queues a
 * retry 5 seconds later. After ten failed attempts the round is abandoned until 30 minutes later,
 * and any other exception stops scheduling. The volatile flags connect callers of start, stop and
 * isExecuting with the scheduler thread, where every listener callback except onStart runs.
 */
package app.config;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * 线程管理和任务调度，任务成功后每30分钟执行一次，失败按5秒间隔重试，连续10次失败后放弃本轮并在30分钟后重新调用。
 */
class TaskScheduler {
    private Handler handler;
    /**
     * Counts retries in the current round; reset by start, by a delivered result and on giving up.
     */
    private int runCount=0;
    /**
     * Checked by start and at the top of handleMessage, so messages still queued or sent after
     * stop are ignored.
     */
    private volatile boolean running=false;
    // 任务是否在运行中，用于异常保护
    private volatile boolean executing=false;
    private final HandlerThread thread;

    public interface Task {
        ParseResult run() throws Exception;
    }
    public interface  Listener{
        void onResult(ParseResult result);
        void onStart();
        void onGiveUp();
        void onRetry(int currRuntime);
    }
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private final Task task;


    /**
     * The thread starts here, so constructing a scheduler creates a live thread before start is
     * called.
     */
    public TaskScheduler(Task task) {
        this.task = task;
        this.thread = new HandlerThread("OCTaskScheduler");
        thread.start();
        this.handler = new SchedulerHandler(thread.getLooper());
    }

    public int getRunCount() {
        return runCount;
    }

    /**
     * Drops all pending run, retry and result messages; a task already executing finishes, but
     * whatever it then queues is ignored because running is false.
     */
    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isExecuting() {
        return executing;
    }

    /**
     * A second start while running does nothing; otherwise it resets the count, calls onStart on
     * the caller's thread and queues an immediate first run.
     */
    public void start() {
        if (this.running) {
            return;
        }
        this.running = true;
        runCount = 0;
        if(null != listener){
            listener.onStart();
        }
        this.handler.sendEmptyMessage(1);
    }

    private class SchedulerHandler extends Handler{


        public SchedulerHandler(Looper looper) {
            super(looper);
        }

        private void runTask(){
            try {
                executing = true;
                ParseResult result = task.run();
                if (result.updated) {
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = 3;
                    sendMessage(msg);
                } else {
                    // Removing any queued retry first keeps at most one retry pending.
                    removeMessages(2);
                    sendEmptyMessageDelayed(2, 5000);
                }
            } catch (InterruptedException | TimeoutException | ExecutionException ex) {
                // Only these three exception types count as retryable failures.
                handleError(ex);
            } catch (Exception e) {
                ConfigUtils.log(""+e.getMessage());
                // 未捕获异常停止调度
                stop();
            }finally {
                executing = false;
            }
        }

        private void handleError(Exception ex){
            removeMessages(2);
            ConfigUtils.log(""+ex.getMessage());
            sendEmptyMessageDelayed(2, 5000);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!running) {
                return;
            }

            switch (msg.what) {
                case 1: {
                    runTask();
                    break;
                }

                case 2: {
                    runCount++;
                    // Ten retries in a row mean ten failed attempts: the first run from message 1
                    // plus nine retries with runCount 1 through 9.
                    if (runCount >= 10) { //退避
                        if(null != listener){
                            listener.onGiveUp();
                        }
                        runCount=0;
                        // 延迟30分钟执行下一轮
                        removeMessages(1);
                        sendEmptyMessageDelayed(1, 1800000);
                        return;
                    }
                    if(null != listener){
                        listener.onRetry(runCount);
                    }
                    runTask();
                    break;
                }

                case 3: {
                    if(null != listener){
                        Object obj = msg.obj;
                        // A payload that is not a ParseResult reaches the listener as null.
                        ParseResult result = obj instanceof ParseResult ? (ParseResult) obj : null;
                        listener.onResult(result);
                    }
                    // Clearing the count and any queued message 1 before scheduling keeps exactly
                    // one next round pending.
                    runCount = 0;
                    // 延迟30分钟执行下一轮
                    removeMessages(1);
                    sendEmptyMessageDelayed(1, 1800000);
                }
            }
        }
    }

}
