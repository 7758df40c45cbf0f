/*
 * Callback contract for a countdown: periodic ticks with remaining milliseconds, then finish.
 */
package cn.com.cybetec.yuejia.rongyun.server.utils.downtime;

public interface DownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();
}
