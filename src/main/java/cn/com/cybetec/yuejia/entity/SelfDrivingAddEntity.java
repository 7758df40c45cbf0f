/*
 * Collects a ride's creation data across several screens as a mutable set of strings, plus a plan
 * list and picture paths. Each screen sets its own fields and reads earlier ones through the
 * paired accessors; nothing validates or converts the values. Because the class is Serializable,
 * planList must hold serialisable List and Map implementations such as ArrayList and HashMap, or
 * writing the object fails.
 */
package cn.com.cybetec.yuejia.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** The ride being created, carried LaunchActivity -> LaunchTwoActivity -> LaunchCompleteActivity. */
public class SelfDrivingAddEntity implements Serializable {
    private String userid;
    private String name;
    private String aggregationType;
    private String aggregationTime;
    private String endTime;
    private String address;
    private String citycode;
    /**
     * lat and lon are text, so their precision is whatever the caller wrote.
     */
    private String lat;
    private String lon;
    private String planType;
    private String simpleplan;
    /**
     * The map keys are not fixed by this class. The setter stores the caller's list itself, so
     * later changes to that list show through here.
     */
    private List<Map<String, String>> planList;
    private String free;
    private String freeSouce;
    private String num;
    private String explain;
    /**
     * The array is stored by reference as well, so the caller's later edits to it are visible.
     */
    private String[] pics;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAggregationType() {
        return aggregationType;
    }

    public void setAggregationType(String aggregationType) {
        this.aggregationType = aggregationType;
    }

    public String getAggregationTime() {
        return aggregationTime;
    }

    public void setAggregationTime(String aggregationTime) {
        this.aggregationTime = aggregationTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getSimpleplan() {
        return simpleplan;
    }

    public void setSimpleplan(String simpleplan) {
        this.simpleplan = simpleplan;
    }

    public List<Map<String, String>> getPlanList() {
        return planList;
    }

    public void setPlanList(List<Map<String, String>> planList) {
        this.planList = planList;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getFreeSouce() {
        return freeSouce;
    }

    public void setFreeSouce(String freeSouce) {
        this.freeSouce = freeSouce;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String[] getPics() {
        return pics;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }
}
