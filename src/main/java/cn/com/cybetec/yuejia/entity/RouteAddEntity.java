/*
 * Models one editable row of a route plan: a time, its text and a state flag. New instances start
 * in state 2, so a row counts as just added only after setState("1").
 */
package cn.com.cybetec.yuejia.entity;

public class RouteAddEntity {
    private String time;
    private String content;
    /** "1" = a row just added (opens the time picker once), "2" afterwards. */
    private String state = "2";

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
